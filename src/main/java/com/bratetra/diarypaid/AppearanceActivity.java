/*
 * Lets the user edit the theme and the font type, size and colour for titles and content, all
 * stored as ints in the default SharedPreferences. initValues copies the seven stored values into
 * fields. Taps on the list change those fields, either through the ThemeActivity result or through
 * a FontDialog. Only the OK button writes the fields back and returns RESULT_OK, while Cancel and
 * back leave the stored values as they were. The same bFromBack and "activityresult" check as the
 * other screens decides whether the password dialog appears on return.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.util.ArrayList;

public class AppearanceActivity extends Activity{

	ListView lst_FontSettings;
	ArrayList<String> str_Lists;
	Button btn_OK, btn_Cancel;
	/**
	 * Working copies of the stored settings. They change in memory only and are persisted together
	 * by the OK button.
	 */
	public int n_SelectedTheme;
	public int n_SelectedTitleFont, n_SelectedTitleSize, n_SelectedTitleColor, n_SelectedContentFont, n_SelectedContentSize, n_SelectedContentColor;
	/**
	 * n_Type is the list position of the font dialog opened last (1 to 6), and n_Result is the
	 * value read from that dialog when it closes.
	 */
	public int n_Type, n_Result;
	
	boolean bFromBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appearnace);
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		// initValues runs before init so the fields already hold the stored values when any list
		// tap or button uses them. It also resets bFromBack.
		initValues();
		init();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		bFromBack = true;
		super.onStop();
	}
	@Override
	protected void onResume() {
		// Prompts for the password only after a stop, and only while "activityresult" is false. It
		// then sets the flag so the prompt is not repeated.
		if (bFromBack) {
			if(!AppPreferenceManager.getBoolean("activityresult", false)){
				GlobalFunctions.showPasswordDlg(AppearanceActivity.this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			bFromBack = false;
		}
		super.onResume();
	}
	public void initValues() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		bFromBack = false;
		// Defaults when nothing is stored: theme, font types and colours 0, sizes 1. Each key here
		// must match the key the OK button writes, including "font_titlecolore".
		n_SelectedTheme = sp.getInt("theme", 0);
		n_SelectedTitleFont = sp.getInt("font_titletype", 0);
		n_SelectedTitleSize = sp.getInt("font_titlesize", 1);
		n_SelectedTitleColor = sp.getInt("font_titlecolore", 0);
		n_SelectedContentFont = sp.getInt("font_contenttype", 0);
		n_SelectedContentColor = sp.getInt("font_contentcolor", 0);
		n_SelectedContentSize = sp.getInt("font_contentsize", 1);
	}
	
	public void init() {
		lst_FontSettings = (ListView)findViewById(R.id.lst_settings_font);
		btn_OK = (Button)findViewById(R.id.bt_fontsetting_ok);
		btn_Cancel = (Button)findViewById(R.id.bt_fontsetting_cancel);
		str_Lists = new ArrayList<String>();
		str_Lists.add("Change Theme");
		str_Lists.add("Title Font Type");
		str_Lists.add("Title Font Size");
		str_Lists.add("Title Font Color");
		str_Lists.add("Content Font Type");
		str_Lists.add("Content Font Size");
		str_Lists.add("Content Font Color");		
		// The row order is fixed. Position 0 opens the theme screen, and positions 1 to 6 map, in
		// this order, onto the six font fields.
		ArrayAdapter<String> str_Adapter = new ArrayAdapter<String>(this, R.layout.listitem_layout, str_Lists);
		lst_FontSettings.setAdapter(str_Adapter);
		lst_FontSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position == 0) {
					Intent intent_Theme = new Intent(AppearanceActivity.this, ThemeActivity.class);
					// Request code 1895 is the one onActivityResult checks before it takes the
					// chosen theme.
					startActivityForResult(intent_Theme, 1895);
				} else {
					// Kept in a field so the dismiss listener can tell which setting the dialog
					// edited. For example, tapping "Content Font Size" at position 5 gives n_Type
					// 5.
					n_Type = position;
					// The dialog receives the type plus all six current values, so it can start
					// from the present selection.
					final FontDialog dlg = new FontDialog(AppearanceActivity.this, n_Type, n_SelectedTitleFont, n_SelectedTitleSize, n_SelectedTitleColor, n_SelectedContentFont, n_SelectedContentSize, n_SelectedContentColor);
					dlg.setCanceledOnTouchOutside(false);
					dlg.show();
					dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					// A cancelled dialog is also dismissed, so this listener runs on every close
					// and always copies getResult into the matching field.
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							n_Result = dlg.getResult();
							// Subtracting 1 maps list positions 1 to 6 onto cases 0 to 5. For
							// example, position 5 gives case 4, which sets n_SelectedContentSize.
							switch(n_Type-1){
							case 0:
								n_SelectedTitleFont = n_Result;
								break;
							case 1:
								n_SelectedTitleSize = n_Result;
								break;
							case 2:
								n_SelectedTitleColor = n_Result;
								break;
							case 3:
								n_SelectedContentFont = n_Result;
								break;
							case 4:
								n_SelectedContentSize = n_Result;
								break;
							case 5:
								n_SelectedContentColor = n_Result;
								break;
							}
						}
					});
				}
			}
		});
		
		btn_OK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the flag before finishing so the screen that comes back does not ask for
				// the password.
				AppPreferenceManager.setBoolean("activityresult", true);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("theme", n_SelectedTheme);
				editor.putInt("font_titletype", n_SelectedTitleFont);
				editor.putInt("font_titlecolore", n_SelectedTitleColor);
				editor.putInt("font_titlesize", n_SelectedTitleSize);
				editor.putInt("font_contenttype", n_SelectedContentFont);
				editor.putInt("font_contentsize", n_SelectedContentSize);
				editor.putInt("font_contentcolor", n_SelectedContentColor);
				// commit writes synchronously, so the new values are stored before finish returns
				// control to the caller.
				editor.commit();
				
				// The intent carries no extras; the caller gets only the result code.
				Intent fontIntent = new Intent();
				setResult(RESULT_OK, fontIntent);
				finish();
			}
		});
		
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppPreferenceManager.setBoolean("activityresult", true);
				Intent fontIntent = new Intent();
				// Cancel returns RESULT_CANCELED and writes nothing, so every change made on this
				// screen is dropped.
				setResult(RESULT_CANCELED, fontIntent);
				finish();				
			}
		});
		
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The extra is read only for this request code with RESULT_OK, and the current theme is
		// kept when the "theme" extra is absent.
		if (requestCode == 1895 && resultCode == RESULT_OK) {
			n_SelectedTheme = data.getIntExtra("theme", n_SelectedTheme);			
		}
	};
	
	@Override
	public void onBackPressed() {
		AppPreferenceManager.initializePreferenceManager(this);
		// Marks the flag before leaving, as OK and Cancel do, so the returning screen does not
		// prompt.
		AppPreferenceManager.setBoolean("activityresult", true);
		super.onBackPressed();
	}
}
