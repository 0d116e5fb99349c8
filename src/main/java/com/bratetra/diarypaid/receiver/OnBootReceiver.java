/*
 * On any broadcast it receives, re-arms the reminder through ReminderManager when the
 * "reminderswitch" preference is on, using the saved hour and minute.
 */
package com.bratetra.diarypaid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ComponentInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bratetra.diarypaid.util.ReminderManager;

import java.util.Calendar;
import java.util.Date;

public class OnBootReceiver extends BroadcastReceiver {
    private static final String TAG = ComponentInfo.class
            .getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Create a new ReminderManager
        ReminderManager reminderMgr = new ReminderManager(context);
        Calendar cal = Calendar.getInstance();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The switch defaults to off, and the time defaults to 19:00.
        if(sp.getBoolean("reminderswitch", false)){
        	int _hour = sp.getInt("reminderhour", 19);
        	int _minute = sp.getInt("reminderminute", 0);
            // setHours and setMinutes change only those fields of today's date, so the current
            // seconds and milliseconds are kept.
            Date date = new Date();
            date.setHours(_hour);
            date.setMinutes(_minute);
            cal.setTime(date);
            // Calendar.HOUR is the 12-hour value and is joined to the minute with no separator, so
            // 19:05 logs as "75".
            Log.e("setTime",""+cal.get(Calendar.HOUR)+cal.get(Calendar.MINUTE));
            reminderMgr.setReminder(cal);
        }
    }
    
}
