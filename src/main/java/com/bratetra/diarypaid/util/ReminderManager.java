/*
 * Schedules the single reminder broadcast to OnAlarmReceiver through AlarmManager. Scheduling
 * happens only when the "reminderswitch" preference is on, today's weekday is checked, and the
 * requested time has not passed yet.
 */
package com.bratetra.diarypaid.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bratetra.diarypaid.receiver.OnAlarmReceiver;

import java.util.Calendar;
import java.util.Date;

public class ReminderManager {
	private Context mContext;
	private AlarmManager mAlarmManager;

	public ReminderManager(Context context) {
		mContext = context;
		mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	@SuppressLint("NewApi")
	public void setReminder(Calendar when) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Boolean b_ReminderSwitch = sp.getBoolean("reminderswitch", false);
		
		if(b_ReminderSwitch==true)
		{
			Log.e("ReminderManager",""+when.getTime());
			long nCurrent=System.currentTimeMillis();
			Intent intent= new Intent(mContext, OnAlarmReceiver.class);
			// Request code 0 and the same Intent give one shared PendingIntent, so each call
			// replaces the earlier reminder. It is cancelled before the checks, so an unchecked
			// day or a past time leaves no alarm set.
			PendingIntent operation=PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			mAlarmManager.cancel(operation);
			boolean[] b_checkedDays = new boolean[7];
			for(int i=0; i<7; i++){
				b_checkedDays[i] = sp.getBoolean(Constants.kREMINDER_WEEKS[i], false);
			}
			
			// only schedule when today is one of the checked weekdays and the time is still ahead
			Date date = new Date();
			// Date.getDay returns 0 for Sunday, so Constants.kREMINDER_WEEKS needs seven keys
			// starting with Sunday.
			if(b_checkedDays[date.getDay()]){
				Log.e("ReminderManager",""+Constants.kREMINDER_WEEKS[date.getDay()]);
				if(nCurrent<=when.getTimeInMillis())
					{
						mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(),operation);
					}
			}
			
		}
	}
}
