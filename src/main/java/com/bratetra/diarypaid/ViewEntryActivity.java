/*
 * Shows diary entries one per page in a swipeable pager and acts on the entry on screen: remove,
 * edit, and share to Facebook, Twitter or Instagram. onCreate reads the entry ID list, the count
 * and the start position from the launching intent. initTheme then builds the themed views and the
 * pager, and init wires the buttons and loads the current entry's diary, photo and voice rows by
 * Entry_ID. Those three lists and n_Position are the shared state that every action and the
 * page-change listener read or refresh. A shared "activityresult" preference flag is set true
 * before each in-app exit, so onResume asks for the password only when the activity comes back
 * from a stop with that flag false.
 */
package com.bratetra.diarypaid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.bratetra.diarypaid.fragment.ScreenSlidePageFragment;
import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DiaryPhoto;
import com.bratetra.diarypaid.model.DiaryVoice;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.DatabaseManager;
import com.bratetra.diarypaid.util.GlobalFunctions;
import com.bratetra.diarypaid.util.UI_Constants;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

@SuppressLint("NewApi")
public class ViewEntryActivity extends FragmentActivity 
{
	public ImageButton btn_Settings, btn_Back, btn_Remove, btn_Edit, btn_Facebook, btn_Twitter, btn_Instagram;
	public ImageView img_Emotion;	
	public TextView txt_Date, txt_Day, txt_Year, txt_Month, txt_Time, txt_Title, txt_Content, txt_recTime;
	public TextView txt_Location, txt_Tag, txt_Category;
	/**
	 * arr_idList holds the entry IDs from the "entryids" extra, and n_Position indexes it to pick
	 * the entry shown, so it must cover every page up to n_DiaryCount.
	 */
	public ArrayList<String> arr_idList, arr_PhotoRoute, arr_VoiceRoute;
	public int n_DiaryCount, n_Position;
	public ArrayList<byte[]> rcd_Voices;
	public ArrayList<Bitmap> bmp_Photos;
	/**
	 * These lists hold rows for the current entry only and are reloaded on each page change; the
	 * share and remove actions use the first Diary row, so they expect at least one match.
	 */
	public List<Diary> m_DiaryList;
	public List<DiaryPhoto> m_DiaryPhotoList;
	public List<DiaryVoice> m_DiaryVoiceList;
	/**
	 * Holds the settings button's screen position, filled in by onWindowFocusChanged; it stays
	 * null until the window first gets focus.
	 */
	public Point pos_Menu;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    public boolean b_isCreatedFragment;
	/**
	 * Set in onStop and cleared in onResume, so the password check runs only when the activity
	 * returns after being stopped, not on its first resume.
	 */
	boolean bFromBack;	
	EasyTracker easyTracker;
	SocialAuthAdapter mShareAdapter;
	LinearLayout lay_Back, lay_Top, lay_Bottom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entryview);
		
		bFromBack = false;
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		Intent i_data = getIntent();		
		arr_idList = i_data.getStringArrayListExtra("entryids");
		// Both values default to -1 when the extra is absent; n_Position goes straight to the
		// pager and to arr_idList.get, so the caller is expected to supply it.
		n_DiaryCount = i_data.getIntExtra("entrycount", -1);
		n_Position = i_data.getIntExtra("position", -1);
		easyTracker = EasyTracker.getInstance(this);
		easyTracker.set(Fields.SCREEN_NAME,"View Entry Page");
		easyTracker.send(MapBuilder.createEvent("Visited", "View Entry Page", "View Entry Page", null).build());
		
		// initTheme must run before init, because it looks up btn_Settings, btn_Back and mPager,
		// which init then attaches listeners to; swapping the calls would leave those fields null.
		initTheme();
		init();
	}
	
	@Override
	protected void onStart() 
	{
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		bFromBack = true;
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	
	@Override
	protected void onResume() 
	{
		// On a return after onStop, if no in-app exit has set the flag, the password dialog is
		// shown and the flag is set so the dialog does not appear again on the next resume.
		if(bFromBack == true)
		{
			if(AppPreferenceManager.getBoolean("activityresult", false) == false)
			{
				 GlobalFunctions.showPasswordDlg(this);
				 AppPreferenceManager.setBoolean("activityresult", true);
			}
			bFromBack = false;
		}
				
		super.onResume();	
		// The theme is reapplied on every resume, which also rebuilds the pager at n_Position, so
		// a theme changed on another screen shows up here.
		initTheme();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}	
	
	public void initTheme()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());
		int n_Theme = 0;
		// A missing "theme" key reads as -1 and falls back to theme 0; any stored value is used as
		// an index into the UI_Constants arrays, so it must lie within their bounds.
		if (sp.getInt("theme", -1) == -1)
			n_Theme = 0;
		else
			n_Theme = sp.getInt("theme", -1);
		
		lay_Back = (LinearLayout)findViewById(R.id.lay_view_content);
		lay_Top = (LinearLayout)findViewById(R.id.lay_view_top);
		lay_Bottom = (LinearLayout)findViewById(R.id.lay_view_bottom);
		lay_Back.setBackgroundResource(UI_Constants.UI_BACKGROUND[n_Theme]);
		lay_Top.setBackgroundResource(UI_Constants.UI_TOP_BAR[n_Theme]);
		lay_Bottom.setBackgroundResource(UI_Constants.UI_BOTTOM_BAR[n_Theme]);
		btn_Back = (ImageButton)findViewById(R.id.bt_view_back);
		btn_Settings = (ImageButton)findViewById(R.id.bt_view_settings);
	    btn_Settings.setImageResource(UI_Constants.UI_SETTING_BUTTON[n_Theme]);
	    btn_Back.setImageResource(UI_Constants.UI_BACK_BUTTON[n_Theme]);
	    
	    mPager = (ViewPager)findViewById(R.id.view_pager);
	    // A fresh adapter is created on every call, then the pager is moved back to n_Position, so
	    // repeated calls from onResume or onActivityResult keep the same entry on screen.
	    mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
	    mPager.setAdapter(mPagerAdapter);	    
	    mPager.setCurrentItem(n_Position);
	    mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
	    {
	       @Override
	       public void onPageSelected(int position) 
	       {
	           mPager.setCurrentItem(position);
	           // Tracking the selected page here keeps n_Position in step with the pager, so edit,
	           // remove and share act on the entry the user swiped to.
	           n_Position = position;
	           try
				{
					// If a query throws, the stack trace is printed and any list not yet
					// reassigned keeps the earlier entry's rows.
					m_DiaryList = DatabaseManager.getInstance().getDaoDiary().queryForEq("Entry_ID", arr_idList.get(n_Position));
					m_DiaryPhotoList = DatabaseManager.getInstance().getDaoDiaryPhoto().queryForEq("Entry_ID", arr_idList.get(n_Position));
					m_DiaryVoiceList =  DatabaseManager.getInstance().getDaoDiaryVoice().queryForEq("Entry_ID", arr_idList.get(n_Position));
				} 
				catch (SQLException e)
				{
					e.printStackTrace();
				}
	       }
	    });
	}
	
	public void init()
	{
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		
		btn_Remove = (ImageButton)findViewById(R.id.bt_view_remove);
		btn_Edit = (ImageButton)findViewById(R.id.bt_view_edit);
		btn_Facebook = (ImageButton)findViewById(R.id.bt_view_facebook);
		btn_Twitter = (ImageButton)findViewById(R.id.bt_view_twitter);
		btn_Instagram = (ImageButton)findViewById(R.id.bt_view_instagram);
		// ResponseListener receives the authorization result and does the posting. Each provider
		// is registered with an icon and a callback address before the adapter is enabled on the
		// Facebook button.
		mShareAdapter = new SocialAuthAdapter(new ResponseListener());
		mShareAdapter.addProvider(Provider.FACEBOOK , R.drawable.facebook_icon);
		mShareAdapter.addProvider(Provider.TWITTER , R.drawable.twitter_icon );
		mShareAdapter.addProvider(Provider.INSTAGRAM, R.drawable.instagram_icon);
		mShareAdapter.addCallBack(Provider.FACEBOOK, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		mShareAdapter.addCallBack(Provider.TWITTER, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		mShareAdapter.addCallBack(Provider.INSTAGRAM, "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		mShareAdapter.enable(btn_Facebook);		
					
		try
		{
			// Loads the rows for the starting entry, using the same three queries as the
			// page-change listener; on this first load a failing query leaves the affected list
			// null.
			m_DiaryList = DatabaseManager.getInstance().getDaoDiary().queryForEq("Entry_ID", arr_idList.get(n_Position));
			m_DiaryPhotoList = DatabaseManager.getInstance().getDaoDiaryPhoto().queryForEq("Entry_ID", arr_idList.get(n_Position));
			m_DiaryVoiceList =  DatabaseManager.getInstance().getDaoDiaryVoice().queryForEq("Entry_ID", arr_idList.get(n_Position));
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
		}		
		
		btn_Settings.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Until onWindowFocusChanged has recorded the button's position, a tap on settings
				// does nothing.
				if (pos_Menu != null)
				{
					PopupMenu.showPopup(ViewEntryActivity.this, pos_Menu, btn_Settings.getWidth(),
							btn_Settings.getHeight());
				}
			}
		});
		
		btn_Back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				try
				{
					// Sets the shared flag before finishing, the same step onBackPressed takes, so
					// the system back key and this button leave the same state.
					AppPreferenceManager.setBoolean("activityresult", true);
					finish();
				}
				catch(Throwable e)
				{
					e.printStackTrace();	
				}				
			}
		});
		
		btn_Remove.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				easyTracker.send(MapBuilder.createEvent("Clicked", "Remove Button", "View Entry Page", null).build());				
				// The dialog is not cancelable, so the back key does not dismiss it. Yes removes
				// the entry and No just closes the dialog.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ViewEntryActivity.this);
				 
								// set title
				alertDialogBuilder.setTitle("Remove Diary");
 
								// set dialog message
				alertDialogBuilder
						.setMessage("Do you want to really remove this Diary?")
						.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) 
							{
								// RemoveDiary uses the lists loaded for the current page, so the
								// entry removed is the one shown when Yes is tapped; the activity
								// then finishes instead of showing the remaining pages.
								RemoveDiary();
								AppPreferenceManager.setBoolean("activityresult", true);
								finish();
							}
						  })
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.cancel();
							}
						});
 
								// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
 
								// show it
				alertDialog.show();			
			}
		});
		
		btn_Edit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				easyTracker.send(MapBuilder.createEvent("Clicked", "Edit Button", "View Entry Page", null).build());
				Intent i_createEntry = new Intent(ViewEntryActivity.this, CreateEntryActivity.class);
				i_createEntry.putExtra("isedit", true);
				// Opens the entry editor in edit mode for the current entry's ID and finishes this
				// activity, so leaving the editor does not return to this pager.
				i_createEntry.putExtra("entryid", arr_idList.get(n_Position));
				startActivity(i_createEntry);
				finish();
			}
		});
		
		btn_Facebook.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				easyTracker.send(MapBuilder.createEvent("Clicked", "Facebook Button", "View Entry Page", null).build());
				Toast.makeText(ViewEntryActivity.this, "Your diary entry is being shared on Facebook...",
			    												 Toast.LENGTH_LONG).show();
				boolean PhotoFlag;
				String photopath="";
				Intent intent = new Intent(ViewEntryActivity.this, ShareOnFacebook1.class);						
				AppPreferenceManager.setBoolean("activityresult", true);
				
				// Picks the first photo row whose ID equals the entry's Entry ID. With no matching
				// row the path stays empty, photoflag is sent as false and no photoroute extra is
				// added; with a match the route is sent and photoflag is true.
				for(int n_for = 0; n_for < m_DiaryPhotoList.size(); n_for++)
				{
					if(m_DiaryPhotoList.get(n_for).getID().equals(m_DiaryList.get(0).getEntryID()) )
					{
						photopath = m_DiaryPhotoList.get(n_for).getRoute();
						break;
					}
				}
				
				if(!photopath.equals(""))	//Photo was selected
				{	
					PhotoFlag = true;
				}
				else
				{
					PhotoFlag =false;
				}
				
				if(PhotoFlag != false)	//Photo was selected
				{				
					intent.putExtra("photoroute", photopath);
				}
				intent.putExtra("photoflag", PhotoFlag);
				intent.putExtra("content", m_DiaryList.get(0).getContent());
				startActivity(intent);
			}
		});
		
		btn_Twitter.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				easyTracker.send(MapBuilder.createEvent("Clicked", "Twitter Button", "View Entry Page", null).build());
				// Posting happens only after authorization completes, in
				// ResponseListener.onComplete, which reads the current entry at that moment.
				mShareAdapter.authorize(ViewEntryActivity.this, Provider.TWITTER);
			}
		});
		
		btn_Instagram.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				easyTracker.send(MapBuilder.createEvent("Clicked", "Instagram Button", "View Entry Page", null).build());
				String photopath = "";				
				try 
				{
					Intent instagramIntent = new Intent(android.content.Intent.ACTION_SEND);
					// Uses the same photo lookup as the Facebook button: the first photo row whose
					// ID equals the entry's Entry ID.
					for(int n_for = 0; n_for < m_DiaryPhotoList.size(); n_for++)
					{
						if(m_DiaryPhotoList.get(n_for).getID().equals(m_DiaryList.get(0).getEntryID()) )
						{
							photopath = m_DiaryPhotoList.get(n_for).getRoute();
							break;
						}
					}
					
					// With a photo, the intent carries the image file as a stream plus the entry
					// text and is started directly, limited to the Instagram package. If no
					// installed app matches, startActivity throws ActivityNotFoundException and
					// the toast is shown. Without a photo, plain text is offered through a
					// chooser.
					if(!photopath.equals(""))
					{
						File imagePath = new File(photopath);
				    	instagramIntent.setType("image/*");
						instagramIntent.setPackage("com.instagram.android");
						instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						instagramIntent.putExtra(android.content.Intent.EXTRA_TEXT,m_DiaryList.get(0).getContent());
						instagramIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
						AppPreferenceManager.setBoolean("activityresult", true);
						startActivity(instagramIntent);
					}
					else
					{
						instagramIntent.setType("text/plain");
						instagramIntent.setPackage("com.instagram.android");
						instagramIntent.putExtra(android.content.Intent.EXTRA_TEXT,m_DiaryList.get(0).getContent());
						AppPreferenceManager.setBoolean("activityresult", true);
						startActivity(Intent.createChooser(instagramIntent, "Share image using"));						
					}									
				}
				catch (ActivityNotFoundException e)
				{
					Toast.makeText(ViewEntryActivity.this,"You need to install Instagram app", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// A tap on the pager itself takes the same path as the edit button.
		mPager.setOnClickListener(new OnClickListener() 
		{		
		@Override
			public void onClick(View arg0) 
			{
				easyTracker.send(MapBuilder.createEvent("Clicked", "Edit Button", "View Entry Page", null).build());
				Intent i_createEntry = new Intent(ViewEntryActivity.this, CreateEntryActivity.class);
				i_createEntry.putExtra("isedit", true);
				i_createEntry.putExtra("entryid", arr_idList.get(n_Position));
				startActivity(i_createEntry);
				finish();
			}
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		// Runs on both gaining and losing focus and overwrites pos_Menu each time with the
		// settings button's on-screen coordinates, which PopupMenu uses to place the menu.
		int[] location = new int[2];
		btn_Settings.getLocationOnScreen(location);
		pos_Menu = new Point();
		pos_Menu.x = location[0];
		pos_Menu.y = location[1];
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Either request code with RESULT_OK reapplies the theme, which also rebuilds the pager.
		if (requestCode == 1895 && resultCode == Activity.RESULT_OK) 
		{
			
			initTheme();
		}
		
		if (requestCode == 1896 && resultCode == Activity.RESULT_OK) 
		{
			
			initTheme();
		}
	}
	
	/*
	 * This function is to delete all informations corresponding to that entry block ID.. 
	 * It erase all information from local storage and DB as well.
	 */
	public void RemoveDiary()
	{
		//1. remove from DiaryPhoto DB 
		if(m_DiaryPhotoList.size()>0)
		{
			// Each matching photo has its file deleted before its database row, and the in-memory
			// list is pruned only after this pass, so indexes stay valid while deleting.
			// m_DiaryList must hold at least one row.
			for(int nFor = 0; nFor< m_DiaryPhotoList.size(); nFor++)
			{
				if(m_DiaryPhotoList.get(nFor).getID().equals(m_DiaryList.get(0).getEntryID()))
				{
					//remove from local storage
					GlobalFunctions.deleteFile(m_DiaryPhotoList.get(nFor).getRoute());
					//remove from DB
					DatabaseManager.getInstance().deleteDiaryPhoto(m_DiaryPhotoList.get(nFor));
				}
			}
			
			//remove from DiaryPhotoList
			for(int nFor = 0; nFor< m_DiaryPhotoList.size(); nFor++)
			{
				if(m_DiaryPhotoList.get(nFor).getID().equals(m_DiaryList.get(0).getEntryID()))
				{
					// Decrementing after the removal makes the loop check the same index again,
					// since later items shift down. For example, with matching rows at 0 and 1,
					// removing index 0 moves the second row to 0; nFor becomes -1, the loop raises
					// it to 0, and that row is removed too.
					m_DiaryPhotoList.remove(nFor--);
				}
			}
		}
		
		//2. remove from DiaryVoice table
		if(m_DiaryVoiceList.size()>0)
		{
			// Voice rows follow the same steps as photos: the file first, then the database row,
			// then list pruning.
			for(int nFor = 0; nFor< m_DiaryVoiceList.size(); nFor++)
			{
				if(m_DiaryVoiceList.get(nFor).getID().equals(m_DiaryList.get(0).getEntryID()))
				{
					//remove from local storage
					GlobalFunctions.deleteFile(m_DiaryVoiceList.get(nFor).getRoute());
					//remove from DB
					DatabaseManager.getInstance().deleteDiaryVoice(m_DiaryVoiceList.get(nFor));
				}
			}
			
			//remove from DiaryVoiceList
			for(int nFor = 0; nFor< m_DiaryVoiceList.size(); nFor++)
			{
				if(m_DiaryVoiceList.get(nFor).getID().equals(m_DiaryList.get(0).getEntryID()))
				{
					m_DiaryVoiceList.remove(nFor--);
				}
			}
		}
		
		//3. remove from Diary table
		DatabaseManager.getInstance().deleteDiary(m_DiaryList.get(0));
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() 
	{
		// Sets the same flag as the back button, so the system back key counts as an in-app exit.
		AppPreferenceManager.setBoolean("activityresult", true);
		super.onBackPressed();			
	}	
	
	private final class MessageListener implements SocialAuthListener<Integer> 
	{
		@Override
		public void onExecute(String provider, Integer status)
		{
			// 200, 201 and 204 are HTTP success codes; any other status is reported as not posted.
			if (status == 200 || status == 201 || status == 204) 
				Toast.makeText(ViewEntryActivity.this, "Message posted on " + provider, Toast.LENGTH_LONG).show();
			else
				Toast.makeText(ViewEntryActivity.this, "Message not posted on " + provider, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SocialAuthError e)
		{			
		}
	}
	
	private final class ResponseListener implements DialogListener 
	{
		@Override
		public void onComplete(Bundle values)
		{			
			// The text is trimmed in two steps. Text over 140 characters becomes its first 136
			// plus "...", which is 139 characters. Then, below, any text over 100 becomes its
			// first 97 characters plus "...". For example, 150 characters end as 100, and 120
			// characters skip the first cut and also end at 100.
			String shareContent = m_DiaryList.get(0).getContent();
			if (shareContent.length() > 140)
				shareContent = shareContent.substring(0, 136) + "...";
			Log.d("Share-Menu", "Authentication Successful");
			// Get name of provider after authentication
			final String providerName = values.getString("provider");
			Log.d("Share-Bar", "Provider Name = " + providerName);
			Toast.makeText(ViewEntryActivity.this, providerName + " connected", Toast.LENGTH_SHORT).show();
			Bitmap bmpPhoto = null;
			// Takes the first photo whose ID equals the entry's Entry ID; if no photo matches or
			// BitmapFactory returns null, the status-update branch posts text only.
			for (int i=0; i<m_DiaryPhotoList.size(); i++)
			{
				if (m_DiaryPhotoList.get(i).getID().equals(m_DiaryList.get(0).getEntryID()) == true)
				{
					String filename = m_DiaryPhotoList.get(i).getRoute();
					bmpPhoto = BitmapFactory.decodeFile(filename);
					break;
				}
			}
			try
			{
				if (bmpPhoto != null)
				{
					if (shareContent.length() > 100)
						mShareAdapter.uploadImageAsync(shareContent.subSequence(0, 97) + "...",
									"Diary.jpg", bmpPhoto, 20, new MessageListener());
					else
						mShareAdapter.uploadImageAsync(shareContent, 
									"Diary.jpg", bmpPhoto, 20, new MessageListener());
				}
				else
				{
					if (shareContent.length() > 100)
						mShareAdapter.updateStatus(shareContent.subSequence(0, 97) + "...", 
									new MessageListener(), true);
					else
						mShareAdapter.updateStatus(shareContent, 
									new MessageListener(), true);
				}
			}
			catch (Exception e) 
			{
				// An exception while starting the post is only printed; the result of a started
				// post arrives in MessageListener.onExecute.
				e.printStackTrace();
			}
		}
		@Override
		public void onError(SocialAuthError error) 
		{			
			error.printStackTrace();
			Log.d("Share-Menu", error.getMessage());
		}
		@Override
		public void onCancel()
		{			
			Log.d("Share-Menu", "Authentication Cancelled");
		}
		@Override
		public void onBack() 
		{			
			Log.d("Share-Menu", "Dialog Closed by pressing Back Key");
		}		
	}
	
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter 
	{
		public ScreenSlidePagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}
		
		@Override
	    public Fragment getItem(int position) 
	    {
			// Each page gets a new fragment that carries its position and the entry ID at that
			// position; FragmentStatePagerAdapter may destroy and recreate pages as the user
			// swipes.
			ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
			Bundle args = new Bundle();
			args.putInt("PAGE_NUMBER", position);
			args.putString("ID", arr_idList.get(position));
			fragment.setArguments(args);
			return fragment;
	    }
	
		@Override
        public int getCount() 
        {
			// The count comes from the entrycount extra, not from arr_idList's size, and getItem
			// reads arr_idList up to n_DiaryCount - 1, so the two must agree.
			return n_DiaryCount;
        }
	}
}
