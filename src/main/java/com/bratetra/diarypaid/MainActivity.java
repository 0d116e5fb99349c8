/*
 * Shows the diary's home screen: a themed list of entries, newest first, narrowed by an optional
 * calendar day, keyword, category, tag or emotion search. updateList is the hub: it reloads every
 * entry, photo and voice record, records the oldest and newest dates, then lets FilterList replace
 * the entry list with the filtered query result and rebuilds the row models that ItemAdapter
 * draws. Search state lives in shared fields (keyword, keys, date range, emotion key, bSchFlag)
 * that the search and calendar results, the back and home buttons and onResume set before calling
 * updateList. The activity also offers a one-time password reminder, a password prompt on return
 * from the background, edit and delete through a long-press context menu, an optional automatic
 * zip backup at start-up, and a review prompt on leaving.
 */
package com.bratetra.diarypaid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratetra.diarypaid.file.Compress;
import com.bratetra.diarypaid.model.AdapterDiaryModel;
import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DiaryPhoto;
import com.bratetra.diarypaid.model.DiaryVoice;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.DatabaseManager;
import com.bratetra.diarypaid.util.GlobalFunctions;
import com.bratetra.diarypaid.util.SettingsFunctions;
import com.bratetra.diarypaid.util.UI_Constants;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class MainActivity extends BaseActivity {
	
	private ImageButton btn_Search, btn_Calender, btn_Settings, btn_Write, btn_Back, btn_Home;
	
	private ListView lst_Entries;
	
	LinearLayout lay_Background, lay_Top, lay_Bottom;
	
	/**
	 * Row models for the list, rebuilt on every updateList; when there are no matching entries it
	 * stays empty and a separate one-item guide list is shown instead.
	 */
	ArrayList<AdapterDiaryModel> mItems = new ArrayList<AdapterDiaryModel>();
	
	LayoutInflater inflater;
	
	/**
	 * Entry ID of each row at the same index as mItems, so a list position maps to an entry;
	 * passed whole to the entry viewer and indexed by n_ListSelected for editing.
	 */
	ArrayList<String> m_EntryIDs;
	
	/**
	 * Set to the number of rows each time an entry is opened.
	 */
	public int n_Count;
	
	/**
	 * Holds every entry newest first during updateList, then FilterList replaces it with the
	 * filtered result, so its order matches mItems and delItem can index it by row position.
	 */
	public List<Diary> m_DiaryList;
	
	public List<DiaryPhoto> m_DiaryPhotoList;
	
	public List<DiaryVoice> m_DiaryVoiceList;
	
	/**
	 * -1 until a row is long-pressed; afterwards the row position that the Edit and Delete context
	 * actions act on.
	 */
	public int n_ListSelected;
	
	/**
	 * Search terms; an empty string means no filter of that kind, and the category and tag keys
	 * may hold several values that GlobalFunctions.ParseString splits apart.
	 */
	String str_Keyword, str_tagKey, str_catKey;
	
	/**
	 * minDate and maxDate are the oldest and newest entry dates, or null when there are no
	 * entries; startDate and endDate are the range currently shown.
	 */
	Date startDate, endDate, minDate, maxDate;
	
	/**
	 * Values below 35 filter by that emotion and index Constants.EMOTION_FILE_NAMES; 35 or more
	 * means no emotion filter.
	 */
	int n_EmotionKey;
	
	/**
	 * Screen position of the settings button, null until the window first reports a focus change;
	 * the popup menu is not shown before then.
	 */
	public Point pos_Menu;
	
	/**
	 * True while a calendar or search filter is in force: updateList then keeps startDate and
	 * endDate, the home button is shown, and an empty result gets the "no matching entries" guide
	 * text.
	 */
	private boolean bSchFlag;
	
	/**
	 * Distinct tags and categories of all entries, gathered by getTagList and handed to the search
	 * screen.
	 */
	public ArrayList<String> str_tagList;
	
	public ArrayList<String> str_catList;  
	
	/**
	 * Padded titles of the two context menu items; the same constants identify the chosen item in
	 * onContextItemSelected.
	 */
	private static final String MENU_ITEM_EDIT = "     EDIT     ";
	
	private static final String MENU_ITEM_DELETE = "    DELETE   ";
	
	private EasyTracker easyTracker = null;
	
	SharedPreferences sp;
	
	SocialAuthAdapter adapter;
	
	String archive_DestFile;
	
	Compress mCompressMgr;
	
	String file_SourceDir[];
	
	String zip_Filesource;
	
	String DestLocation;
	
	boolean bActicityResult;
	
	public SimpleDateFormat formatter;
	
	public Bundle state;
	
	/**
	 * Set in onStop so the next onResume knows the activity came back from the background.
	 */
	boolean bFromBack;
	
	/**
	 * The calls at the end must keep their order: initTheme looks up the buttons that init's list
	 * refresh and setEvents use, and it reads sp, so sp has to be set first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_entrylist);
		
		AppPreferenceManager.initializePreferenceManager(this);
		
		// The reminder keeps appearing on each creation until either of its buttons stores
		// "password dialog" as true.
		if (!AppPreferenceManager.getBoolean("password dialog", false)) {
			showPasswordReminder();
		}
		
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		
		bFromBack = false;
		
		bActicityResult = false;
		
		// The database file and the audio and photo folders under external storage are the three
		// sources zipped into archive_DestFile by a backup.
		file_SourceDir = new String[3];
		
		file_SourceDir[0] = Environment.getExternalStorageDirectory() + "/Diary Database/Entries.db";
		
		file_SourceDir[1] = Environment.getExternalStorageDirectory() + "/Diary Database/AudioRecorder/";
		
		file_SourceDir[2] = Environment.getExternalStorageDirectory() + "/Diary Database/Photos/";
		
		archive_DestFile = Environment.getExternalStorageDirectory() + "/Diary Backup/life_diary_backup.zip";
		
		zip_Filesource = archive_DestFile;
		
		DestLocation = Environment.getExternalStorageDirectory() + "/Diary Database/";
		
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set(Fields.SCREEN_NAME, "Main Page");
		easyTracker.send(MapBuilder.createEvent("Visited", "Main Page", "Main Page", null).build());
		
		// With the autobackup preference on, a backup is started on a new thread at every
		// creation.
		if (sp.getBoolean("autobackup", false)) {
			new Thread(new Task()).start();
		}
		
		initTheme();
		init();
		setEvents();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	protected void onResume() {
		// Coming back from the background asks for the password once
		if (bFromBack) {
		
			// The password dialog is skipped while "activityresult" is true, and showing it sets
			// the flag, so one return from the background prompts at most once until something
			// clears it.
			if (!AppPreferenceManager.getBoolean("activityresult", false)) {
		
				GlobalFunctions.showPasswordDlg(this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}	
		
			bFromBack = false;
		}
		
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		initTheme();
		
		// A pending restore is handled by rebuilding the list state and listeners from scratch,
		// then clearing the flag so it runs only once.
		if (sp.getBoolean("restorekey", false)) {
			init();
			setEvents();
			
			Editor editor = sp.edit();
			editor.putBoolean("restorekey", false);
			editor.commit();
		}
		
		// After an entry is created, the search state is cleared back to the full date range so
		// the new entry is not hidden by an old filter.
		if (AppPreferenceManager.getBoolean("fromcreateentry", false)) {
			str_Keyword = "";
			str_tagKey = "";
			str_catKey = "";
			
			startDate = minDate;
			endDate = maxDate;
			
			n_EmotionKey = 35;
			bSchFlag = false;
			
			btn_Home.setVisibility(View.GONE);
			AppPreferenceManager.setBoolean("fromcreateentry", false);
		}
		
		// The list is rebuilt on every resume, so entries changed in other screens show up here.
		updateList();
		super.onResume();
	}
	
	@Override
	protected void onPause() {

		super.onPause();
	}
	
	/**
	 * Asks once whether to set a password; both answers store "password dialog" so onCreate stops
	 * asking, and only Yes goes on to SettingsFunctions.setPassword.
	 */
	public void showPasswordReminder() {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

		alertDialogBuilder.setTitle("Life Diary");
		alertDialogBuilder.setMessage("Do you want to create password?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AppPreferenceManager.setBoolean("password dialog", true);
						SettingsFunctions.setPassword(MainActivity.this);
						dialog.dismiss();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AppPreferenceManager.setBoolean("password dialog", true);
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	
	/**
	 * Applies the stored theme to the bars and buttons and looks the button views up again, so it
	 * must run before anything touches them; it is called again after calendar and search results
	 * and on resume.
	 */
	public void initTheme()
	{
		int n_Theme;
		
		// A missing "theme" preference reads as -1 and falls back to theme 0; the index then picks
		// one drawable from each UI_Constants array.
		if (sp.getInt("theme", -1) == -1)
		{
			n_Theme = 0;
		}
		else{
			n_Theme = sp.getInt("theme", -1);
		}
		
		lay_Background = (LinearLayout)findViewById(R.id.lay_list_back);
		lay_Top = (LinearLayout)findViewById(R.id.lay_list_top);
		lay_Bottom = (LinearLayout)findViewById(R.id.lay_list_bottom);
		
		lay_Background.setBackgroundResource(UI_Constants.UI_BACKGROUND[n_Theme]);
		lay_Top.setBackgroundResource(UI_Constants.UI_TOP_BAR[n_Theme]);
		lay_Bottom.setBackgroundResource(UI_Constants.UI_BOTTOM_BAR[n_Theme]);
		
		btn_Search = (ImageButton)findViewById(R.id.bt_main_search);
		btn_Calender = (ImageButton)findViewById(R.id.bt_main_calender);
		btn_Settings = (ImageButton)findViewById(R.id.bt_main_settings);
		btn_Write = (ImageButton)findViewById(R.id.bt_main_write);
		btn_Back = (ImageButton)findViewById(R.id.bt_main_back);
		btn_Home = (ImageButton)findViewById(R.id.bt_main_home);
		
		// The home button shows only while a filter is active, which is how the user can see that
		// the list is narrowed.
		if (bSchFlag)
			btn_Home.setVisibility(View.VISIBLE);
		else
			btn_Home.setVisibility(View.GONE);
		
		btn_Search.setImageResource(UI_Constants.UI_MAGNIFY_BUTTON[n_Theme]);
		btn_Calender.setImageResource(UI_Constants.UI_CALENDAR_BUTTON[n_Theme]);
		btn_Settings.setImageResource(UI_Constants.UI_SETTING_BUTTON[n_Theme]);
		btn_Write.setImageResource(UI_Constants.UI_PEN_BUTTON[n_Theme]);
		btn_Back.setImageResource(UI_Constants.UI_BACK_BUTTON[n_Theme]);
		btn_Home.setImageResource(UI_Constants.UI_HOME_BUTTON[n_Theme]);
	}
	
	/**
	 * Resets all list and search state to "show everything" and builds the list; called from
	 * onCreate and again when a restore is flagged.
	 */
	public void init()
	{
		m_DiaryList = new ArrayList<Diary>();
		m_DiaryPhotoList = new ArrayList<DiaryPhoto>();
		m_DiaryVoiceList = new ArrayList<DiaryVoice>();
		
		lst_Entries = (ListView)findViewById(R.id.lst_main_entries);
		
		n_ListSelected = -1;
		pos_Menu = null;
		
		str_Keyword = "";
		str_catKey = "";
		str_tagKey = "";
		
		n_EmotionKey = 35;
		
		// Placeholders only; updateList overwrites both with real entry dates, or null when there
		// are none.
		minDate = new Date();
		maxDate = new Date();
		
		// Null dates make updateList fill the range from minDate and maxDate.
		startDate = null;
		endDate = null;
		
		bSchFlag = false;
		
		updateList();
		
		str_tagList = new ArrayList<String>();
		str_catList = new ArrayList<String>();
	}
	
	public void setEvents()
	{
		// Clicks before the first focus change do nothing, since pos_Menu is still null.
		btn_Settings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (pos_Menu != null) {
					PopupMenu.showPopup(MainActivity.this, pos_Menu, btn_Settings.getWidth(), btn_Settings.getHeight());
				}
			}
		});
		
		btn_Calender.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Clicked", "Calendar Button", "Main Page", null).build());
				
				Intent calenderIntent = new Intent(MainActivity.this, CalenderActivity.class);
				
				// Request code 1887 marks a calendar result in onActivityResult.
				startActivityForResult(calenderIntent, 1887);
			}
		});
		
		btn_Search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Clicked", "Search Button", "Main Page", null).build());
				
				// Both dates are null only when updateList found no entries.
				if (minDate == null || maxDate == null)
					Toast.makeText(MainActivity.this, "There is no entry to search", Toast.LENGTH_LONG).show();
				else{
					// The tag and category lists must be gathered before they are placed in the
					// intent.
					getTagList();
					
					Intent intent_SchDialog = new Intent(MainActivity.this, SearchDialog.class);
					intent_SchDialog.putStringArrayListExtra("categorylist", str_catList);
					intent_SchDialog.putStringArrayListExtra("taglist", str_tagList);
					intent_SchDialog.putExtra("startdate", minDate);
					intent_SchDialog.putExtra("enddate", maxDate);
					
					// Request code 1897 marks a search result in onActivityResult.
					startActivityForResult(intent_SchDialog, 1897);
				}
			}
		});
		
		btn_Write.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Clicked", "Write Entry Button", "Main Page", null).build());
				
				Intent mainIntent = new Intent(MainActivity.this, CreateEntryActivity.class);
				startActivity(mainIntent);
			}
		});
		
		btn_Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears every filter back to the full date range and rebuilds the list; the home
				// button does exactly the same.
				str_Keyword = "";
				str_tagKey = "";
				str_catKey = "";
				
				startDate = minDate;
				endDate = maxDate;
				
				n_EmotionKey = 35;
				bSchFlag = false;
				
				btn_Home.setVisibility(View.GONE);
				updateList();
			}
		});
		
		btn_Home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				str_Keyword = "";
				str_tagKey = "";
				str_catKey = "";
				
				startDate = minDate;
				endDate = maxDate;
				
				n_EmotionKey = 35;
				bSchFlag = false;
				
				btn_Home.setVisibility(View.GONE);
				updateList();
			}
		});
		
		lst_Entries.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
				// When the list shows only the guide row, mItems is empty and the click is
				// ignored.
				if (mItems.size() > 0) {
					Intent mainIntent = new Intent(MainActivity.this, ViewEntryActivity.class);
					mainIntent.putExtra("position", position);
					mainIntent.putStringArrayListExtra("entryids", m_EntryIDs);
					mainIntent.putExtra("entrycount", mItems.size());
					
					n_Count = mItems.size();
					startActivity(mainIntent);
				}
			} 
		});
		
		lst_Entries.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The long-pressed position is stored first, because the context menu actions read
				// n_ListSelected later.
				if (mItems.size() > 0) {
					n_ListSelected = position;
					registerForContextMenu(lst_Entries);
				}
				
				// Returning false leaves the long click unconsumed, so the list goes on to open
				// the context menu registered just above.
				return false;
			}
		});
	}
	
	/**
	 * Applies results from the calendar (1887) and search (1897) screens to the filter fields;
	 * codes 1895 and 1896 only re-apply the theme.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 1887 && resultCode == RESULT_OK)
		{
			// The calendar returns one day, read from the "date" extra.
			Date tmpstartDate = (Date)data.getExtras().get("date");
			Date tmpendDate = (Date)data.getExtras().get("date");
			
			if (tmpstartDate != null)
			{
				
				startDate = tmpstartDate;
				// The start is moved to 00:00:00 and the end to 23:59:59, so the between clause in
				// FilterList covers the whole chosen day.
				startDate.setHours(0);
				startDate.setMinutes(0);
				startDate.setSeconds(0);
				
				endDate = tmpendDate;
				endDate.setHours(23);
				endDate.setMinutes(59);
				endDate.setSeconds(59);
				
				bSchFlag = true;
				updateList();
				
				// initTheme after setting bSchFlag makes the home button visible.
				initTheme();
			}
		}
		
		if (requestCode == 1895 && resultCode == RESULT_OK)
		{
			initTheme();
		}
		if (requestCode == 1896 && resultCode == RESULT_OK)
		{
			initTheme();
		}
		
		if (requestCode == 1897 && resultCode == RESULT_OK)
		{
			// The range is widened to whole days the same way as for the calendar, but each bound
			// is changed only when the search returned it.
			str_Keyword = data.getStringExtra("keyword");
			
			Date tmpstartDate = (Date)data.getExtras().get("startdate");
			Date tmpendDate = (Date)data.getExtras().get("enddate");
			
			if (tmpstartDate != null)
			{
				startDate = tmpstartDate;
				startDate.setHours(0);
				startDate.setMinutes(0);
				startDate.setSeconds(0);
			}
			
			if (tmpendDate != null)
			{
				endDate = tmpendDate;
				endDate.setHours(23);
				endDate.setMinutes(59);
				endDate.setSeconds(59);
			}
			
			// A missing emotion extra yields -1, which is below 35 and so is applied as an
			// equality filter on n_Emotion.
			n_EmotionKey = data.getIntExtra("emotion", -1);
			
			str_catKey = data.getStringExtra("category");
			str_tagKey = data.getStringExtra("tag");
			
			bSchFlag = true;
			
			initTheme();
			updateList();
		}
	}
	
	/**
	 * Builds one ORMLite where clause from the search fields and replaces m_DiaryList with the
	 * matching entries, newest first. Date range and keyword are required conditions; the
	 * category, tag and emotion clauses are ORed together and that group is required as a whole.
	 */
	public void FilterList()
	{	
		int nCondCount = 0;
		int nAndCount = 0;
		QueryBuilder<Diary, Integer> queryBuilder = DatabaseManager.getInstance().getDaoDiary().queryBuilder();
		Where<Diary, Integer> where = queryBuilder.where();
		
		// The range clause is added only when it differs from the full span: for example, with no
		// search startDate equals minDate and endDate falls on maxDate's day, so no clause is
		// added; a calendar pick of a single day changes startDate and adds it.
		if ((startDate != null && !startDate.equals(minDate)) || (endDate != null && (endDate.getDate() != maxDate.getDate() || endDate.getMonth() != maxDate.getMonth() || endDate.getYear() != maxDate.getYear())))
		{
			try {
				where.between("realDate", startDate, endDate);
				nAndCount += 1;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		if (!str_Keyword.equals("")) {
			// The two LIKE tests joined by or() form one clause, so the keyword may appear in
			// either the content or the title.
			try {
				where.like("str_Content", "%" + str_Keyword + "%").or().like("str_Title", "%" + str_Keyword + "%");
				nAndCount += 1;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		if (!str_catKey.equals("")) {
			
			// Each parsed category adds its own LIKE clause, counted toward the ORed group.
			ArrayList<String> strCatKeys = GlobalFunctions.ParseString(str_catKey);
		
			for (int i=0; i<strCatKeys.size(); i++) {
				try {
					where.like("str_Category", "%" + strCatKeys.get(i) + "%");
					nCondCount += 1;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (!str_tagKey.equals("")) {
			
			ArrayList<String> strTagKeys = GlobalFunctions.ParseString(str_tagKey);
		
			for (int i=0; i<strTagKeys.size(); i++) {
				try {
					where.like("str_Tag", "%" + strTagKeys.get(i) + "%");
					nCondCount += 1;
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		// 35 or more means "any emotion", so no clause is added.
		if (n_EmotionKey < 35) {
			try {
				where.eq("n_Emotion", n_EmotionKey);
				nCondCount += 1;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// where.or(n) and where.and(n) combine the last n clauses built. Example: a date
			// range, a keyword and two tags give nCondCount 2, ORed into one clause, then
			// nAndCount 3, and the three are ANDed.
			if (nCondCount > 1) {
				where.or(nCondCount);
			}
			
			// The date range, the keyword pair and the ORed clauses above must all hold.
			if (nCondCount > 0)
				nAndCount += 1;
			if (nAndCount > 1)
				where.and(nAndCount);
			
			// The filtered result is sorted newest first like the unfiltered one, so row order
			// stays consistent.
			queryBuilder.orderBy("realDate", false);
			PreparedQuery<Diary> prepared = queryBuilder.prepare();
			m_DiaryList = DatabaseManager.getInstance().getDaoDiary().query(prepared);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reloads all data, recomputes the date span, filters, and rebuilds the list adapter; many
	 * actions funnel through here after changing search state.
	 */
	public void updateList()
	{
		// The database manager is initialised before any DAO is used.
		DatabaseManager.init(getApplicationContext());
		m_EntryIDs = new ArrayList<String>();
		
		try{
			QueryBuilder<Diary, Integer> DiaryQB = DatabaseManager.getInstance().getDaoDiary().queryBuilder();
			DiaryQB.orderBy("realDate", false);
			PreparedQuery<Diary> prepared = DiaryQB.prepare();
			m_DiaryList = DatabaseManager.getInstance().getDaoDiary().query(prepared);
			
			// The query is sorted by date descending, so the last element is the oldest date and
			// the first the newest.
			if (m_DiaryList.size() > 0)
			{
				minDate = m_DiaryList.get(m_DiaryList.size() - 1).getRealDate();
				maxDate = m_DiaryList.get(0).getRealDate();
			}
			else
			{
				minDate = null;
				maxDate = null;
			}
			
			
			// Without an active search the range always snaps to the full span, which FilterList
			// then recognises as "no date filter".
			if (startDate == null || !bSchFlag) 
				startDate = minDate;
			
			if (endDate == null || !bSchFlag)
				endDate = maxDate;
			
			// Photos and voices are loaded whole; the thumbnail lookup below and delItem search
			// them in memory.
			m_DiaryPhotoList = DatabaseManager.getInstance().getDaoDiaryPhoto().queryForAll();
			m_DiaryVoiceList = DatabaseManager.getInstance().getDaoDiaryVoice().queryForAll();
		}catch(Exception e)	{
			e.printStackTrace();
		}
		
		// The stored "diarycount" is the number of all entries, taken before FilterList narrows
		// the list.
		int nCount = m_DiaryList.size();
		
		AppPreferenceManager.initializePreferenceManager(this);
		AppPreferenceManager.setInt("diarycount", nCount);
		
		// Must follow the date setup above, because FilterList compares startDate and endDate with
		// minDate and maxDate.
		FilterList();
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Cleared so rows from the previous build do not remain.
		mItems.clear();
		
		try{
			for (int i = 0; i < m_DiaryList.size(); i++)
			{
				Diary m_Diary = m_DiaryList.get(i);
				
				String strThumb = null;
				boolean b_thumb = false;
				
				// The first photo of the entry serves as its thumbnail
				for (int n_ind = 0; n_ind < m_DiaryPhotoList.size() && !b_thumb; n_ind++)
				{
					// A photo belongs to an entry when its ID equals the entry's ID; entries
					// without a photo keep a null thumbnail.
					if (m_DiaryPhotoList.get(n_ind).getID().equals(m_DiaryList.get(i).getEntryID())) {
						strThumb = m_DiaryPhotoList.get(n_ind).getRoute();
						b_thumb = true;
					}
				}
					
				String str_subContent = m_Diary.getContent();
				
				String str_subLocation = m_Diary.getLocation();
				
				// java.util.Date counts months from 0, which indexes Constants.MONTHS, and years
				// from 1900, hence the added 1900.
				AdapterDiaryModel m_ListItem = new AdapterDiaryModel(m_Diary.getEmotion(), ""+m_Diary.getRealDate().getDate(), 
						Constants.MONTHS[m_Diary.getRealDate().getMonth()], (""+(m_Diary.getRealDate().getYear() + 1900)),
						strThumb, m_Diary.getTitle(), str_subContent, m_Diary.getCategory(), m_Diary.getTag(), 
						str_subLocation, m_Diary.getTime());
				
				mItems.add(m_ListItem);
				
				// Added in the same step as the row so the two lists stay index-aligned.
				m_EntryIDs.add(m_Diary.getEntryID());
			}
		}catch(Exception e)	{
			e.printStackTrace();
		}
		
		if (mItems.size() > 0)
		{
			ItemAdapter adapter = new ItemAdapter(this, R.layout.item_entry, mItems);
			lst_Entries.setAdapter(adapter);
		}
		else
		{
			// No entries: show a single guide item instead
			Calendar mCalendar = Calendar.getInstance();
			
			int nEmotion = 35;
			String strCurDate = ""+mCalendar.get(Calendar.DATE);
			String strCurMonth = Constants.MONTHS[mCalendar.get(Calendar.MONTH)];
			String strCurYear = ""+mCalendar.get(Calendar.YEAR);
			String strGuideTitle, strGuideContent;
			
			// The guide text depends on whether a search produced nothing or the diary is simply
			// empty.
			if (bSchFlag)
			{
				strGuideTitle = "No diary entries";
				strGuideContent = "There are no diary entries that match your selected criteria.";
			}
			else{
				strGuideTitle = "Life Diary";
				strGuideContent = "Welcome to Life Diary \n Please click on the pencil icon at the bottom right corner of the screen to make a diary entry.";
			}
			String tmpHour, tmpMin, tmpAM;
			int nTmpHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			
			// Converts to a 12-hour clock: 13:05 gives "01:05 PM", 12:30 gives "12:30 PM", and
			// 00:07 gives "00:07 AM".
			if (nTmpHour >= 12) {
				if (nTmpHour > 12)
					nTmpHour -= 12;
				tmpAM = "PM";
			}
			else
				tmpAM = "AM";
			
			if (nTmpHour < 10)
				tmpHour = "0"+nTmpHour;
			else
				tmpHour = "" + nTmpHour;
			
			if (mCalendar.get(Calendar.MINUTE) < 10)
				tmpMin = "0" + mCalendar.get(Calendar.MINUTE);
			else
				tmpMin = "" + mCalendar.get(Calendar.MINUTE);
			
			String strCurTime = tmpHour+":"+tmpMin+" "+tmpAM;
			
			ArrayList<AdapterDiaryModel> mGuideItem = new ArrayList<AdapterDiaryModel>();
			
			// The guide row has emotion 35, so the neutral icon is drawn, and an empty thumbnail
			// route, which LoadImageAsync turns into a hidden image.
			AdapterDiaryModel mGuide = new AdapterDiaryModel(nEmotion, strCurDate, strCurMonth, strCurYear, "",
					strGuideTitle, strGuideContent, "", "", "", strCurTime);
			
			mGuideItem.add(mGuide);
			
			ItemAdapter adapterGuide = new ItemAdapter(this, R.layout.item_entry, mGuideItem);
			lst_Entries.setAdapter(adapterGuide);
		}
	}
	
	// Remembers where the settings button is so the popup menu can be placed there
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		
		// Called on both gaining and losing focus; each call records the button's current position
		// on screen.
		int[] location = new int[2] ;
		btn_Settings.getLocationOnScreen(location);
		
		pos_Menu = new Point();
		pos_Menu.x = location [0];
		pos_Menu.y = location [1];
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Item Menu");
		// Both items carry the list's view ID as their item ID.
		menu.add(0, v.getId(), 0, MENU_ITEM_EDIT);
		menu.add(0, v.getId(), 0, MENU_ITEM_DELETE);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Edit opens the entry editor in edit mode for the entry ID of the long-pressed row.
		if (item.getTitle()==MENU_ITEM_EDIT){
			Intent intent = new Intent(MainActivity.this, CreateEntryActivity.class);
			intent.putExtra("isedit", true);
			intent.putExtra("entryid", m_EntryIDs.get(n_ListSelected));
			startActivity(intent);
		}
		else if(item.getTitle()==MENU_ITEM_DELETE)
		{
			delItem();
		}
		return true;
	}
	
	/**
	 * Deletes the long-pressed entry: first each photo and voice file and record whose ID matches
	 * the entry, then the entry record, then rebuilds the list. n_ListSelected must still index
	 * the same entry in m_DiaryList as when it was set.
	 */
	public void delItem()
	{
		int i;
		
		if (m_DiaryPhotoList.size() > 0)
		{
			for (i = 0; i < m_DiaryPhotoList.size(); i++)
			{
				if (m_DiaryPhotoList.get(i).getID().equals(m_DiaryList.get(n_ListSelected).getEntryID())) {
					GlobalFunctions.deleteFile(m_DiaryPhotoList.get(i).getRoute());
					DatabaseManager.getInstance().deleteDiaryPhoto(m_DiaryPhotoList.get(i));
				}
			}
			
			// The second pass drops the deleted records from memory; the i-- re-checks the slot
			// that the removal shifted down.
			for (i = 0; i < m_DiaryPhotoList.size(); i++)
			{
				if (m_DiaryPhotoList.get(i).getID().equals(m_DiaryList.get(n_ListSelected).getEntryID())) {
					m_DiaryPhotoList.remove(i--);
				}
			}
		}
		
		if (m_DiaryVoiceList.size() > 0)
		{
			for (i = 0; i < m_DiaryVoiceList.size(); i++)
			{
				if (m_DiaryVoiceList.get(i).getID().equals(m_DiaryList.get(n_ListSelected).getEntryID())) {
					GlobalFunctions.deleteFile(m_DiaryVoiceList.get(i).getRoute());
					DatabaseManager.getInstance().deleteDiaryVoice(m_DiaryVoiceList.get(i));
				}
			}
			
			for (i = 0; i < m_DiaryVoiceList.size(); i++)
			{
				if (m_DiaryVoiceList.get(i).getID().equals(m_DiaryList.get(n_ListSelected).getEntryID())) {
					m_DiaryVoiceList.remove(i--);
				}
			}
		}
		
		// The entry is deleted last, because the media loops above read its ID from m_DiaryList.
		DatabaseManager.getInstance().deleteDiary(m_DiaryList.get(n_ListSelected));
		m_DiaryList.remove(n_ListSelected);
		
		updateList();
	}
	
	/**
	 * Adds each distinct tag and category of all entries to the two lists; the lists are not
	 * cleared, so repeated calls only add values not already present.
	 */
	public void getTagList() {
		
		try {
			List<Diary> m_tmpDiary = DatabaseManager.getInstance().getDaoDiary().queryForAll();
		
			if (m_tmpDiary.size() > 0) {
				
				for (int i=0; i<m_tmpDiary.size(); i++) {
					if (!str_tagList.contains(m_tmpDiary.get(i).getTag())) {
						str_tagList.add(m_tmpDiary.get(i).getTag());
					}
					
					if (!str_catList.contains(m_tmpDiary.get(i).getCategory())) {
						str_catList.add(m_tmpDiary.get(i).getCategory());
					}
				}
			}
		
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws one row per model; the theme and title colour are read from preferences on every call,
	 * so a theme change shows on the next redraw.
	 */
	class ItemAdapter extends ArrayAdapter<AdapterDiaryModel>
	{
		private ArrayList<AdapterDiaryModel> items;
		

		public ItemAdapter(Context context, int textViewResourceId, ArrayList<AdapterDiaryModel> objects) 
		{
			super(context, textViewResourceId, objects);
			
			this.items = objects;
		}

		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			AdapterDiaryModel item = items.get(position);
			
			// Each call inflates a new row, so nothing set on an earlier row view carries over.
			View view = inflater.inflate(R.layout.item_entry, null);
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			int n_Theme;
			int n_TitleColor;
			
			if (sp.getInt("theme", -1) == -1)
			{
				n_Theme = 0;
			}
			else{
				n_Theme = sp.getInt("theme", -1);
			}
			
			LinearLayout lay_Background = (LinearLayout)view.findViewById(R.id.lay_item_back);
			lay_Background.setBackgroundResource(UI_Constants.UI_ITEM_BACKGROUND[n_Theme]);
			
			LinearLayout lay_Cat = (LinearLayout)view.findViewById(R.id.lay_item_category);
			lay_Cat.setBackgroundResource(UI_Constants.UI_ITEM_CATEGORY[n_Theme]);
			LinearLayout lay_Tag = (LinearLayout)view.findViewById(R.id.lay_item_tag);
			lay_Tag.setBackgroundResource(UI_Constants.UI_ITEM_CATEGORY[n_Theme]);
			LinearLayout lay_Location = (LinearLayout)view.findViewById(R.id.lay_item_location);
			lay_Location.setBackgroundResource(UI_Constants.UI_ITEM_CATEGORY[n_Theme]);
			
			ImageView img_Category = (ImageView)view.findViewById(R.id.img_item_category);
			img_Category.setImageResource(UI_Constants.UI_CATEGORY_ICON[n_Theme]);
			ImageView img_Tag = (ImageView)view.findViewById(R.id.img_item_tag);
			img_Tag.setImageResource(UI_Constants.UI_TAG_ICON[n_Theme]);
			ImageView img_Location = (ImageView)view.findViewById(R.id.img_item_location);
			img_Location.setImageResource(UI_Constants.UI_LOCATION_ICON[n_Theme]);
			
			// Emotions below 35 pick an icon from Constants.EMOTION_FILE_NAMES; anything else
			// shows the neutral icon.
			if (item.ind_emotion < 35) {
				ImageView img_EmotionItem = (ImageView)view.findViewById(R.id.img_item_emotion);
				img_EmotionItem.setImageResource(Constants.EMOTION_FILE_NAMES[item.ind_emotion]);
			}
			else
			{
				ImageView img_EmotionItem = (ImageView)view.findViewById(R.id.img_item_emotion);
				img_EmotionItem.setImageResource(R.drawable.normal_emotion);
			}
			
			((TextView)view.findViewById(R.id.txt_item_date)).setText(item.n_Date);
			((TextView)view.findViewById(R.id.txt_item_month)).setText(item.n_Month);
			((TextView)view.findViewById(R.id.txt_item_year)).setText(item.n_Year);
			((TextView)view.findViewById(R.id.txt_item_time)).setText(item.str_Time);
			
			// The stored title colour index, default 0, selects the colour from
			// Constants.FONT_REAL_COLOR.
			n_TitleColor = sp.getInt("font_titlecolore", 0);
			
			// Titles longer than 20 characters are cut to 20 plus "..."; content is cut the same
			// way at 25 further down.
			if (item.str_Title.length() > 20)
				((TextView)view.findViewById(R.id.txt_item_title)).setText(item.str_Title.substring(0, 20) + "...");
			else
				((TextView)view.findViewById(R.id.txt_item_title)).setText(item.str_Title);
			
			((TextView)view.findViewById(R.id.txt_item_title)).setTextColor(getResources().getColor(Constants.FONT_REAL_COLOR[n_TitleColor]));
			
			// The guide item has no categories and shows its whole text
			if (item.str_Content.contains("Welcome to Life Diary") || item.str_Content.contains("There are no diary entries that match your selected criteria.")) {
				LinearLayout layCat = (LinearLayout)view.findViewById(R.id.lay_main_categories);
				layCat.setVisibility(View.GONE);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
				LinearLayout layContent = (LinearLayout)view.findViewById(R.id.lay_main_content);
				LinearLayout layTitle = (LinearLayout)view.findViewById(R.id.lay_main_title);
				LinearLayout layMark = (LinearLayout)view.findViewById(R.id.lay_main_mark);
				
				layContent.setLayoutParams(params);
				layTitle.setLayoutParams(params);
				layMark.setLayoutParams(params);
				
				((TextView)view.findViewById(R.id.txt_item_content)).setTextSize(11);
				((TextView)view.findViewById(R.id.txt_item_content)).setText(item.str_Content);
			}
			else {
				// Normal rows show the category bar and share height by weight: the mark area gets
				// 0.5 and title and content 0.25 each.
				LinearLayout layCat = (LinearLayout)view.findViewById(R.id.lay_main_categories);
				layCat.setVisibility(View.VISIBLE);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
				params.weight = 0.5f;
				
				LinearLayout layMark = (LinearLayout)view.findViewById(R.id.lay_main_mark);
				layMark.setLayoutParams(params);
				
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
				params1.weight = 0.25f;
				
				LinearLayout layContent = (LinearLayout)view.findViewById(R.id.lay_main_content);
				LinearLayout layTitle = (LinearLayout)view.findViewById(R.id.lay_main_title);
				layContent.setLayoutParams(params1);
				layTitle.setLayoutParams(params1);
				
				((TextView)view.findViewById(R.id.txt_item_content)).setTextSize(14);
				
				if (item.str_Content.length() > 25) {	
					((TextView)view.findViewById(R.id.txt_item_content)).setText(item.str_Content.substring(0, 25) + "...");
				}
				else
				{
					TextView txtContent = (TextView)view.findViewById(R.id.txt_item_content);
					txtContent.setText(item.str_Content);
				}
			}
			
			// An empty category, tag or location hides its whole badge rather than showing a blank
			// one.
			if (!item.str_Category.equals("")) {
				((TextView)view.findViewById(R.id.txt_item_catcontent)).setText(item.str_Category);
			}
			else
				view.findViewById(R.id.lay_item_category).setVisibility(View.GONE);
			
			if (!item.str_Tag.equals("")) {
				((TextView)view.findViewById(R.id.txt_item_tagcontent)).setText(item.str_Tag);
			}
			else
				view.findViewById(R.id.lay_item_tag).setVisibility(View.GONE);
			
			if (!item.str_Location.equals("")) {
				((TextView)view.findViewById(R.id.txt_item_location)).setText(item.str_Location);
			}
			else
				view.findViewById(R.id.lay_item_location).setVisibility(View.GONE);
			
			ImageView imgThumb = (ImageView)view.findViewById(R.id.img_item_thumb);
			
			// The thumbnail loads off the main thread; a row without a photo keeps the space but
			// hides the image.
			if (item.Thumb != null) {
				new LoadImageAsync(imgThumb).execute(item.Thumb);
			}
			else
				imgThumb.setVisibility(View.INVISIBLE);
			
			// Scale the item height to keep the background's aspect ratio at screen width
			LinearLayout lay_Background_Item = (LinearLayout)view.findViewById(R.id.lay_item_back);
			Drawable drw_Back = lay_Background_Item.getBackground();
			LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)lay_Background_Item.getLayoutParams();
			
			int screenwidth = getResources().getDisplayMetrics().widthPixels;
			
			// Example: a 1080-pixel-wide screen and a 540x200 background give ratio 2.0 and a row
			// height of 400.
			float ratio = (float)screenwidth / drw_Back.getIntrinsicWidth();
			
			params.height = (int)(drw_Back.getIntrinsicHeight() * ratio);
			
			lay_Background_Item.setLayoutParams(params);
			
			return view;
		}
	}
	
	/**
	 * Loads an image route, shrinks it with a size of 150 in the background, and sets it on the
	 * row's image view, hiding the view if nothing could be loaded.
	 */
	class LoadImageAsync extends AsyncTask<String, Void, Bitmap> {

		final ImageView imgPhoto;
		
		public LoadImageAsync(ImageView imageView) {
			imgPhoto = imageView;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(String... urls) {
			
			Bitmap bitmap = null;
			
			// An empty route is skipped and gives null, which hides the image in onPostExecute.
			if (!urls[0].equals("")) {
				bitmap = GlobalFunctions.grabImage(MainActivity.this, urls[0]);
				
				if (bitmap != null) {
					bitmap = GlobalFunctions.getResizedBitmap(bitmap, 150);
				}
			}
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null)
				imgPhoto.setImageBitmap(result);
			else
				imgPhoto.setVisibility(View.INVISIBLE);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Marks the trip to the background so onResume can ask for the password on return.
	 */
	@Override
	protected void onStop() {
		
		EasyTracker.getInstance(this).activityStop(this);
		bFromBack = true;
		super.onStop();
	}
	
	@Override
	protected void onStart() {

		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}
	
	@Override
	public void onBackPressed() {
		
		// Stores "activityresult" before leaving, which makes a later onResume skip the password
		// prompt.
		AppPreferenceManager.initializePreferenceManager(this);
		AppPreferenceManager.setBoolean("activityresult", true);
		
		// Ask for a review at certain entry counts until the user has reviewed
		if (!AppPreferenceManager.getBoolean("set review", false)) {
			int nCnt = AppPreferenceManager.getInt("diary_count", 0);
			
			// Until the user has reviewed, the review dialog appears when "diary_count" is exactly
			// 3, 10, 20, 30 or 40; closing it finishes the activity as well.
			if (nCnt == 3 || nCnt == 10 || nCnt == 20 || nCnt == 30 || nCnt == 40)
				showConfirmDialog();
			else
				finish();
		} else {
			finish();
		}
	}
	
	/**
	 * Shows the loading dialog and builds a Compress over the database file and the two media
	 * folders, targeting the backup archive, then starts ZipTask.
	 */
	public void CreateBackup()
	{
		showLoadingDialog(true);
		
		mCompressMgr = new Compress(file_SourceDir, archive_DestFile);
		
		mCompressMgr.zip(file_SourceDir, archive_DestFile);
		
		ZipTask task = new ZipTask();
		task.execute();
	}
	
	/**
	 * Zips the three sources in the background, then hides the loading dialog and shows a toast
	 * that the backup finished.
	 */
	class ZipTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mCompressMgr.zip(file_SourceDir, archive_DestFile);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			showLoadingDialog(false);
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(MainActivity.this, "Auto create backup finished", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Runs CreateBackup on the thread started by onCreate when auto backup is on.
	 */
	class Task implements Runnable {

		@Override
		public void run() {
			CreateBackup();
		}	
	}
	
	/**
	 * Shows the review dialog without a title and with outside touches ignored; its dismiss
	 * listener finishes the activity, so leaving through a review prompt still closes the screen.
	 */
	public void showConfirmDialog() {
		ReviewDialog dlg = new ReviewDialog(MainActivity.this);
		dlg.setCanceledOnTouchOutside(false);
		
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dlg.show();
		
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}
}
