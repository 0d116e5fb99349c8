/*
 * Lets the user set a daily diary reminder: a list offers a day-of-week picker and a time picker,
 * and a checkbox turns the reminder on or off. Hour, minute and the on/off flag live in the
 * default shared preferences, read once in init and written back on each change. Picking a time
 * flows from onCreateDialog's TimePickerDialog to mTimeSetListener and then to updateDisplay,
 * which saves the time, turns the switch on and passes a Calendar to ReminderManager. onStop and
 * onResume together ask for the password again when the screen returns after being stopped, unless
 * the shared "activityresult" flag is already true.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;
import com.bratetra.diarypaid.util.ReminderManager;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderActivity extends Activity {
	
	/**
	 * Set in onStop and cleared in onResume, so the password check runs only on a return from the
	 * stopped state, not on the first resume after onCreate.
	 */
	private boolean bFromBack;

	int n_Hour;
	int n_Minute;
	boolean bSwitch;

	CheckBox chk_Switch;
	ListView lst_Reminder;
	ArrayList<String> str_Lists;
	
	static final int TIME_DIALOG_ID = 0;
	SharedPreferences sp;
	
	ReminderManager mReminder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diaryreminder);
		mReminder = new ReminderManager(this);
		bFromBack = false;
		init();
	}
	@Override
	protected void onStop(){
		bFromBack = true;
		super.onStop();
	}
	@Override
	protected void onResume(){
		if(bFromBack){
			// The flag is set to true right after the dialog is shown, so one return shows at most
			// one password dialog; onBackPressed sets the same flag before leaving.
			if(!AppPreferenceManager.getBoolean("activityresult", false))
			{
				GlobalFunctions.showPasswordDlg(this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			bFromBack = false;
		}
		super.onResume();
	}
	
	public void init() {
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Stored defaults are 19:00 with the reminder off, until the user turns it on or picks a
		// time.
		n_Hour = sp.getInt("reminderhour", 19);
		n_Minute = sp.getInt("reminderminute", 0);
		bSwitch = sp.getBoolean("reminderswitch", false);

		chk_Switch = (CheckBox) findViewById(R.id.chk_reminder_switch);
		chk_Switch.setChecked(bSwitch);

		lst_Reminder = (ListView) findViewById(R.id.lst_reminder);

		str_Lists = new ArrayList<String>();

		str_Lists.add(getResources().getString(R.string.str_reminder_dayofweek));
		str_Lists.add(getResources().getString(R.string.str_reminder_time));

		ArrayAdapter<String> str_Adapter = new ArrayAdapter<String>(this,
				R.layout.listitem_layout, str_Lists);
		lst_Reminder.setAdapter(str_Adapter);

		lst_Reminder
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == 0) {
							Intent intent_Day = new Intent(ReminderActivity.this,
									DayofWeekDialog.class);
							startActivityForResult(intent_Day, -1);
						} else if (position == 1) {
							// Shows the dialog that onCreateDialog builds for this id.
							showDialog(TIME_DIALOG_ID);
						}
					}
				});

		chk_Switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the field rather than reading the checkbox's own state, then forces the
				// checkbox to match it; only the stored flag changes here, and no ReminderManager
				// call is made.
				if (bSwitch) {
					bSwitch = false;
				} else {
					bSwitch = true;
				}
				chk_Switch.setChecked(bSwitch);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("reminderswitch", bSwitch);
				editor.commit();
			}
		});
	}

	private void updateDisplay() {
		// Choosing a time always turns the reminder on, both on screen and in storage.
		bSwitch = true;
		chk_Switch.setChecked(bSwitch);

		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("reminderhour", n_Hour);
		editor.putInt("reminderminute", n_Minute);
		editor.putBoolean("reminderswitch", bSwitch);
		editor.commit();
		
		// Starts from the current moment, so the reminder lands on today's date at the chosen
		// time; for example 19:30 gives HOUR_OF_DAY 19, AM_PM PM and HOUR 7, which resolve to 7:30
		// PM.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.MINUTE, n_Minute);
		mCalendar.set(Calendar.HOUR_OF_DAY, n_Hour);
		if(n_Hour >= 12)
			mCalendar.set(Calendar.AM_PM, Calendar.PM);
		else
			mCalendar.set(Calendar.AM_PM, Calendar.AM);
		// AM_PM was set last, so the time is resolved from HOUR and AM_PM
		mCalendar.set(Calendar.HOUR, n_Hour % 12);
		// Clearing the seconds makes the reminder fall at the start of the chosen minute.
		mCalendar.set(Calendar.SECOND, 0);
		mReminder.setReminder(mCalendar);
		Log.e("AlarmTime", n_Hour + ":" + n_Minute);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			// The last argument false shows the picker in 12-hour mode; the listener still
			// receives hourOfDay in the 0 to 23 range.
			dialog = new TimePickerDialog(this, mTimeSetListener, n_Hour,
					n_Minute, false);
			break;

		}
		return dialog;
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			n_Hour = hourOfDay;
			n_Minute = minute;
			updateDisplay();
		}
	};

	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	public void onBackPressed() {
		// The preference manager is initialized before the flag is written, so the write does not
		// depend on any earlier setup.
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		AppPreferenceManager.setBoolean("activityresult", true);
		super.onBackPressed();
	}

}
