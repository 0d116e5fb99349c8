/*
 * Runs the screen for writing a new diary entry or, when started with isedit and an entryid,
 * editing a stored one, and saves it through DatabaseManager as one Diary row plus one DiaryPhoto
 * and one DiaryVoice row per attached file path. onCreate builds and themes the views, loads any
 * stored rows and fills two galleries; every other change arrives through click handlers or
 * through onActivityResult, which routes each request code back into the fields. Photos from the
 * camera or the picker join the gallery only after PhotoEditActivity returns them under request
 * 1891, and voice clips arrive from VoiceRecordActivity. arr_PhotoRoute and arr_VoiceRoute hold
 * file paths index-aligned with the thumbnails in the two adapters, and saving writes exactly
 * those paths. Shared preference flags such as activityresult decide whether the password dialog
 * shows when the screen comes back.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.bratetra.diarypaid.adapter.PicAdapter;
import com.bratetra.diarypaid.adapter.VociconAdapter;
import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DiaryPhoto;
import com.bratetra.diarypaid.model.DiaryVoice;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.DatabaseManager;
import com.bratetra.diarypaid.util.GlobalFunctions;
import com.bratetra.diarypaid.util.UI_Constants;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreateEntryActivity extends Activity implements LocationListener {

	LinearLayout lay_Top;
	LinearLayout lay_Bottom;
	LinearLayout lay_Back;
	
	/**
	 * Analytics tracker taken in onCreate; the click handlers registered in init send their events
	 * through it, so it must be set before any click can arrive.
	 */
	EasyTracker easyTracker = null;
	
	ImageButton btn_Back;
	ImageButton btn_Settings;
	ImageButton btn_Camera;
	ImageButton btn_Record;
	ImageButton btn_Save;
	ImageButton btn_Calender;
	ImageButton btn_Tag;
	ImageButton btn_Category;
	
	ImageButton btn_addCategory;
	ImageButton btn_addTag;
	ImageButton btn_Facebook;
	ImageButton btn_Twitter;
	ImageButton btn_Instagram;
	
	TextView edt_Category;
	TextView edt_Tag;
	
	ImageView img_Emotion;	
	ImageView img_Location;
	ImageView img_Tag;
	ImageView img_Category;
	
	TextView txt_Date;
	TextView txt_Day;
	TextView txt_Month;
	TextView txt_Year;
	TextView txt_Time;
	
	TextView txt_Location;
	
	LinearLayout lay_Content;
	
	EditText edt_Title;
	EditText edt_Content;
	
	ProgressDialog loadingDialog1;
	
	/**
	 * One Diary object filled from the views at save time; in edit mode it receives the original
	 * entryid so the replacement row keeps the same key.
	 */
	Diary m_Diary;
	/**
	 * Rows whose Entry_ID equals the intent's entryid, loaded only in edit mode; only the first
	 * row is shown, and an empty list leaves the default labels in place.
	 */
	List<Diary> m_DiaryList;
	
	DiaryPhoto m_DiaryPhoto;
	/**
	 * Photo rows stored for the edited entry, loaded once in init; initGallery seeds
	 * arr_PhotoRoute from them and deletePhotos uses them to spare stored files. Stays empty for a
	 * new entry.
	 */
	List<DiaryPhoto> m_DiaryPhotoList;
	
	DiaryVoice m_DiaryVoice;
	List<DiaryVoice> m_DiaryVoiceList;
	
	/**
	 * Filled from preferences by getTagList and handed to TagListActivity as the choices for the
	 * tag and category pickers.
	 */
	ArrayList<String> arrTags;
	ArrayList<String> arrCategories;
	
	/**
	 * Starts as the current moment, then is replaced by the stored date in edit mode or by the
	 * calendar result; it is saved as the entry's real date, while the time text is saved
	 * separately from txt_Time.
	 */
	Date entryDate;
	
	/**
	 * Index of the chosen emotion icon; values below 35 index Constants.EMOTION_FILE_NAMES, and
	 * 35, the value set in init, means none has been picked.
	 */
	int ind_Emoticon;
	
	/**
	 * The entryid extra; used as the query key in edit mode and as the entry ID when the edited
	 * entry is written back.
	 */
	String str_entryID;
	
	/**
	 * Set in onStop and cleared in onResume, so it marks a return after the screen was hidden
	 * rather than the first resume.
	 */
	boolean bFromBack;
	// Photo 
	Gallery picGallery;
	Gallery voiceGallery;
	PicAdapter photoAdapt;	
	
	/**
	 * Written by the gallery long-click listeners and read by the context menu callbacks: which
	 * gallery was pressed, and the position to view, edit, play or delete.
	 */
	boolean isPhotoLongClicked;
	String finalAddress;
	VociconAdapter voiceAdapt;
	int n_GallerySelected;

	/**
	 * Screen position of the settings button, recorded in onWindowFocusChanged; null until the
	 * window first changes focus.
	 */
	Point pos_Menu;
	Point pos_CameraMenu;
	
	/**
	 * Size of the camera popup's layout, recorded by its global layout listener once the popup is
	 * laid out.
	 */
	int camera_width;
	int camera_height;

	/**
	 * File paths of the attached photos and voice clips, kept in the same order as the items in
	 * photoAdapt and voiceAdapt; the delete and result handlers change both sides at the same
	 * index to keep them aligned.
	 */
	ArrayList<String> arr_PhotoRoute;
	ArrayList<String> arr_VoiceRoute;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrycreate);
        AppPreferenceManager.initializePreferenceManager(getApplicationContext());
        
        bFromBack = false;
        
        easyTracker = EasyTracker.getInstance(this);
        easyTracker.set(Fields.SCREEN_NAME, "Create Entry Page");
        easyTracker.send(MapBuilder.createEvent("Visited", "Create Entry Page", "Create Entry Page", null).build());
                
        // resetUI reads the date, time, title and content views that init assigns, and initGallery
        // reads picGallery, voiceGallery and the lists init loads, so both calls must follow init.
        initTheme();
        init();
        resetUI();
                
        initGallery();
    }
    
    protected void onStart() {
    	EasyTracker.getInstance(this).activityStart(this);
        super.onStart();
    }
    
    protected void onStop() {
    	// Marks that the screen left the foreground, so the next onResume runs the password check.
    	bFromBack = true;
    	EasyTracker.getInstance(this).activityStop(this);
    	super.onStop();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected void onDestroy() {
    	// Updates that no fix has stopped yet end with the screen.
    	((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    	super.onDestroy();
    }

    @Override
    protected void onResume() {
    	
    	// On a return to the screen, the password dialog shows only when activityresult is false,
    	// and the flag is then set to true. Handlers here that open another screen (save, back,
    	// the share buttons, camera and gallery) set the flag first, so returning from them skips
    	// the dialog; the record, emotion, calendar and picker launches leave it as it is.
    	if ( bFromBack )
    	{
    		if ( !AppPreferenceManager.getBoolean("activityresult", false))
    		{
    			GlobalFunctions.showPasswordDlg(this);
    			AppPreferenceManager.setBoolean("activityresult", true);
    		}
    		
    		bFromBack = false;    		
    	}
    	
        super.onResume();    
        // Runs on every resume so a theme chosen on another screen shows when this one returns.
        initTheme();
    }
    
    public void initTheme()
    {
    	int n_Theme;

    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing theme preference reads as -1 and falls back to theme 0; a stored value is used
        // as is and must be a valid index into every UI_Constants array below.
        if ( sp.getInt("theme", -1) == -1)
        {
        	n_Theme = 0;
        }
        else
        {
        	n_Theme = sp.getInt("theme", -1);
        }
        
        // Views are looked up again on each call because initTheme runs from onCreate, onResume
        // and the theme result, and the lookups also assign the button fields that init's
        // listeners use.
        lay_Back = (LinearLayout) findViewById(R.id.lay_create_back);
    	lay_Top = (LinearLayout) findViewById(R.id.lay_create_top);
    	lay_Bottom = (LinearLayout) findViewById(R.id.lay_create_bottom);
    	lay_Content = (LinearLayout) findViewById(R.id.lay_craete_content);
    	
    	//background
        lay_Back.setBackgroundResource(UI_Constants.UI_BACKGROUND[n_Theme]);
        lay_Top.setBackgroundResource(UI_Constants.UI_TOP_BAR[n_Theme]);
        lay_Bottom.setBackgroundResource(UI_Constants.UI_BOTTOM_BAR[n_Theme]);
        lay_Content.setBackgroundResource(UI_Constants.UI_CREATE_BACKGROUND[n_Theme]);
    	
    	//top&bottom buttons
    	btn_Back = (ImageButton) findViewById(R.id.bt_create_back);
    	btn_Settings = (ImageButton) findViewById(R.id.bt_create_settings);
		btn_Camera = (ImageButton) findViewById(R.id.bt_create_camera);
		btn_Record = (ImageButton) findViewById(R.id.bt_create_record);
		btn_Save = (ImageButton) findViewById(R.id.bt_create_save);
		btn_addCategory = (ImageButton) findViewById(R.id.btn_add_category);
		btn_addTag = (ImageButton) findViewById(R.id.btn_add_tag);		
		
        
		btn_Settings.setImageResource(UI_Constants.UI_SETTING_BUTTON[n_Theme]);
        btn_Back.setImageResource(UI_Constants.UI_BACK_BUTTON[n_Theme]);
        btn_Camera.setImageResource(UI_Constants.UI_CAMERA_BUTTON[n_Theme]);
        btn_Record.setImageResource(UI_Constants.UI_MIKE_BUTTON[n_Theme]);
        btn_Save.setImageResource(UI_Constants.UI_SAVE_BUTTON[n_Theme]);
        
        //share buttons
        btn_Facebook = (ImageButton) findViewById(R.id.bt_create_facebook);
        btn_Twitter = (ImageButton) findViewById(R.id.bt_create_twitter);
		btn_Instagram = (ImageButton) findViewById(R.id.bt_create_instagram);
              
        //categories		
		img_Tag = (ImageView) findViewById(R.id.img_create_tag);
		img_Category = (ImageView) findViewById(R.id.img_create_category);
		img_Location = (ImageView) findViewById(R.id.img_create_location);
		
        img_Tag.setImageResource(UI_Constants.UI_TAG_ICON[n_Theme]);
        img_Category.setImageResource(UI_Constants.UI_CATEGORY_ICON[n_Theme]);
        img_Location.setImageResource(UI_Constants.UI_LOCATION_ICON[n_Theme]);	
    }
    

    public void resetUI()
    {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	// The weekday label is shown red when its text is Constants.WEEKS[0] by reference and
    	// black otherwise; the other date labels are always black.
    	txt_Date.setTextColor(Color.MAGENTA);
    	if ( txt_Day.getText() == Constants.WEEKS[0] )
    		txt_Day.setTextColor(Color.RED);
    	else
    		txt_Day.setTextColor(Color.BLACK);
    	txt_Month.setTextColor(Color.BLACK);
    	txt_Year.setTextColor(Color.BLACK);
    	txt_Time.setTextColor(Color.BLACK);
    	
    	// Font settings are stored indices: size 0, 1 or 2 picks the text size below, colour
    	// indexes Constants.FONT_REAL_COLOR, and type indexes Constants.FONT_REAL_TYPE except type
    	// 2, which means italic.
    	int n_TitleSize = sp.getInt("font_titlesize", 1);
	    int n_ContentSize = sp.getInt("font_contentsize", 1);
	    int n_TitleColor = sp.getInt("font_titlecolore", 0);
	    int n_ContentColor = sp.getInt("font_contentcolor", 0);
	    int n_TitleType = sp.getInt("font_titletype", 0);
	    int n_ContentType = sp.getInt("font_contenttype", 0);
    	
	    	//Font Title
	    edt_Title.setTextColor(getResources().getColor(Constants.FONT_REAL_COLOR[n_TitleColor]));
	    // Type 2 keeps the current typeface and only adds the italic style instead of swapping the
	    // typeface.
	    if ( n_TitleType == 2 )
	    {
	    	edt_Title.setTypeface(edt_Title.getTypeface(), Typeface.ITALIC);
	    }
	    else
	    {
	    	edt_Title.setTypeface(Constants.FONT_REAL_TYPE[n_TitleType]);
	    }
	    // Size index 0, 1 and 2 give title sizes 30, 26 and 22; any other value leaves the title
	    // size unchanged.
	    switch (n_TitleSize) {
	    	case 0:
	    		edt_Title.setTextSize(30);
	    		break;
	    	case 1:
	    		edt_Title.setTextSize(26);
	    		break;
	    	case 2:
	    		edt_Title.setTextSize(22);
	    		break;
	    	default:
	    		break;
	    	
	    }
	    	//Font Content
	    edt_Content.setTextColor(getResources().getColor(Constants.FONT_REAL_COLOR[n_ContentColor]));
	    if ( n_ContentType == 2 )
	    {
	    	edt_Content.setTypeface(edt_Content.getTypeface(), Typeface.ITALIC);
	    }
	    else
	    {
	    	edt_Content.setTypeface(Constants.FONT_REAL_TYPE[n_ContentType]);
	    }
	    
	    // Content sizes are 28, 22 and 18 for indices 0, 1 and 2, and other values again leave the
	    // size unchanged.
	    switch (n_ContentSize) {
	    	case 0:
	    		edt_Content.setTextSize(28);
	    		break;
	    	case 1:
	    		edt_Content.setTextSize(22);
	    		break;
	    	case 2:
	    		edt_Content.setTextSize(18);
	    		break;
	    	default:
	    		break;
	    
    	}
    }
    
    public void initGallery()
    {
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);    	
    	
    	// Both galleries are pulled left by margins derived from the screen width: on a screen
    	// 1080 pixels wide the photo gallery gets -(540 - 200) = -340 and the voice gallery -(540
    	// + 75) = -615.
    	ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) picGallery.getLayoutParams();    	
    	mlp.setMargins(-((metrics.widthPixels/2) - 200), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
    	
    	ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams) voiceGallery.getLayoutParams();    	
    	mlp1.setMargins(-((metrics.widthPixels/2) + 75), mlp1.topMargin, mlp1.rightMargin, mlp1.bottomMargin);    	
    	
    	// The adapters are created only once and kept, so later calls and results add to the same
    	// adapters.
    	if ( photoAdapt == null )
    		photoAdapt = new PicAdapter(this);
    	
    	if ( voiceAdapt == null )
    		voiceAdapt = new VociconAdapter(this);
        
    	Bitmap bmp_voiceIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.sound_icon);
        
    	// arr_PhotoRoute.get(i) reads back the route appended in the same pass, which holds only
    	// while the list starts empty, as init leaves it; each stored route yields one thumbnail
    	// at the same index.
    	int i;
    	if (  m_DiaryPhotoList.size() != 0 )
        {        	
        	for(i=0; i<m_DiaryPhotoList.size(); i++) {
        		arr_PhotoRoute.add(m_DiaryPhotoList.get(i).getRoute());
        		photoAdapt.addImages(GlobalFunctions.grabImage(CreateEntryActivity.this, arr_PhotoRoute.get(i)));
        	}
        }
    	
    	// Every voice clip shows the same sound icon bitmap; only the route differs per index.
    	if (  m_DiaryVoiceList.size() != 0 )
        {        	
        	for(i=0; i<m_DiaryVoiceList.size(); i++) {
        		arr_VoiceRoute.add(m_DiaryVoiceList.get(i).getRoute());
        		voiceAdapt.addImages(bmp_voiceIcon);
        	}
        }
    	
    	
    	
    	picGallery.setAdapter(photoAdapt);
    	voiceGallery.setAdapter(voiceAdapt);
    	
    	// A tap opens PhotoViewActivity on the tapped position with the full route list; its
    	// result comes back under 1891 like an edited photo.
    	picGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	   
				Intent intentEditPhoto = new Intent(CreateEntryActivity.this,
	        			PhotoViewActivity.class);
	        	intentEditPhoto.putExtra("position", position);
	        	intentEditPhoto.putExtra("maxcount", arr_PhotoRoute.size());
	        	intentEditPhoto.putStringArrayListExtra("filenames", arr_PhotoRoute);
	        	startActivityForResult(intentEditPhoto, 1891);
	    	}
	    });
    	
    	// Returning false leaves the long press unhandled, so the gallery goes on to open the
    	// context menu registered just before; the position and the photo flag are stored first
    	// for the menu callbacks.
    	picGallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    		 
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	n_GallerySelected = position; 
            	isPhotoLongClicked = true;
            	registerForContextMenu(picGallery); 	            	
            	
                return false;
            }
	    });
    	
    	voiceGallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    		 
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
            	n_GallerySelected = position; 
            	isPhotoLongClicked = false;          
            	registerForContextMenu(voiceGallery);
            	
                return false;
            }
	    });
    	voiceGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	  
				Intent intent = new Intent();      
			    intent.setAction(android.content.Intent.ACTION_VIEW);    
			    File file = new File(arr_VoiceRoute.get(position));     
			    intent.setDataAndType(Uri.fromFile(file), "audio/*");  
			    
			    startActivity(intent);
	    	}
	    });
    }
    
    @Override 
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) { 
        super.onCreateContextMenu(menu, v, menuInfo); 
        // Photo items get VIEW, EDIT and DELETE, voice items PLAY and DELETE; all share group 0
        // and the gallery's id, so only the title tells them apart.
        menu.setHeaderTitle("Item Menu");
        if (isPhotoLongClicked) {
	        menu.add(0, v.getId(), 0, MENU_ITEM_VIEW);
	        menu.add(0, v.getId(), 0, MENU_ITEM_EDIT);
        } else
        	menu.add(0, v.getId(), 0, MENU_ITEM_PLAY);	
        
        menu.add(0, v.getId(), 0, MENU_ITEM_DELETE);
    }
    /**
     * The padded titles serve as item keys: onContextItemSelected compares titles by reference
     * against these same constants, so each must stay the one string instance passed to menu.add.
     */
    private static final String MENU_ITEM_VIEW = "     VIEW     ";
    private static final String MENU_ITEM_EDIT = "     EDIT     ";
    private static final String MENU_ITEM_DELETE = "    DELETE   ";
    private static final String MENU_ITEM_PLAY = "     PLAY     ";
    
    @Override 
    public boolean onContextItemSelected(MenuItem item) { 
        // VIEW acts only for photos; for a voice item the menu never offers it.
        if(item.getTitle()==MENU_ITEM_VIEW) { 
        	if (isPhotoLongClicked) {
	        	Intent intentEditPhoto = new Intent(CreateEntryActivity.this,
	        			PhotoViewActivity.class);
	        	
	        	intentEditPhoto.putExtra("position", n_GallerySelected);
	        	intentEditPhoto.putExtra("maxcount", arr_PhotoRoute.size());
	        	intentEditPhoto.putStringArrayListExtra("filenames", arr_PhotoRoute);
	        	startActivityForResult(intentEditPhoto, 1891);        	
	        }
        }
        else if(item.getTitle()==MENU_ITEM_EDIT) { 
        	Intent intentEditPhoto = new Intent(CreateEntryActivity.this,
        			PhotoEditActivity.class);
        	intentEditPhoto.putExtra("photouri", arr_PhotoRoute.get(n_GallerySelected));
        	
        	// The thumbnail and the route both stay until the editor returns, so a discarded edit
        	// changes nothing; a saved one (request 1891) rebuilds the gallery from the routes.
        	startActivityForResult(intentEditPhoto, 1891);        	
        } 
        else if(item.getTitle()==MENU_ITEM_PLAY) { 
        	// PLAY opens the selected clip the same way as a tap on the voice gallery.
        	Intent intent = new Intent();      
		    intent.setAction(android.content.Intent.ACTION_VIEW);    
		    File file = new File(arr_VoiceRoute.get(n_GallerySelected));     
		    intent.setDataAndType(Uri.fromFile(file), "audio/*");  
		    
		    startActivity(intent);
        } 
        else if(item.getTitle()==MENU_ITEM_DELETE) {
        	
        	// DELETE goes to the list the long press came from, using the stored position.
        	if (isPhotoLongClicked) {
        		delPhoto();
        	} else
        		delVoice();
        } 
        // Every selection reports the item as handled, including titles that match none of the
        // branches.
        return true; 
    } 
    
    public void delPhoto()
    {
    	// The file is deleted at once, then the route and the thumbnail at the same index are
    	// removed together; setting the adapter again redraws the gallery.
    	GlobalFunctions.deleteFile(arr_PhotoRoute.get(n_GallerySelected));
    	
    	arr_PhotoRoute.remove(n_GallerySelected);
    	
	 	photoAdapt.removeImage(n_GallerySelected);
	 	picGallery.setAdapter(photoAdapt);
    }
    
    public void deletePhotos()
    {
    	// Only files whose route matches no loaded DiaryPhoto row are deleted: editing an entry
    	// stored with photos a and b after adding c deletes only c, while a new entry has no
    	// loaded rows and loses every listed file.
    	if (arr_PhotoRoute.size() > 0) {
    		for ( int i = 0 ; i < arr_PhotoRoute.size(); i++ )
        	{   
    			// A stored entry's own files stay, as its rows still point at them.
    			boolean bStored = false;
    			for (DiaryPhoto photo : m_DiaryPhotoList)
    				bStored |= arr_PhotoRoute.get(i).equals(photo.getRoute());
    			if (!bStored)
    				GlobalFunctions.deleteFile(arr_PhotoRoute.get(i));
        	}
    	}  		
    }
    
    /**
     * Same rule as deletePhotos, applied to voice routes and the loaded DiaryVoice rows.
     */
    public void deleteVoices() {
    	if (arr_VoiceRoute.size() > 0) {
    		for ( int i = 0 ; i < arr_VoiceRoute.size(); i++ )
        	{   
    			boolean bStored = false;
    			for (DiaryVoice voice : m_DiaryVoiceList)
    				bStored |= arr_VoiceRoute.get(i).equals(voice.getRoute());
    			if (!bStored)
    				GlobalFunctions.deleteFile(arr_VoiceRoute.get(i));
        	}
    	}
    }
    
    /**
     * Mirrors delPhoto for the voice list and adapter, keeping route and icon indexes aligned.
     */
    public void delVoice()
    {
    	GlobalFunctions.deleteFile(arr_VoiceRoute.get(n_GallerySelected));
    	
    	arr_VoiceRoute.remove(n_GallerySelected);
    	
	 	voiceAdapt.removeImage(n_GallerySelected);
	 	voiceGallery.setAdapter(voiceAdapt);
    }
    
    public void init()
    {
    	// 35 marks that no emotion has been chosen; it is saved as is unless an emotion result or
    	// a stored entry replaces it.
    	ind_Emoticon = 35;
    	picGallery = (Gallery) findViewById(R.id.glr_photos);
    	voiceGallery = (Gallery) findViewById(R.id.glr_voices);
    	
    	finalAddress = "Get my location";
    	
    	btn_Back = (ImageButton) findViewById(R.id.bt_create_back);
		btn_Settings = (ImageButton) findViewById(R.id.bt_create_settings);
		btn_Camera = (ImageButton) findViewById(R.id.bt_create_camera);
		btn_Record = (ImageButton) findViewById(R.id.bt_create_record);
		btn_Save = (ImageButton) findViewById(R.id.bt_create_save);
		
		txt_Date = (TextView) findViewById(R.id.txt_create_date);
		// The date labels start from the current day and time, as GlobalFunctions formats them;
		// edit mode overwrites them below.
		txt_Date.setText(GlobalFunctions.getCurDate());
		
		txt_Day = (TextView) findViewById(R.id.txt_create_day);
		txt_Day.setText(GlobalFunctions.getCurWeek());
		
		txt_Month = (TextView) findViewById(R.id.txt_create_month);
		txt_Month.setText(GlobalFunctions.getCurMonth());
		
		txt_Year = (TextView) findViewById(R.id.txt_create_year);
		txt_Year.setText(GlobalFunctions.getCurYear());
		
		txt_Time = (TextView) findViewById(R.id.txt_create_time);
		txt_Time.setText(GlobalFunctions.getCurTime());
		
		
		txt_Location = (TextView) findViewById(R.id.txt_create_location);	
		
		edt_Title = (EditText) findViewById(R.id.edt_create_title);
		edt_Content = (EditText) findViewById(R.id.edt_create_content);
		
		edt_Category = (TextView) findViewById(R.id.edt_create_category);

		edt_Tag = (TextView) findViewById(R.id.edt_create_tag);
		
		img_Emotion = (ImageView) findViewById(R.id.img_create_emotion);
				
		// The route lists and all model lists are created empty here, before edit mode may replace
		// the model lists with query results.
		arr_PhotoRoute = new ArrayList<String>();
		arr_VoiceRoute = new ArrayList<String>();
		
		entryDate = new Date();
		
		m_Diary = new Diary();
		m_DiaryPhoto = new DiaryPhoto();
		m_DiaryVoice = new DiaryVoice();
		
		
		arrTags = new ArrayList<String>();
		arrCategories = new ArrayList<String>();
		m_DiaryList = new ArrayList<Diary>();
		
		m_DiaryPhotoList = new ArrayList<DiaryPhoto>();
		
		m_DiaryVoiceList = new ArrayList<DiaryVoice>();
		
		Intent intent = getIntent();
		
		// isedit defaults to false, so a plain start creates a new entry.
		isEdit = intent.getBooleanExtra("isedit", false);
		str_entryID = intent.getStringExtra("entryid");
		
		if ( isEdit == true )
		{
			try {
				// If a query throws, the lists not yet replaced stay empty, so the screen shows
				// defaults for them.
				m_DiaryList = DatabaseManager.getInstance().getDaoDiary().queryForEq("Entry_ID", str_entryID);
				m_DiaryPhotoList = DatabaseManager.getInstance().getDaoDiaryPhoto().queryForEq("Entry_ID", str_entryID);
				
				m_DiaryVoiceList = DatabaseManager.getInstance().getDaoDiaryVoice().queryForEq("Entry_ID", str_entryID);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			if ( m_DiaryList.size() != 0 )
			{
				ind_Emoticon = m_DiaryList.get(0).getEmotion();
				// Stored emotions of 35 or more show the default normal_emotion image instead of
				// indexing the icon table.
				if ( m_DiaryList.get(0).getEmotion() < 35)
					img_Emotion.setImageResource(Constants.EMOTION_FILE_NAMES[m_DiaryList.get(0).getEmotion()]);
				else
					img_Emotion.setImageResource(R.drawable.normal_emotion);
				
				entryDate = m_DiaryList.get(0).getRealDate();
				txt_Date.setText(""+m_DiaryList.get(0).getRealDate().getDate());
				// These Date getters give the day of the month, the weekday with 0 for the first
				// WEEKS entry, the zero-based month, and years since 1900, hence the added 1900.
				txt_Day.setText(Constants.WEEKS[m_DiaryList.get(0).getRealDate().getDay()]);
				txt_Month.setText(Constants.MONTHS[m_DiaryList.get(0).getRealDate().getMonth()]);
				txt_Year.setText(""+(m_DiaryList.get(0).getRealDate().getYear()+1900));
				txt_Time.setText(m_DiaryList.get(0).getTime());
				
				edt_Title.setText(m_DiaryList.get(0).getTitle());
				edt_Content.setText(m_DiaryList.get(0).getContent());
				
				edt_Category.setText(m_DiaryList.get(0).getCategory());
				edt_Tag.setText(m_DiaryList.get(0).getTag());
				
				txt_Location.setText(m_DiaryList.get(0).getLocation());
			}
			
		}
		
		// Loaded after the intent is read so both pickers get the current lists from preferences.
		getTagList();
		
		btn_Camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Clicked", "Camera Button", "Create Entry Page", null).build());
				
				// The screen size is passed as the popup point, but showCameraPopup centres the
				// popup itself.
				pos_CameraMenu = new Point(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
				showCameraPopup(CreateEntryActivity.this, pos_CameraMenu);		
			}
		});
		
		btn_Record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Clicked", "Record Button", "Create Entry Page", null).build());
				// A recording returns its file path under 1889, where it is appended to the voice
				// list.
				Intent mainIntent = new Intent(CreateEntryActivity.this, VoiceRecordActivity.class);
				startActivityForResult(mainIntent, 1889);
			}
		});
		
		img_Emotion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Clicked", "Emotion Button", "Create Entry Page", null).build());
				// The chosen icon index returns under 1890.
				Intent EmotionIntent = new Intent(CreateEntryActivity.this, EmotionDlgActivity.class);
				startActivityForResult(EmotionIntent, 1890);
			}
		});
		
		txt_Date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All four date labels open the same calendar under 1887; the result updates
				// entryDate and every date label.
				Intent calenderIntent = new Intent(CreateEntryActivity.this, CalenderActivity.class);
				startActivityForResult(calenderIntent, 1887);
			}
		});
		
		txt_Year.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent calenderIntent = new Intent(CreateEntryActivity.this, CalenderActivity.class);
				startActivityForResult(calenderIntent, 1887);
			}
		});
		
		txt_Month.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent calenderIntent = new Intent(CreateEntryActivity.this, CalenderActivity.class);
				startActivityForResult(calenderIntent, 1887);
			}
		});
		
		txt_Day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent calenderIntent = new Intent(CreateEntryActivity.this, CalenderActivity.class);
				startActivityForResult(calenderIntent, 1887);
			}
		});
		
		txt_Location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The waiting text stays until onLocationChanged writes an address.
				txt_Location.setText("Waiting for Location....");
				
				setMyLocation();
			}
		});
		
		txt_Time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The managed dialog for TIME_DIALOG_ID is built by onCreateDialog.
				showDialog(TIME_DIALOG_ID); 					
			}
		});
		
		btn_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flags are set before leaving so that the screen returned to can tell the
				// exit came from this one and skip the password check.
				AppPreferenceManager.setBoolean("activityresult", true);
				AppPreferenceManager.setBoolean("fromcreateentry", true);			
				easyTracker.send(MapBuilder.createEvent("Clicked", "Save Button", "Create Entry Page", null).build());
				
				// The entry is saved only when the title is not empty. The preference flags above
				// are set, and the screen closes, either way.
				if ( !(edt_Title.getText().toString().equals("")) )
					SaveDiary2Database();
				
				finish();
			}
		});
		
		btn_Settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the first focus change do nothing, as no menu position is known yet.
				if ( pos_Menu != null )
				PopupMenu.showPopup(CreateEntryActivity.this, pos_Menu, btn_Settings.getWidth(), btn_Settings.getHeight());
			}
		});
		
		btn_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the same exit flags as save, then lets showSaveDialog decide whether to
				// ask.
				AppPreferenceManager.setBoolean("activityresult", true);
				AppPreferenceManager.setBoolean("fromcreateentry", true);			
				
				showSaveDialog();
			}
		});
		
		btn_addCategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				{
					// Category picker: tagtype 1 and request 1893, with the current category text
					// as the preselection.
					Intent tagIntent = new Intent(CreateEntryActivity.this, TagListActivity.class);
					tagIntent.putStringArrayListExtra("tag", arrCategories);
					tagIntent.putExtra("selected", edt_Category.getText().toString());
					tagIntent.putExtra("tagtype", 1);
					
					startActivityForResult(tagIntent, 1893);
				}
		
			}
		});
		
		edt_Category.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				{
					Intent tagIntent = new Intent(CreateEntryActivity.this, TagListActivity.class);
					tagIntent.putStringArrayListExtra("tag", arrCategories);
					tagIntent.putExtra("selected", edt_Category.getText().toString());
					tagIntent.putExtra("tagtype", 1);
					
					startActivityForResult(tagIntent, 1893);
				}
		
			}
		});
		
		btn_addTag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				{
					// Tag picker: tagtype -1 and request 1892, otherwise built the same way as the
					// category picker.
					Intent tagIntent = new Intent(CreateEntryActivity.this, TagListActivity.class);
					tagIntent.putStringArrayListExtra("tag", arrTags);
					tagIntent.putExtra("selected", edt_Tag.getText().toString());
					tagIntent.putExtra("tagtype", -1);
					
					startActivityForResult(tagIntent, 1892);
				}
		
			}
		});
		
		edt_Tag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				{
					Intent tagIntent = new Intent(CreateEntryActivity.this, TagListActivity.class);
					tagIntent.putStringArrayListExtra("tag", arrTags);
					tagIntent.putExtra("selected", edt_Tag.getText().toString());
					tagIntent.putExtra("tagtype", -1);
					
					startActivityForResult(tagIntent, 1892);
				}
		
			}
		});
		
		btn_Facebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Clicked", "Facebook Button", "Create Entry Page", null).build());
				Toast.makeText(CreateEntryActivity.this, "Your diary entry is being shared on Facebook...", Toast.LENGTH_LONG).show();
				boolean isPhotoUpload;
				String strRoute = "";
				
				// Only the first attached photo is shared: photoroute is sent only when one exists
				// and photoflag tells the sharing screen which case applies; the content text is
				// always sent.
				Intent intent = new Intent(CreateEntryActivity.this, ShareOnFacebook1.class);
				AppPreferenceManager.setBoolean("activityresult", true);
				AppPreferenceManager.setBoolean("fromcreateentry", true);	
				
				if ( arr_PhotoRoute.size() > 0 )
				{
					strRoute = arr_PhotoRoute.get(0);
				}				
				
				isPhotoUpload = ( strRoute.equals("") ? false : true);
				
				if ( isPhotoUpload == true)
				intent.putExtra("photoroute", strRoute);
				
				intent.putExtra("photoflag", isPhotoUpload);
				intent.putExtra("content", edt_Content.getText().toString());
				
				startActivity(intent);
			}
		});
		
		btn_Twitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This handler only records the click event.
				easyTracker.send(MapBuilder.createEvent("Clicked", "Twitter Button", "Create Entry Page", null).build());
				
			}
		});
		
		btn_Instagram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				easyTracker.send(MapBuilder.createEvent("Clicked", "Instagram Button", "Create Entry Page", null).build());
				String strRoute = "";
				
				// With a photo, the first route is sent as a file stream plus the content text
				// straight to the package named by setPackage. Without one, plain text goes
				// through a chooser limited to that package, and empty content only shows a toast.
				// If the package is not installed, starting the activity throws
				// ActivityNotFoundException and a toast is shown instead.
				try{
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					
					if ( arr_PhotoRoute.size() > 0 )
					{
						strRoute = arr_PhotoRoute.get(0);
					}
					
					if (!strRoute.equals("")) {
						AppPreferenceManager.setBoolean("activityresult", true);	
				
						File file = new File(strRoute);
						
						sharingIntent.setType("image/*");
						sharingIntent.setPackage("com.instagram.android");
						sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						sharingIntent.putExtra(Intent.EXTRA_TEXT, edt_Content.getText().toString());			
						sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));				
						
						startActivity(sharingIntent);
					} else {
						sharingIntent.setType("text/plain");
						sharingIntent.setPackage("com.instagram.android");
						
						if (!edt_Content.getText().toString().equals("")) {						
							AppPreferenceManager.setBoolean("activityresult", true);
							sharingIntent.putExtra(Intent.EXTRA_TEXT, edt_Content.getText().toString());
							startActivity(Intent.createChooser(sharingIntent, "Share image using"));	
						} else {
							Toast.makeText(CreateEntryActivity.this, "You don't have any content to share", Toast.LENGTH_LONG).show();
						}
					}						
				}
				catch (ActivityNotFoundException ex){
					Toast.makeText(CreateEntryActivity.this, "You need to install Instagram app", Toast.LENGTH_LONG).show();
				}
				
			}
		});
    }
    
    public void showSaveDialog()
    {    	
    	// With title, content, category and tag all empty the screen closes at once, without the
    	// dialog and without deleting any files.
    	if ( edt_Title.getText().toString().equals("") && edt_Content.getText().toString().equals("")
				&& edt_Category.getText().toString().equals("") && edt_Tag.getText().toString().equals(""))
			finish();
		else
		{
			// The dialog cannot be cancelled, so one of the two buttons must be chosen.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set title
			alertDialogBuilder.setTitle("Save Diary");
 
			// set dialog message
			alertDialogBuilder
				.setMessage("Do you want to save this Diary?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {				
						// Saving finishes the activity itself; the extra finish keeps the Yes path
						// closing whichever way the save ends.
						SaveDiary2Database();
						finish();
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					// Choosing No on the top back button deletes the photo and voice files added on
					// this screen; in edit mode the stored entry's files stay. Choosing No on the
					// system back button keeps all files.
					public void onClick(DialogInterface dialog,int id) {
						deletePhotos();												
						deleteVoices();
						dialog.cancel();
						finish();
					}
				});
			
					AlertDialog alertDialog = alertDialogBuilder.create();
 
					alertDialog.show();				
			}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// hasFocus is ignored: the button's position is measured again on every focus change, so
    	// the popup menu follows the current layout.
    	int[] location = new int[2];
    	btn_Settings.getLocationOnScreen(location);
    	
    	pos_Menu = new Point();
    	pos_Menu.x = location[0];
    	pos_Menu.y = location[1];
    	
    }
    
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
    	
    	// The camera writes to the file named by imageUri, which showCameraPopup sets before
    	// launching, so the path is read from that field rather than from the result intent.
    	if (requestCode == 1888 && resultCode == RESULT_OK) {
    		// Photo was taken and entered into gallery successfully
    		String str_filePath = imageUri.getPath();
    		  		   		
    		Intent intent = new Intent(CreateEntryActivity.this, PhotoEditActivity.class);
    		intent.putExtra("photouri", str_filePath);
    		startActivityForResult(intent, 1891);
    	}
    	
    	// 1895 and 1896 are not started in this class; results with these codes reapply the theme
    	// or the fonts.
    	if (requestCode == 1895 && resultCode == RESULT_OK) {
    		initTheme();
    	}
    	
    	// Results from both PhotoEditActivity and PhotoViewActivity arrive here, each naming the
    	// photo's file in photopath.
    	if (requestCode == 1891 && resultCode == RESULT_OK) {  
    		String str_tmpFileName = data.getStringExtra("photopath");
    		
    		BitmapFactory.Options options = new BitmapFactory.Options();           
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;        		    
        	
		    Bitmap photo = BitmapFactory.decodeFile(str_tmpFileName, options);
        	
        	// The decoded and resized bitmap only gates the update: if either step yields null,
        	// neither the routes nor the thumbnails change.
        	Bitmap bmp_album = GlobalFunctions.getResizedBitmap(photo, 400);    
        	
        	if ( bmp_album != null ) {
        		// A path already in the list means an existing photo came back from the editor.
        		// In that case all thumbnails are rebuilt from arr_PhotoRoute, so the edited one
        		// shows anew. A new path is appended to both lists instead.
        		if ( arr_PhotoRoute.contains(str_tmpFileName) ) {
        			photoAdapt.clear();
    	        	
	        		for (int i=0; i < arr_PhotoRoute.size(); i++) {
	        			photoAdapt.addImages(GlobalFunctions.grabImage(CreateEntryActivity.this, arr_PhotoRoute.get(i)));
	        		}
	    		    
	        		picGallery.setAdapter(photoAdapt);
        		} else {
        			arr_PhotoRoute.add(str_tmpFileName);
        			
        			photoAdapt.addImages(GlobalFunctions.grabImage(CreateEntryActivity.this, str_tmpFileName));
        			
        			picGallery.setAdapter(photoAdapt);
        		}	
        	}    		
    	}
    	
    	if (requestCode == 1894 && resultCode == RESULT_OK)
    	{
    		// A picked gallery image is resolved to a file path and sent through the editor under
    		// 1891; when no path is found the pick is dropped.
    		Uri uri = data.getData();

			String path = getPath(uri);

			if (path != null ) {
				
				Intent intent = new Intent(CreateEntryActivity.this, PhotoEditActivity.class);
	    		intent.putExtra("photouri", path);
	    		startActivityForResult(intent, 1891);
			}
			
    	}
    	if ( requestCode == 1887 && resultCode == RESULT_OK)
    	{
	    	// The calendar's date extra replaces entryDate, the labels are rewritten from its
	    	// fields, and resetUI redoes the weekday colour for the new label.
	    	entryDate = (Date) data.getExtras().get("date");
	    	setEntryDay(entryDate.getDate(), entryDate.getMonth(), entryDate.getYear(), entryDate.getDay());
	    	
	    	resetUI();
	    	
    	}
    	
    	if ( requestCode == 1890 && resultCode == RESULT_OK)
    	{
    		// An index of 35 or more, including the default when the extra is missing, is ignored
    		// and keeps the current emotion.
    		int index = data.getIntExtra("icon_name", 35);
    		
    		if ( index < 35)
    		{
    			img_Emotion.setImageResource(Constants.EMOTION_FILE_NAMES[index]);
	    		ind_Emoticon = index;
    		}
    	}
    	if ( requestCode == 1892 && resultCode == RESULT_OK)
    	{
    		// The picker's tag extra replaces the whole tag text; for request 1893 the same extra
    		// fills the category text instead.
    		String str_tag = data.getStringExtra("tag");
    		edt_Tag.setText(str_tag);
    		
    	}
    	if ( requestCode == 1893 && resultCode == RESULT_OK)
    	{
    		String str_tag = data.getStringExtra("tag");
    		edt_Category.setText(str_tag);
    	}
    	
    	if ( requestCode == 1889 && resultCode == RESULT_OK)
    	{
    		// The new route and one sound icon are appended together, keeping the voice list and
    		// adapter aligned.
    		String tmp_VoiceRoute = data.getStringExtra("fileroute");
    		arr_VoiceRoute.add(tmp_VoiceRoute);
    		
    		Bitmap bmp_voiceIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.sound_icon);
    		  		   		
    		voiceAdapt.addImages(bmp_voiceIcon);
	        voiceGallery.setAdapter(voiceAdapt);	        
    	}
    	
    	if (requestCode == 1895 && resultCode == RESULT_OK) {
    		initTheme();
    	}
    	
    	if (requestCode == 1896 && resultCode == RESULT_OK) {
    		resetUI();
    	}
	}
    
 	/**
 	 * Looks up the file path in the MediaStore DATA column for a content URI; the cursor is
 	 * managed by the activity, and a null cursor gives null so the caller skips the pick.
 	 */
 	public String getPath(Uri uri) {
 		String[] projection = { MediaStore.Images.Media.DATA };
 		Cursor cursor = managedQuery(uri, projection, null, null, null);
 		if (cursor != null) {
 			int column_index = cursor
 					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
 			cursor.moveToFirst();

 			return cursor.getString(column_index);

 		} else
 			return null;
 	}
 	
    
    /**
     * Takes Date-style fields: zero-based month, years since 1900, and a weekday index into
     * Constants.WEEKS.
     */
    public void setEntryDay(int date, int month, int year, int week)
    {
    	txt_Date.setText(""+date);
		txt_Month.setText(Constants.MONTHS[month]);
		txt_Year.setText(""+(year+1900));
		txt_Day.setText(Constants.WEEKS[week]);
    }
    
    public void SaveDiary2Database()
    {	    	
    	// Every field is taken from the views at save time, so a value on screen is exactly what
    	// is stored.
    	m_Diary.setTitle(edt_Title.getText().toString());
    	
    	m_Diary.setContent(edt_Content.getText().toString());    	
    	m_Diary.setTime(txt_Time.getText().toString());
    	
    	m_Diary.setEmotion(ind_Emoticon);
    	// Category and tag text go through GlobalFunctions.removeClashedString and then
    	// replaceString before storage.
    	m_Diary.setCategory(GlobalFunctions.replaceString(GlobalFunctions.removeClashedString(edt_Category.getText().toString())) );
    	m_Diary.setTag(GlobalFunctions.replaceString(GlobalFunctions.removeClashedString(edt_Tag.getText().toString())));
    	
    	m_Diary.setRealDate(entryDate);
    	// A label still showing the placeholder text stores an empty location.
    	if ( txt_Location.getText().toString().equals("Get my location") )
		{
			m_Diary.setLocation("");
		}
		else
		{
			m_Diary.setLocation(txt_Location.getText().toString());
		}
    	
    	// New entry: a fresh time-based ID, then one photo row and one voice row per route, all
    	// keyed by that ID.
    	if ( isEdit == false )
		{
    		m_Diary.setEntryID(getDiaryID());
    		DatabaseManager.getInstance().addDiary(m_Diary);
    		
    		
    		int i;
			if ( arr_PhotoRoute.size() != 0 )
	        {       
	        	for(i=0; i<arr_PhotoRoute.size(); i++) {
	        		// One DiaryPhoto object is refilled with each route and passed to
	        		// addDiaryPhoto per iteration.
	        		m_DiaryPhoto.setID(m_Diary.getEntryID());
	        		m_DiaryPhoto.setRoute(arr_PhotoRoute.get(i));
	        		
	        		DatabaseManager.getInstance().addDiaryPhoto(m_DiaryPhoto);
	        	}
	        }
			
			if ( arr_VoiceRoute.size() != 0 )
	        {       
	        	for(i=0; i<arr_VoiceRoute.size(); i++) {
	        		m_DiaryVoice.setID(m_Diary.getEntryID());
	        		m_DiaryVoice.setRoute(arr_VoiceRoute.get(i));
	        		
	        		DatabaseManager.getInstance().addDiaryVoice(m_DiaryVoice);
	        	}
	        }
			
		}
		else //EditEntry
		{
			
			// Edit mode replaces rather than updates: every stored row for str_entryID is deleted,
			// then the entry and the current routes are inserted again under the same ID. An
			// SQLException stops the rest, and rows already deleted before it stay deleted.
			try {
				List<Diary> m_tmpDiaryList = DatabaseManager.getInstance().getDaoDiary().queryForEq("Entry_ID", str_entryID);
				List<DiaryPhoto> m_tmpDiaryPhotoList = DatabaseManager.getInstance().getDaoDiaryPhoto().queryForEq("Entry_ID", str_entryID);
				List<DiaryVoice> m_tmpDiaryVoiceList = DatabaseManager.getInstance().getDaoDiaryVoice().queryForEq("Entry_ID", str_entryID);
				
				int i;
				for ( i = 0 ; i < m_tmpDiaryList.size(); i++ )
				{
					DatabaseManager.getInstance().getDaoDiary().delete(m_tmpDiaryList.get(i));
				}
				for( i = 0 ; i < m_tmpDiaryPhotoList.size(); i++ )
				{
					DatabaseManager.getInstance().getDaoDiaryPhoto().delete(m_tmpDiaryPhotoList.get(i));
				}
				for( i = 0 ; i < m_tmpDiaryVoiceList.size(); i++ )
				{
					DatabaseManager.getInstance().getDaoDiaryVoice().delete(m_tmpDiaryVoiceList.get(i));
				}
				m_Diary.setEntryID(str_entryID);
				DatabaseManager.getInstance().addDiary(m_Diary);
				
				int j;
				if ( arr_PhotoRoute.size() != 0 )
		        {       
		        	for(j=0; j<arr_PhotoRoute.size(); j++) {
		        		m_DiaryPhoto.setID(m_Diary.getEntryID());
		        		m_DiaryPhoto.setRoute(arr_PhotoRoute.get(j));
		        		
		        		DatabaseManager.getInstance().addDiaryPhoto(m_DiaryPhoto);
		        	}
		        }
				
				if ( arr_VoiceRoute.size() != 0 )
		        {       
		        	for(j=0; j<arr_VoiceRoute.size(); j++) {
		        		m_DiaryVoice.setID(m_Diary.getEntryID());
		        		m_DiaryVoice.setRoute(arr_VoiceRoute.get(j));
		        		
		        		DatabaseManager.getInstance().addDiaryVoice(m_DiaryVoice);
		        	}
		        }
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
    	
    	AppPreferenceManager.initializePreferenceManager(this);
    	int nCnt = AppPreferenceManager.getInt("diary_count", 0);
    	
    	// diary_count counts saves (MainActivity's review prompt reads it), and every save
    	// finishes the activity.
    	nCnt ++;
    	// The count read from preferences is raised by one per save, so a stored 4 becomes 5.
    	AppPreferenceManager.setInt("diary_count", nCnt);
    	finish();
    	
    }
    
    public String getDiaryID()
    {
    	// Builds the ID by joining decimal fields with no separators or padding: year, zero-based
    	// month, day of month, 12-hour HOUR, minute, second and millisecond, so minute 5, second
    	// 30 and millisecond 7 append 5307.
    	Calendar c = Calendar.getInstance(); 
    	String str_Result = "";
    	
    	int year = c.get(Calendar.YEAR);
    	int month = c.get(Calendar.MONTH);
    	int date = c.get(Calendar.DAY_OF_MONTH);
    	int hour = c.get(Calendar.HOUR);
    	int minute = c.get(Calendar.MINUTE);
    	int second = c.get(Calendar.SECOND);
    	int milisecond = c.get(Calendar.MILLISECOND);
    	
    	str_Result += ""+year;
    	str_Result += month;
    	str_Result += date;
    	str_Result += hour;
    	str_Result += minute;
    	str_Result += second;
    	str_Result += milisecond;
    	
    	return str_Result;
    			
    }
    
    /**
     * Set in init from the isedit extra; chooses in SaveDiary2Database between inserting under a
     * new ID and replacing the rows stored under str_entryID.
     */
    boolean isEdit;
    
    public void getTagList()
    {    	
    	AppPreferenceManager.initializePreferenceManager(this);
		// Both lists come from preference arrays with an empty default and replace the empty lists
		// init created.
		arrCategories = AppPreferenceManager.getArray("category_list", "");
		arrTags = AppPreferenceManager.getArray("tag_list", "");
    }

	/**
	 * Reverse-geocodes the fix using the first address result, joins its lines with spaces, and
	 * then stops updates. Any exception, including an empty result list or a geocoder I/O failure,
	 * is swallowed; the text keeps the waiting message and updates stay registered until the
	 * screen is destroyed.
	 */
	@Override
	public void onLocationChanged(Location location) {
		double lat = location.getLatitude();
        double lng = location.getLongitude();

        Geocoder geoCoder = new Geocoder(this, Locale.getDefault());

        StringBuilder builder = new StringBuilder();

        try {
            List<Address> address = geoCoder.getFromLocation(lat, lng, 1);

            int maxLines = address.get(0).getMaxAddressLineIndex();

            for (int i=0; i<=maxLines; i++) {
	            String addressStr = address.get(0).getAddressLine(i);

                builder.append(addressStr);
                builder.append(" ");
            }

            finalAddress = builder.toString(); //This is the complete address.
            
            txt_Location.setText(finalAddress);
            
            // Both calls run only after the address is shown, so a failed lookup leaves location
            // updates running.
            turnGPSOff();
            turnOffLocationService();
        }
        catch (Exception e) {}
	}
	
	public void setMyLocation()
	{
		Criteria criteria = new Criteria();

	    LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

	    // An empty Criteria with enabledOnly false lets the best provider be one that is currently
	    // disabled.
	    String provider = locationManager.getBestProvider(criteria, false);

	    // Updates go to this activity's onLocationChanged at most every 5000 ms or after 1 metre
	    // of movement.
	    locationManager.requestLocationUpdates( provider, 5000, 1, this);
	    
	    Location location = locationManager.getLastKnownLocation(provider);

	    // Without a last known location from that provider, network updates are requested too,
	    // every 3000 ms; both registrations use this listener, so a single removeUpdates(this)
	    // ends both.
	    if (location == null) {
	    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 1, this);
	    	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    }	    
	    
	}
		
	private void turnOffLocationService(){
		LocationManager mgrLocation = (LocationManager) getSystemService(Activity.LOCATION_SERVICE);
		// Updates are removed only while GPS or network is enabled; otherwise they stay until
		// onDestroy removes them.
		if(mgrLocation.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
		   mgrLocation.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
		   
		        mgrLocation.removeUpdates(this);
		}
	}
	
	private void turnGPSOff() 
	{
		 // Reads the allowed-providers secure setting and, when it lists gps, sends a broadcast
		 // addressed to the system settings widget provider.
		 String provider = Settings.Secure.getString(getContentResolver(),
		     Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		 if (provider.contains("gps")) { //만일 gps가 켜져있으면
		     final Intent poke = new Intent();
		     poke.setClassName("com.android.settings",
		     		   "com.android.settings.widget.SettingsAppWidgetProvider"); 
		     poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
		     poke.setData(Uri.parse("3"));
		     sendBroadcast(poke);
		 }
	}
	
	/**
	 * Provider and status changes are ignored; only onLocationChanged acts on location.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
    
    @Override
	public void onBackPressed() {
    	AppPreferenceManager.setBoolean("activityresult", true);
    	AppPreferenceManager.setBoolean("fromcreateentry", true);
    	
    	// Unlike the top back button, an empty entry here opens MainActivity before closing, and
    	// choosing No keeps every attached file.
    	if ( edt_Title.getText().toString().equals("") && edt_Content.getText().toString().equals("")
				&& edt_Category.getText().toString().equals("") && edt_Tag.getText().toString().equals(""))
    	{
    		Intent intentMain = new Intent(this, MainActivity.class);
    		startActivity(intentMain);
    		finish();
    	}
			
		else
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set title
			alertDialogBuilder.setTitle("Save Diary");
 
			// set dialog message
			alertDialogBuilder
				.setMessage("Do you want to save this Diary?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {				
						SaveDiary2Database();
						finish();
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {				
						dialog.cancel();
						finish();
					}
				});
			
					AlertDialog alertDialog = alertDialogBuilder.create();
 
					alertDialog.show();				
			}
		}
    
	private int pHour;
	private int pMinute;

	static final int TIME_DIALOG_ID = 0;

	/**
	 * Converts pHour from 24-hour to 12-hour form in place: 13 becomes 1 PM, 12 stays 12 PM, 0
	 * becomes 12 AM and 9 stays 9 AM; 13:05 shows as 01:05PM, with no space before the suffix.
	 */
	private void updateDisplay() {
		String strAM;
		
		if ( pHour > 12 )
		{
			pHour -= 12;
			strAM = "PM";
		}
		else if ( pHour == 12)
		{
			strAM = "PM";
		}
		else if ( pHour == 0 )
		{
			pHour = 12;
			strAM = "AM";
		}
		else {
			strAM = "AM";
		}
		
		txt_Time.setText(new StringBuilder().append(pad(pHour)).append(":")
				.append(pad(pMinute)).append(strAM));
	}

	/**
	 * Each picked time overwrites pHour and pMinute and redraws the time label.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pHour = hourOfDay;
			pMinute = minute;
			updateDisplay();
		}
	};

	/**
	 * The picker is built with is24HourView false from pHour and pMinute; any other id returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, pHour,
					pMinute, false);
		}
		return null;
	}

	/**
	 * Pads to two digits: 7 gives 07, while 10 and above are returned unchanged.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	
	//Photo
	final int PICKER = 1;
	/**
	 * Set to the temporary capture file just before the camera starts, then read back when request
	 * 1888 returns.
	 */
	Uri imageUri = null;//Image Uri
	int currentPic = 0;
	
	/**
	 * Shows a themed popup with two choices, camera and gallery; the theme index is read with the
	 * same -1 to 0 fallback as initTheme.
	 */
	private void showCameraPopup(final Activity context, Point p) {
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup_camera);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int n_Theme;
        if ( sp.getInt("theme", -1) == -1)
        {
        	n_Theme = 0;
        }
        else
        {
        	n_Theme = sp.getInt("theme", -1);
        }

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		final View layout = layoutInflater.inflate(R.layout.popup_camera_layout, viewGroup);

		((LinearLayout) layout.findViewById(R.id.popup_camera)).setBackgroundResource(
				UI_Constants.UI_POPUP_CAMERA_BACKGROUND[n_Theme]);

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popup.setContentView(layout);
		popup.setFocusable(true);
		// The listener records the popup layout's size each time a layout pass runs.
		ViewTreeObserver observer = layout.getViewTreeObserver();
	    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	      @Override
	      public void onGlobalLayout() {
	    	  camera_width = layout.getWidth();
	    	  camera_height = layout.getHeight();
	      }
	        });
	    
		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Centred on screen, shifted 75 pixels up.
		popup.showAtLocation(layout, Gravity.CENTER, 0, -75);
		View v = popup.getContentView();
		
		v.findViewById(R.id.txt_popup_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPreferenceManager.initializePreferenceManager(context);
				AppPreferenceManager.setBoolean("activityresult", true);
				
				// The capture intent names the temporary file as its output, so the photo's path
				// is known before the camera returns.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    		File tmp_Photo = null;
	    		
	    		try {
	    			// If the temporary file cannot be created, for example when external storage
	    			// is unavailable, a toast is shown and the popup closes without starting the
	    			// camera.
	    			tmp_Photo = createTemporaryFile("photo", "jpg");
	    		}
	    		catch (Exception e) {
	    			Toast.makeText(CreateEntryActivity.this, "Please check SD card! Image shot is impossible!", 10000).show();
	    			popup.dismiss();
	    			return;
	    		}
	            
	    	    imageUri = Uri.fromFile(tmp_Photo);        	       
	    	    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);        
	    	    intent.putExtra("android.intent.extra.videoQuality",0);        
	    	    startActivityForResult(intent, 1888);
				popup.dismiss();
			}
		});
		
		// The gallery choice sets the same flag as the camera choice, then opens the image
		// chooser.
		v.findViewById(R.id.txt_popup_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPreferenceManager.initializePreferenceManager(context);
				AppPreferenceManager.setBoolean("activityresult", true);
				
				showFileChooser();
				popup.dismiss();
			}
		});
	}
	
	private void showFileChooser() {
		Intent intent2 = new Intent(Intent.ACTION_PICK,
		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); intent2.setType("image/*"); try {
		// The pick returns under 1894; when no app can handle it, the exception is ignored and
		// nothing happens.
		startActivityForResult(Intent.createChooser(intent2,"Select Image File"), 1894);
		} catch (ActivityNotFoundException ex) {
			
		}
	}
    
    private File createTemporaryFile(String part, String ext) throws Exception
	{
	// Files go in a .temp folder under the external storage root; mkdir's result is not checked,
	// so a folder that cannot be made surfaces as an exception from createTempFile.
	File tempDir= Environment.getExternalStorageDirectory();
	
	tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
		
	if(!tempDir.exists())
	{
	    tempDir.mkdir();
	}
	// The suffix is appended as given, and createTempFile adds characters between prefix and
	// suffix to keep the name unique.
	return File.createTempFile(part, ext, tempDir);
    }
    
    private void showListAlert(String strKey)
    {
    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	alertDialog.setTitle(strKey+ " List");
    	
    	// The key is matched without regard to case; keys other than category or tag get a title
    	// but no message.
    	if ( strKey.equalsIgnoreCase("category") )
    		alertDialog.setMessage("You have not created any "+strKey.toLowerCase()+" yet.\n Type in the empty box next to the plus sign to create a new "+strKey.toLowerCase()+".\nYou can separate categories by commas if you want to put more than 1 "+strKey.toLowerCase()+". \n i.e. Love, Work, Vacations.");
    	else if ( strKey.equalsIgnoreCase("tag") )
    		alertDialog.setMessage("You have not created any "+strKey.toLowerCase()+" yet.\n Type in the empty box next to the plus sign to create a new "+strKey.toLowerCase()+".\nYou can separate tags by commas if you want to put more than 1 "+strKey.toLowerCase()+". \n i.e. Food, delicious.");
    	
    	alertDialog.setIcon(R.drawable.lifediary_icon); 
    	// OK only closes the dialog.
    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() { 
		    public void onClick(DialogInterface dialog, int which) { 
		    return; 
		    } 
		}); 
    	
    	alertDialog.show(); 
    }
    
}
