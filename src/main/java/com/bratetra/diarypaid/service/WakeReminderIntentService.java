package com.bratetra.diarypaid.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * IntentService that holds a wake lock from the alarm until its reminder work is done.
 * OnAlarmReceiver takes the lock before it starts the service.
 */
public abstract class WakeReminderIntentService extends IntentService {
	private static PowerManager.WakeLock lockStatic = null;

	abstract void doReminderWork(Intent intent);

	public WakeReminderIntentService(String name) {
		super(name);
	}

	public static void acquireStaticLock(Context context) {
		getLock(context).acquire();
	}

	synchronized private static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "diarypaid:reminder");
			lockStatic.setReferenceCounted(true);
		}
		return lockStatic;
	}

	@Override
	final protected void onHandleIntent(Intent intent) {
		try {
			doReminderWork(intent);
		} finally {
			PowerManager.WakeLock lock = getLock(this);
			if (lock.isHeld())
				lock.release();
		}
	}
}
