/*
 * Collects search criteria for diary entries in a dialog-styled activity and hands them back to
 * its caller as an activity result. The caller's extras supply category and tag lists and a start
 * and end date, and getTagList then rebuilds both lists from every stored diary when the database
 * holds any. Taps open TagListActivity, CalenderActivity or EmotionDlgActivity for a result, and
 * onActivityResult writes each answer into the matching field and label. OK returns keyword, tag,
 * category, mood and dates; Cancel returns RESULT_CANCELED.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.DatabaseManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchDialog extends Activity implements OnClickListener
{
	ImageButton btn_OK;
	ImageButton btn_Cancel;
	ImageButton btn_Emotion;

	ImageView img_Tagadd;
	ImageView img_Catadd;
	ImageView img_Moodadd;

	EditText edt_Keyword;

	TextView txt_selCategory;
	TextView txt_selTag;
	TextView txt_FirstDate;
	TextView txt_LastDate;
	TextView txt_MoodMark;

	/**
	 * Records which list TagListActivity was opened for: -1 for tags, 1 for categories. Both use
	 * request code 1892, so onActivityResult reads this to know which label gets the answer.
	 */
	int tagType;

	/**
	 * Range bounds, taken first from the caller's extras and then from the calendar picker; both
	 * go back to the caller on OK.
	 */
	Date startDate;
	Date endDate;

	private ArrayList<String> str_CategoryList;
	private ArrayList<String> str_TagList;

	public int b_From_To;

	public int m_date;
	public int m_month;
	public int m_year;
	/**
	 * Chosen mood: 35 is the initial value and the default, and only values below 35 are used as
	 * an index into the emotion icon table.
	 */
	public int n_Emotion;
	public int n_clicked;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_searchbox);

		WindowManager.LayoutParams params = getWindow().getAttributes();

		// Stretches the dialog-themed window across the full screen width.
		params.width = WindowManager.LayoutParams.FILL_PARENT;

		getWindow().setAttributes(params);

		init();

		// Runs after init because it replaces the lists that init read from the intent.
		getTagList();
	}

	public void init()
	{
		b_From_To = 0;
		n_Emotion = 35;
		n_clicked = 0;

		Intent intent = getIntent();

		str_CategoryList = intent.getStringArrayListExtra("categorylist");
		str_TagList = intent.getStringArrayListExtra("taglist");

		// Read as serializable extras and cast; the caller must supply both dates and both list
		// extras.
		startDate = (Date) intent.getExtras().get("startdate");
		endDate = (Date) intent.getExtras().get("enddate");

		// Drops empty entries, and i-- re-checks the index the next item slid into; for example
		// [a, "", "", b] loses both blanks instead of skipping the second one.
		for (int i = 0; i < str_CategoryList.size(); i++)
		{
			if (str_CategoryList.get(i).equals(""))
			{
				str_CategoryList.remove(i);
				i--;
			}
		}
		for (int i = 0; i < str_TagList.size(); i++)
		{
			if (str_TagList.get(i).equals(""))
			{
				str_TagList.remove(i);
				i--;
			}
		}

		btn_OK = (ImageButton) findViewById(R.id.bt_sch_ok);
		btn_Cancel = (ImageButton) findViewById(R.id.bt_sch_cancel);
		btn_Emotion = (ImageButton) findViewById(R.id.img_sch_emotion);
		// Hidden until a mood below 35 is picked; the text mark and the add icon stand in for it.
		btn_Emotion.setVisibility(View.GONE);

		edt_Keyword = (EditText) findViewById(R.id.edt_sch_keyword);

		txt_selCategory = (TextView) findViewById(R.id.txt_sch_category);
		txt_selTag = (TextView) findViewById(R.id.txt_sch_tag);
		txt_FirstDate = (TextView) findViewById(R.id.txt_sch_from);
		txt_LastDate = (TextView) findViewById(R.id.txt_sch_to);
		txt_FirstDate.setText(GlobalFunctions.convertDate2String(startDate));
		txt_LastDate.setText(GlobalFunctions.convertDate2String(endDate));

		txt_MoodMark = (TextView) findViewById(R.id.txt_sch_mood);

		img_Tagadd = (ImageView) findViewById(R.id.img_dlgsch_tagadd);
		img_Catadd = (ImageView) findViewById(R.id.img_dlgsch_catadd);
		img_Moodadd = (ImageView) findViewById(R.id.img_dlgsch_moodadd);

		btn_OK.setOnClickListener(this);
		btn_Cancel.setOnClickListener(this);
		btn_Emotion.setOnClickListener(this);

		txt_selCategory.setOnClickListener(this);
		txt_selTag.setOnClickListener(this);
		txt_FirstDate.setOnClickListener(this);
		txt_LastDate.setOnClickListener(this);
		txt_MoodMark.setOnClickListener(this);

		img_Tagadd.setOnClickListener(this);
		img_Catadd.setOnClickListener(this);
		img_Moodadd.setOnClickListener(this);

		edt_Keyword.setText("");
	}



	public void getTagList()
	{
		ArrayList<String> str_tagTemp = new ArrayList<String>();
		ArrayList<String> str_catTemp = new ArrayList<String>();
		try
		{
			List<Diary> m_tmpDiary = DatabaseManager.getInstance().getDaoDiary().queryForAll();
			// With no diaries the lists from the intent stay as they are; otherwise both are
			// cleared and rebuilt from the stored entries.
			if (m_tmpDiary.size() > 0)
			{
				str_TagList.clear();
				str_CategoryList.clear();
				for (int i = 0; i < m_tmpDiary.size(); i++)
				{
					// contains() keeps only the first occurrence, so each list holds unique values
					// in the order first met; if one diary yields [work, home] and the next
					// [home], the list becomes [work, home].
					str_tagTemp = GlobalFunctions.ParseString(m_tmpDiary.get(i).getTag());
					for (int j = 0; j < str_tagTemp.size(); j++)
					{
						if (str_TagList.contains(str_tagTemp.get(j)) == false)
						{
							str_TagList.add(str_tagTemp.get(j));
						}
					}
					str_catTemp = GlobalFunctions.ParseString(m_tmpDiary.get(i).getCategory());
					for(int j = 0; j< str_catTemp.size(); j++)
					{
						if(str_CategoryList.contains(str_catTemp.get(j)) == false)
						{
							str_CategoryList.add(str_catTemp.get(j));
						}
					}
				}				
			}
			else
			{
				return;
			}
		}
		catch (SQLException e)
		{
			// The query runs before the lists are cleared, so on a failure the error is only
			// printed and the lists keep the values from the intent.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_dlgsch_tagadd :
			case R.id.txt_sch_tag :
				Intent intentTag = new Intent(this, TagListActivity.class);
				intentTag.putExtra("tag", str_TagList);
				// The current label text goes along as the preselection.
				intentTag.putExtra("selected", txt_selTag.getText().toString());
				tagType = -1;
				intentTag.putExtra("tagtype", tagType);
				startActivityForResult(intentTag, 1892);
				break;

			case R.id.txt_sch_from :
				Intent calenderIntent = new Intent(this, CalenderActivity.class);
				// The flag tells the calendar which bound is being picked, -1 for start and 1 for
				// end; it comes back in the result because both bounds share request code 1887.
				calenderIntent.putExtra("flag", -1);
				startActivityForResult(calenderIntent, 1887);
				break;

			case R.id.txt_sch_to :
				Intent calenderIntent1 = new Intent(this, CalenderActivity.class);
				calenderIntent1.putExtra("flag", 1);
				startActivityForResult(calenderIntent1, 1887);
				break;

			case R.id.img_sch_emotion :
			case R.id.img_dlgsch_moodadd :
				Intent intent_Emotion = new Intent(this, EmotionDlgActivity.class);
				startActivityForResult(intent_Emotion, 1890);
				break;

			// Same target and request code as the mood icons, so the result is handled the same
			// way.
			case R.id.txt_sch_mood :
				Intent intent_newEmotion = new Intent(this, EmotionDlgActivity.class);
				startActivityForResult(intent_newEmotion, 1890);
				break;

			case R.id.txt_sch_category :
			case R.id.img_dlgsch_catadd :
				Intent intentCategory = new Intent(this, TagListActivity.class);
				intentCategory.putExtra("tag", str_CategoryList);
				intentCategory.putExtra("selected", txt_selCategory.getText().toString());
				tagType = 1;
				intentCategory.putExtra("tagtype", tagType);
				startActivityForResult(intentCategory, 1892);
				break;

			case R.id.bt_sch_ok :
				Intent intent_OK = new Intent();
				intent_OK.putExtra("keyword", edt_Keyword.getText().toString());
				intent_OK.putExtra("tag", txt_selTag.getText().toString());
				intent_OK.putExtra("category", txt_selCategory.getText().toString());
				intent_OK.putExtra("emotion", n_Emotion);
				intent_OK.putExtra("startdate", startDate);
				intent_OK.putExtra("enddate", endDate);

				setResult(Activity.RESULT_OK, intent_OK);
				finish();
				break;

			case R.id.bt_sch_cancel :
				Intent intent_Cancel = new Intent();
				setResult(Activity.RESULT_CANCELED, intent_Cancel);
				finish();

				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1890 && resultCode == RESULT_OK)
		{
			// A result without this extra counts as 35 and keeps the text mark visible.
			n_Emotion = data.getIntExtra("icon_name", 35);
			if (n_Emotion < 35)
			{
				btn_Emotion.setVisibility(View.VISIBLE);
				img_Moodadd.setVisibility(View.GONE);
				txt_MoodMark.setVisibility(View.GONE);
				// Any value from 0 to 34 reaching this line is used directly as an index into
				// Constants.EMOTION_FILE_NAMES.
				btn_Emotion.setImageResource(Constants.EMOTION_FILE_NAMES[n_Emotion]);
			}
			else
			{
				txt_MoodMark.setVisibility(View.VISIBLE);
				btn_Emotion.setVisibility(View.GONE);
			}
		}
		if (requestCode == 1892 && resultCode == RESULT_OK)
		{
			if (tagType == 1)
				txt_selCategory.setText(data.getStringExtra("tag"));
			else
				txt_selTag.setText(data.getStringExtra("tag"));
		}
		if (requestCode == 1887 && resultCode == RESULT_OK)
		{
			// The calendar returns the picked date and which bound it is for
			Date tmpDate = (Date) data.getExtras().get("date");
			int nFlag = data.getIntExtra("flag", 0);
			if (tmpDate != null)
			{
				// The start bound moves to 00:00:00 and the end bound to 23:59:59 of their days,
				// so picking the same day for both covers that whole day.
				if (nFlag == -1)
				{
					startDate = tmpDate;
					startDate.setHours(0);
					startDate.setMinutes(0);
					startDate.setSeconds(0);
					// getMonth() is zero-based, which matches the index into MONTHS, and getYear()
					// counts from 1900, hence the addition.
					txt_FirstDate.setText(Constants.MONTHS[startDate.getMonth()] + "/" + startDate.getDate() + "/" + (startDate.getYear() + 1900));
				}
				else if (nFlag == 1)
				{
					endDate = tmpDate;
					endDate.setHours(23);
					endDate.setMinutes(59);
					endDate.setSeconds(59);
					txt_LastDate.setText(Constants.MONTHS[endDate.getMonth()] + "/" + endDate.getDate() + "/" + (endDate.getYear() + 1900));
				}
			}
		}
	}
}
