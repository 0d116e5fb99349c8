/*
 * Lets the user pick reminder days of the week in a multiple-choice list and saves the choice to
 * the default SharedPreferences. Seven booleans, read with keys from Constants.kREMINDER_WEEKS,
 * are loaded into b_checkedDays, mirrored into the list's check marks, toggled by row clicks, and
 * written back only when Apply is pressed. Apply returns RESULT_OK and Close returns
 * RESULT_CANCELED, both with the launching intent.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.bratetra.diarypaid.util.Constants;

import java.util.ArrayList;

public class DayofWeekDialog extends Activity {

	ArrayAdapter<String> str_Adapter;
	ArrayList<String> str_Lists;
	ListView lst_Days;
	Button btn_Apply;
	Button btn_Close;
	
	/**
	 * Holds one flag per day; index i matches both the key Constants.kREMINDER_WEEKS[i] and the
	 * row label Constants.WEEKS[i], and a missing key defaults to false.
	 */
	boolean[] b_checkedDays;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reminderday);
		
		initVariables();
		initUI();
		
		setEvents();
	}
	
	public void initVariables(){
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		b_checkedDays = new boolean[7];
		for(int i=0;i<7;i++)
		{
			b_checkedDays[i] = sp.getBoolean(Constants.kREMINDER_WEEKS[i], false);
		}
		
		str_Lists = new ArrayList<String>();
		for(int i=0;i<7;i++)
		{
			str_Lists.add(Constants.WEEKS[i]);
		}
		
		str_Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, str_Lists);
	}
	
	public void initUI(){
		lst_Days = (ListView)findViewById(R.id.lst_reminder_dayofweek);
		lst_Days.setAdapter(str_Adapter);
		
		// Runs after setAdapter, so the seven rows exist when their check state is set from the
		// stored flags.
		for(int i=0;i<7;i++)
		{
			if(b_checkedDays[i] == true)
			{
				lst_Days.setItemChecked(i, true);
			}
			else
			{
				lst_Days.setItemChecked(i, false);
			}
		}
		btn_Apply = (Button)findViewById(R.id.btn_reminder_apply);
		btn_Close = (Button)findViewById(R.id.btn_reminder_close);
	}
	
	public void setEvents(){
		btn_Apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Commits each day's flag synchronously before the result is set, so the stored
				// values are already updated when RESULT_OK is delivered.
				for(int i=0;i<7;i++){
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean(Constants.kREMINDER_WEEKS[i], b_checkedDays[i]);
					ed.commit();
				}
				
				Intent entryIntent = getIntent();
				
				
				setResult(RESULT_OK, entryIntent);
				
				finish();
			}
		});
		
		btn_Close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Close writes nothing, so the stored days stay as they were when the screen
				// opened.
				Intent entryIntent = getIntent();
				
				setResult(RESULT_CANCELED, entryIntent);
				
				finish();
			}
		});
		
		lst_Days.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The array, not the list, holds the state: a click flips the stored flag and sets
				// the row's check to match. For example, a day loaded as true becomes false on the
				// first tap and true again on the second.
				if(b_checkedDays[position]==true)
				{
					lst_Days.setItemChecked(position, false);
					b_checkedDays[position] = false;
				}
				else
				{
					lst_Days.setItemChecked(position, true);
					b_checkedDays[position] = true;
				}
			}
		});
	}
}
