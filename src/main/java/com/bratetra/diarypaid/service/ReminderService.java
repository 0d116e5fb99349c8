/*
 * Builds and posts the diary reminder notification when WakeReminderIntentService passes an intent
 * to doReminderWork.
 */
package com.bratetra.diarypaid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bratetra.diarypaid.R;
import com.bratetra.diarypaid.SplashActivity;
import com.bratetra.diarypaid.util.AppPreferenceManager;

public class ReminderService extends WakeReminderIntentService {
    /**
     * A fixed id means a newer reminder replaces an unread one instead of adding another.
     */
    private static final int NOTIFICATION = 0;

    public ReminderService() {
        super("ReminderService");
    }

    @Override
    void doReminderWork(Intent intent) {
        AppPreferenceManager.initializePreferenceManager(getApplicationContext());
        // Sets the "activityresult" preference flag to true before the notification is posted.
        AppPreferenceManager.setBoolean("activityresult", true);
        // Do the work that needs to be done when the reminder triggers
    	NotificationManager mgr =
    	         (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	CharSequence from = "Life Diary!";
    	int icon = R.drawable.lifediary_icon;
    	CharSequence message = "It's time to write your diary.";
    	// The notification's timestamp is the moment the reminder work runs.
    	long when = System.currentTimeMillis();
    	Intent notificationIntent =
    	         new Intent(this, SplashActivity.class);

    	// Tapping the notification starts SplashActivity through this PendingIntent.
    	PendingIntent contentIntent =
    	         PendingIntent.getActivity(this, 0, notificationIntent, 0);
    	// The ticker and the body carry the same message text, under the title "Life Diary!".
    	Notification notification = new Notification.Builder(this).setSmallIcon(icon).setTicker(message).setWhen(when)
    			.setContentTitle(from).setContentText(message).setContentIntent(contentIntent).build();
    	// FLAG_AUTO_CANCEL removes the notification once the user taps it.
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	mgr.notify(NOTIFICATION, notification);
    }
}
