/*
 * Builds one pager page that shows a single diary entry with its photos and voice recordings.
 * onCreate reads the page number and the entry ID from the fragment arguments. onCreateView then
 * styles the layout from theme and font preferences, loads the entry, photo and voice rows
 * matching that ID through the DatabaseManager DAOs, and fills the text views and two galleries.
 * The photo and voice route lists are filled in the same loops that fill the gallery adapters, so
 * a tapped gallery position indexes the matching route in the click listeners.
 */
package com.bratetra.diarypaid.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetra.diarypaid.PhotoViewActivity;
import com.bratetra.diarypaid.R;
import com.bratetra.diarypaid.adapter.PicAdapter;
import com.bratetra.diarypaid.adapter.VociconAdapter;
import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DiaryPhoto;
import com.bratetra.diarypaid.model.DiaryVoice;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.DatabaseManager;
import com.bratetra.diarypaid.util.GlobalFunctions;
import com.bratetra.diarypaid.util.UI_Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenSlidePageFragment extends Fragment {
	public static final String ARG_PAGE = "page";
	/**
	 * Taken from the "PAGE_NUMBER" argument and returned unchanged by getPageNumber.
	 */
	private int mPageNumber;

	public Context context;

	public List<Diary> m_DiaryList = new ArrayList<Diary>();
	public List<DiaryPhoto> m_DiaryPhotoList = new ArrayList<DiaryPhoto>();
	public List<DiaryVoice> m_DiaryVoiceList = new ArrayList<DiaryVoice>();

	public int n_Postion;
	public String str_entryID;
	ArrayList<Bitmap> bmp_Photos;
	/**
	 * File routes of this entry's photos, in the same order as the photo gallery items; the whole
	 * list is handed to PhotoViewActivity on a tap.
	 */
	ArrayList<String> arr_PhotoRoute;
	/**
	 * File routes of this entry's voice recordings, one per voice gallery icon, so a gallery
	 * position selects the file to play.
	 */
	ArrayList<String> arr_VoiceRoute;
	public ScreenSlidePageFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// getArguments must be non-null and carry "PAGE_NUMBER" and "ID"; a missing "ID" leaves
		// str_entryID null for the later queries.
		mPageNumber = getArguments().getInt("PAGE_NUMBER");
		str_entryID = getArguments().getString("ID");
		arr_PhotoRoute = new ArrayList<String>();
		arr_VoiceRoute = new ArrayList<String>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.viewpage_item, null);

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(rootView.getContext()
						.getApplicationContext());
		
		int n_Theme;
		// A missing "theme" preference reads as -1 and maps to theme 0; any stored value is used
		// directly as the index into the UI_Constants arrays below.
		if (sp.getInt("theme", -1) == -1)
			n_Theme = 0;
		else
			n_Theme = sp.getInt("theme", -1);

		LinearLayout lay_Content = (LinearLayout) rootView
				.findViewById(R.id.lay_view_content);

		lay_Content.setBackgroundResource(UI_Constants.UI_VIEW_BACKGROUND[n_Theme]);


		ImageView img_Category = (ImageView) rootView
				.findViewById(R.id.img_view_category);

		ImageView img_Tag = (ImageView) rootView.findViewById(R.id.img_view_tag);
		ImageView img_Location = (ImageView) rootView.findViewById(R.id.img_view_location);

		img_Tag.setImageResource(UI_Constants.UI_TAG_ICON[n_Theme]);
		img_Category.setImageResource(UI_Constants.UI_CATEGORY_ICON[n_Theme]);
		img_Location.setImageResource(UI_Constants.UI_LOCATION_ICON[n_Theme]);

		ImageView img_Emotion = (ImageView) rootView
				.findViewById(R.id.img_view_emotion);

		TextView txt_Date = (TextView) rootView.findViewById(R.id.txt_view_date);
		TextView txt_Day = (TextView) rootView.findViewById(R.id.txt_view_day);
		TextView txt_Month = (TextView) rootView.findViewById(R.id.txt_view_month);
		TextView txt_Year = (TextView) rootView.findViewById(R.id.txt_view_year);
		TextView txt_Time = (TextView) rootView.findViewById(R.id.txt_view_time);
		TextView txt_Title = (TextView) rootView.findViewById(R.id.txt_view_title);

		TextView txt_Content = (TextView) rootView
				.findViewById(R.id.txt_view_content);
		txt_Content.setMovementMethod(new ScrollingMovementMethod());

		TextView txt_Category = (TextView) rootView
				.findViewById(R.id.txt_view_catcontent);
		TextView txt_Tag = (TextView) rootView
				.findViewById(R.id.txt_view_tagcontent);
		TextView txt_Location = (TextView) rootView
				.findViewById(R.id.txt_view_loccontent);
		Gallery glr_Photos = (Gallery) rootView.findViewById(R.id.glr_view_photos);
		Gallery glr_Voices = (Gallery) rootView.findViewById(R.id.glr_view_voices);


		sp = PreferenceManager
				.getDefaultSharedPreferences(inflater.getContext()
						.getApplicationContext());
		
		txt_Date.setTextColor(Color.BLACK);
		txt_Month.setTextColor(Color.BLACK);
		txt_Year.setTextColor(Color.BLACK);
		txt_Time.setTextColor(Color.BLACK);
		
		// Size indices default to 1 and colour and type indices to 0, so with no saved preferences
		// the title gets 26f, the content 22f, and entry 0 of the colour and type tables.
		int n_TitleSize = sp.getInt("font_titlesize", 1);
		int n_ContentSize = sp.getInt("font_contentsize", 1);
		int n_TitleColor = sp.getInt("font_titlecolore", 0);
		int n_ContentColor = sp.getInt("font_contentcolor", 0);
		int n_TitleType = sp.getInt("font_titletype", 0);
		int n_ContentType = sp.getInt("font_contenttype", 0);
		
		// FONT_REAL_COLOR holds colour resource IDs, resolved to actual colours through
		// getResources().getColor.
		txt_Title.setTextColor(getResources().getColor(
				Constants.FONT_REAL_COLOR[n_TitleColor]));
		
		// Type index 2 keeps the current typeface and adds italic style; every other index picks a
		// typeface from FONT_REAL_TYPE.
		if (n_TitleType == 2)
			txt_Title.setTypeface(txt_Title.getTypeface(), Typeface.ITALIC);
		else
			txt_Title.setTypeface(Constants.FONT_REAL_TYPE[n_TitleType]);

		// Only size indices 0, 1 and 2 are handled; any other value leaves the layout's own text
		// size.
		switch (n_TitleSize) {
		case 0:
			txt_Title.setTextSize(30f);
			break;
		case 1:
			txt_Title.setTextSize(26f);
			break;
		case 2:
			txt_Title.setTextSize(22f);
			break;
		}

		txt_Content.setTextColor(getResources().getColor(
				Constants.FONT_REAL_COLOR[n_ContentColor]));
		
		// Italic content is built on the title's typeface, which the title branch above has
		// already set.
		if (n_ContentType == 2)
			txt_Content
					.setTypeface(txt_Title.getTypeface(), Typeface.ITALIC);
		else
			txt_Content.setTypeface(Constants.FONT_REAL_TYPE[n_ContentType]);

		switch (n_ContentSize) {
		case 0:
			txt_Content.setTextSize(28f);
			break;
		case 1:
			txt_Content.setTextSize(22f);
			break;
		case 2:
			txt_Content.setTextSize(18f);
			break;
		}


		// Each query matches the Entry_ID column against the argument ID; if one throws, the stack
		// trace is printed and that list and the ones after it keep their empty initial values, so
		// the display block below is skipped when the entry list stays empty.
		try {
			m_DiaryList = DatabaseManager.getInstance().getDaoDiary()
					.queryForEq("Entry_ID", str_entryID);
			m_DiaryPhotoList = DatabaseManager.getInstance()
					.getDaoDiaryPhoto().queryForEq("Entry_ID", str_entryID);
			m_DiaryVoiceList = DatabaseManager.getInstance().getDaoDiaryVoice()
					.queryForEq("Entry_ID", str_entryID);

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		
		PicAdapter photoAdapt = new PicAdapter(context);
		VociconAdapter voiceAdapt = new VociconAdapter(context);

		bmp_Photos = new ArrayList<Bitmap>();
		// Voice routes start empty each time the view is built, so positions line up with this
		// view's voice adapter.
		arr_VoiceRoute = new ArrayList<String>();
		
		// Only the first matching entry row is shown; with no row the page keeps only its styling
		// and the galleries get no adapter.
		if (m_DiaryList.size() != 0) {
			// Emotion values of 35 and above fall back to the normal_emotion drawable instead of
			// indexing EMOTION_FILE_NAMES.
			if (m_DiaryList.get(0).getEmotion() < 35)
				img_Emotion
						.setImageResource(Constants.EMOTION_FILE_NAMES[m_DiaryList.get(0)
								.getEmotion()]);
			else
				img_Emotion.setImageResource(R.drawable.normal_emotion);

			txt_Date.setText(m_DiaryList.get(0).getRealDate().getDate() + "");
			txt_Day.setText(Constants.WEEKS[m_DiaryList.get(0).getRealDate().getDay()]);
			// The day label turns red only when it equals WEEKS[6], the text for getDay() value 6;
			// any other day is black.
			if (txt_Day.getText().toString().equals(Constants.WEEKS[6]))
				txt_Day.setTextColor(Color.RED);
			else
				txt_Day.setTextColor(Color.BLACK);
			txt_Month.setText(Constants.MONTHS[m_DiaryList.get(0).getRealDate().getMonth()] );
			// getYear is offset from 1900, so a stored value of 124 is shown as 2024.
			txt_Year.setText((m_DiaryList.get(0).getRealDate().getYear() + 1900) + "");
			txt_Time.setText(m_DiaryList.get(0).getTime());
			txt_Title.setText(m_DiaryList.get(0).getTitle());
			txt_Content.setText(m_DiaryList.get(0).getContent());
			txt_Category.setText(m_DiaryList.get(0).getCategory());
			txt_Tag.setText(m_DiaryList.get(0).getTag());
			txt_Location.setText(m_DiaryList.get(0).getLocation());

			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			// Shift the galleries left so their first item starts near the left edge
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) glr_Photos
					.getLayoutParams();
			// With a 1080-pixel-wide screen the photo gallery's left margin becomes -(540 - 200) =
			// -340 and the voice gallery's below becomes -(540 - 75) = -465.
			mlp.setMargins(-(metrics.widthPixels / 2 - 200), mlp.topMargin,
					mlp.rightMargin, mlp.bottomMargin);

			ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams) glr_Voices
					.getLayoutParams();
			mlp1.setMargins(-(metrics.widthPixels / 2 - 75), mlp1.topMargin,
					mlp1.rightMargin, mlp1.bottomMargin);


			// A single decoded sound icon is reused as the thumbnail for every voice recording.
			Bitmap bmp_voiceIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sound_icon);
			int i = 0;
			if (m_DiaryPhotoList.size() != 0) {

				for (i = 0; i < m_DiaryPhotoList.size(); i++) {

					// The route is appended in the same step as its bitmap, keeping route index
					// and gallery position in step.
					arr_PhotoRoute.add(m_DiaryPhotoList.get(i).getRoute());
					Bitmap bmp_Temp = GlobalFunctions.grabImage(context, m_DiaryPhotoList.get(i).getRoute());
					 photoAdapt.addImages(bmp_Temp);
				}


			}
			if (m_DiaryVoiceList.size() != 0) {

				for (i = 0; i < m_DiaryVoiceList.size(); i++) {
					arr_VoiceRoute.add(m_DiaryVoiceList.get(i).getRoute());
					voiceAdapt.addImages(bmp_voiceIcon);
				}
			}

				glr_Photos.setAdapter(photoAdapt);
				glr_Voices.setAdapter(voiceAdapt);

		}
		
		// The tapped position and the full route list let PhotoViewActivity open the same photo
		// among all of this entry's photos.
		glr_Photos.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				Intent intentEditPhoto = new Intent(context,
						PhotoViewActivity.class);
				intentEditPhoto.putExtra("maxcount", arr_PhotoRoute.size());
				intentEditPhoto.putExtra("position", position);
				intentEditPhoto.putStringArrayListExtra("filenames", arr_PhotoRoute);
				startActivityForResult(intentEditPhoto, 1891);
			}			
		});

		
		glr_Voices.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File file = new File(arr_VoiceRoute.get(position));
				intent.setDataAndType(Uri.fromFile(file), "audio/*");
				startActivity(intent);
			}
		});
		return rootView;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


}
