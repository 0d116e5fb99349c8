/*
 * Shows a single-choice list of five theme names, with the saved "theme" preference checked, and
 * returns the tapped position to the caller as a "theme" extra with RESULT_OK before closing. It
 * also shows a password dialog when the screen resumes after being stopped, while the
 * "activityresult" flag is false.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.util.ArrayList;

public class ThemeActivity extends Activity {
	ListView	lst_Themes;
	ArrayList<String>	str_Lists;	
	public int n_Selected;
	/**
	 * Set in onStop and cleared in onResume, so the password check skips the first launch and runs
	 * only on a return after the screen was stopped.
	 */
	private boolean bFromBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_theme);
		bFromBack = false;
		init();
	}
	@Override
    protected void onStop() {
		bFromBack = true;  		
        super.onStop();
    }
	@Override
	protected void onResume() {		
		if(bFromBack)
		{
			// ask for the password once when coming back to this screen
			if ( !AppPreferenceManager.getBoolean("activityresult", false) ){					
				GlobalFunctions.showPasswordDlg(this);
				// Setting the flag keeps later resumes from showing the dialog again while it
				// stays true.
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			bFromBack = false;
		}
		super.onResume();
	}
	public void init()
	{
		lst_Themes = (ListView) findViewById(R.id.lst_themes);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
		int n_Theme;
		// A missing or -1 value falls back to 0, the first entry; a stored 3 checks the fourth
		// entry.
		if(sp.getInt("theme", -1) == -1)
			n_Theme = 0;
		else
			n_Theme = sp.getInt("theme", -1);
		// The order sets positions 0 to 4, which are both the values sent back and the indexes
		// matched against the saved preference.
		str_Lists = new ArrayList<String>();
		str_Lists.add(getResources().getString(R.string.str_theme_black));
		str_Lists.add(getResources().getString(R.string.str_theme_brown));
		str_Lists.add(getResources().getString(R.string.str_theme_blue));
		str_Lists.add(getResources().getString(R.string.str_theme_pink));
		str_Lists.add(getResources().getString(R.string.str_theme_vampire));
		ArrayAdapter<String> str_Adapter = new ArrayAdapter<String>(this,
				  android.R.layout.simple_list_item_single_choice,str_Lists);
		lst_Themes.setAdapter(str_Adapter);
		lst_Themes.setItemChecked(n_Theme, true);
		lst_Themes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent_ok = new Intent();  			  
				intent_ok.putExtra("theme",position);
				setResult(RESULT_OK, intent_ok);
				finish();
				// This still runs after finish(), because finish only schedules the activity to
				// close.
				n_Selected = position;
			}
		});
	}
}
