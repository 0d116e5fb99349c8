/*
 * Turns the reminder alarm broadcast into a start of ReminderService.
 */
package com.bratetra.diarypaid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratetra.diarypaid.service.ReminderService;
import com.bratetra.diarypaid.service.WakeReminderIntentService;

/**
 * Receives ReminderManager's alarm and starts ReminderService under a wake lock.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The lock is taken before startService so the device stays awake after this method
		// returns, until the service's onHandleIntent releases it.
		WakeReminderIntentService.acquireStaticLock(context);
		context.startService(new Intent(context, ReminderService.class));
	}
}
