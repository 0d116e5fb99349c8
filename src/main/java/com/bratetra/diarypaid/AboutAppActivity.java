/*
 * Shows a fixed description of the app's features on a screen with a close button, and may ask for
 * the password again when the user returns to it. onStop sets bFromBack, and onResume shows the
 * password dialog only when bFromBack is set and the shared "activityresult" flag is false. After
 * the prompt, onResume sets the flag to true and clears bFromBack. onPause sets the flag to true
 * before every stop, so the prompt appears only if the flag has gone back to false between the
 * pause and the resume.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

public class AboutAppActivity extends Activity {

	ImageButton btnClose;
	TextView txtAbout;

	/**
	 * True once the screen has been stopped. It marks the next onResume as a return from another
	 * screen rather than the first start.
	 */
	boolean bFromBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_aboutapp);
		// Prepares AppPreferenceManager so that onResume and onPause can read and write the
		// "activityresult" flag through it.
		AppPreferenceManager.initializePreferenceManager(AboutAppActivity.this);
		// Starting false means the first onResume after creation never prompts for the password.
		bFromBack = false;
		txtAbout = (TextView) findViewById(R.id.txt_about_description);
		btnClose = (ImageButton) findViewById(R.id.btn_about_close);
		txtAbout.setText("Life Diary has 5 awesome themes(even a Vampire Diary theme!), as well as many options for customizing fonts size, color and type - allowing you to fully customize how your diary looks." + "\nLife Diary allows you to password protect your diary, so that you and only you can access your diary entries." + "\nLife Diary allows you to attach photos and audio records to any diary entries, ensuring that you record everything - not just text." +"\nLife Diary allows you to associate 35 various emotions with each diary entry - so you can record exactly how you were feeling when you wrote your diary." + "\nLife Diary gives you the ability to categorize each diary entry by tag and category - so you can keep all of your diary entries neat and organized." + "\nLife Diary allows you to associate your current location with the diary entry - so that you know exactly where you were when you wrote in your diary." + "\nLife Diary's powerful search allows you to search and find diary entries by date, tag, category and even emotion - something that no other diary app allows you to do." + "\nLife Diary has powerful backup options such as manual and automatic backups to your Android device, plus syncing with Dropbox and the ability to send your diary by email - ensuring that your diary is always protected." + "\nLife Diary even has an option to set diary reminders - so that you always remember to create a diary entry." + "\nLife Diary is the one and only diary app that you will need to record all events in your life.");

		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Both conditions must hold. A resume after a stop prompts only while "activityresult" is
		// false, and setting it to true afterwards stops a second prompt on the same return.
		if (bFromBack) {
			if(!AppPreferenceManager.getBoolean("activityresult", false)){
				GlobalFunctions.showPasswordDlg(AboutAppActivity.this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			bFromBack = false;
		}
		super.onResume();

	}
	@Override
	protected void onPause() {
		// Marks the flag before the screen leaves the foreground. onResume reads this value when
		// the screen comes back.
		AppPreferenceManager.setBoolean("activityresult", true);
		super.onPause();
	}
	@Override
	protected void onStop() {
		bFromBack = true;
		super.onStop();
	}

}
