/*
 * Launch screen that prepares app data and then decides whether to require a password. onCreate
 * fills an empty category or tag list with the standard entries, writes both lists back and
 * creates the diary folders on external storage. showPasswordDlg then reads the saved password.
 * With none set, MainActivity opens after one second. With one set, a password dialog is shown,
 * and MainActivity opens only after that dialog is cancelled.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.Constants;

import java.io.File;
import java.util.ArrayList;

public class SplashActivity extends Activity {

	String str_Password, str_Question, str_Answer;
	boolean b_Password, b_Pass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		// The manager must be initialized before getArray and setArray are used below.
		AppPreferenceManager.initializePreferenceManager(this);
		ArrayList<String> arrCatTemp, arrTagTemp;
		arrCatTemp = AppPreferenceManager.getArray("category_list", "");
		arrTagTemp = AppPreferenceManager.getArray("tag_list", "");
		
		//Add Initial Standard Categories and Standard Tags.
		if(arrTagTemp.size() == 0)
		{
			// Seeding happens only for an empty list, so a list the user has edited, even down to
			// one entry, is kept; both lists are written back below either way.
			for(int i = 0; i < Constants.STANDARD_TAGS.length; i++)
			{
				arrTagTemp.add(Constants.STANDARD_TAGS[i]);
			}
		}
		
		if(arrCatTemp.size() == 0)
		{
			for(int i = 0; i < Constants.STANDARD_CATEGORIES.length; i++)
			{
				arrCatTemp.add(Constants.STANDARD_CATEGORIES[i]);
			}
		}
		
		AppPreferenceManager.setArray("category_list", arrCatTemp);
		AppPreferenceManager.setArray("tag_list", arrTagTemp);
		
		//Create Basic Folders For Diary in SDCard.
		String filepath_root = Environment.getExternalStorageDirectory().getPath() + "/" + "Diary Database";
		// mkdir creates only one level, so the root must exist before the Photos and AudioRecorder
		// folders are created inside it.
		File fileroot = new File(filepath_root);
		if(!fileroot.exists())
		{
			fileroot.mkdir();
		}
		String filepath = Environment.getExternalStorageDirectory().getPath() + "/" + "Diary Database" + "/" + "Photos";
		File file = new File(filepath);
		if(!file.exists())
		{
			file.mkdir();
		}
		
		filepath = Environment.getExternalStorageDirectory().getPath() + "/" + "Diary Database" + "/" + "AudioRecorder";
		file = new File(filepath);
		if(!file.exists())
		{
			file.mkdir();
		}
				
		// The backup folder sits beside the database folder, not inside it.
		filepath = Environment.getExternalStorageDirectory().getPath() + "/" + "Diary Backup";
		file = new File(filepath);
		if(!file.exists())
		{
			file.mkdir();
		}
		//Check Password Setting.
		showPasswordDlg();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	public void showPasswordDlg()
	{
		// An empty or missing password means none is set; the question and answer are read only
		// when a password exists, and they are passed to the dialog.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if(sp.getString("password", "").equals(""))
		{
			b_Password = false;
		}
		else
		{
			b_Password = true;
			str_Password = sp.getString("password", "");
			str_Question = sp.getString("question", "");
			str_Answer = sp.getString("answer", "");
		}
		
		if(!b_Password)
		{
			// The one-second delay keeps the splash visible; finishing afterwards removes the
			// splash from the back stack, so pressing back in MainActivity does not return here.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
					SplashActivity.this.startActivity(mainIntent);
					SplashActivity.this.finish();
				}
			}, 1000);
		}
		else
		{
			CheckPasswordDlg dlg = new CheckPasswordDlg(SplashActivity.this, str_Password, str_Question, str_Answer);
			// Touches outside the dialog neither cancel it nor are blocked: FLAG_NOT_TOUCH_MODAL
			// passes them to the window behind, and clearing FLAG_DIM_BEHIND leaves the splash
			// undimmed.
			dlg.setCanceledOnTouchOutside(false);
			Window window = dlg.getWindow();
	        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
	                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	        dlg.show();
	        // Cancelling the dialog is the only path from here to MainActivity, after the same
	        // one-second delay.
	        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
							SplashActivity.this.startActivity(mainIntent);
							SplashActivity.this.finish();
						}
					}, 1000);
				}
			});
	        
	        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
	        
	        // Swallowing the back key stops it from cancelling the dialog, so back cannot skip the
	        // password check.
	        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true; // swallow the back key
					}
					return false;
				}
			});
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
}
