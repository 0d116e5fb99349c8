/*
 * Tests the daily reminder. The switch, the day-of-week dialog and the time picker write
 * preferences and schedule an alarm. The alarm's broadcast starts ReminderService, which posts a
 * notification, and a boot broadcast schedules the alarm again. A second test calls
 * ReminderManager.setReminder directly, changing one condition at a time, to show when no alarm is
 * set. The fields share the application, its default preferences and a shadow alarm manager that
 * lists scheduled alarms without firing them.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.bratetra.diarypaid.receiver.OnAlarmReceiver;
import com.bratetra.diarypaid.service.ReminderService;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.ReminderManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void switchDayAndTimeScheduleTheAlarmThatNotifiesAndBootSchedulesItAgain() throws Exception {
		Calendar at = aheadToday();
		// DAY_OF_WEEK counts Sunday as 1, so minus 1 gives a 0-based index (Wednesday 4 becomes 3)
		// used both as the row of the day list and into kREMINDER_WEEKS.
		int today = at.get(Calendar.DAY_OF_WEEK) - 1;
		ReminderActivity reminder = Robolectric.buildActivity(ReminderActivity.class).setup().get();
		reminder.findViewById(R.id.chk_reminder_switch).performClick();
		assertTrue(sp.getBoolean("reminderswitch", false));

		ListView rows = (ListView) reminder.findViewById(R.id.lst_reminder);
		shadowOf(rows).performItemClick(0);
		DayofWeekDialog days = AppTestSupport.next(reminder, DayofWeekDialog.class).get();
		shadowOf((ListView) days.findViewById(R.id.lst_reminder_dayofweek)).performItemClick(today);
		days.findViewById(R.id.btn_reminder_apply).performClick();
		// Only today's flag is stored true; the other six are false.
		for (int i = 0; i < 7; i++)
			assertEquals(Constants.WEEKS[i], i == today, sp.getBoolean(Constants.kREMINDER_WEEKS[i], false));

		shadowOf(rows).performItemClick(1);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the picker to the aheadToday time; confirming it schedules the alarm.
		picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertAlarmAt(at, alarm);

		// the alarm's broadcast starts the service, which posts the notification that opens the app
		alarm.operation.send();
		AppTestSupport.idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ReminderService.class.getName(), service.getComponent().getClassName());
		// The recorded start intent is given to a service built by hand and started with flags 0
		// and start id 1.
		Robolectric.buildService(ReminderService.class, service).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for the notification in up to 250 rounds of 20 ms each (about 5 s), idling the
		// main looper every round, before get(0) would fail.
		for (int i = 0; i < 250 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Notification posted = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("It's time to write your diary.", shadowOf(posted).getContentText().toString());
		assertEquals(SplashActivity.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// After a boot broadcast the alarm is scheduled again at the same day, hour and minute.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppTestSupport.idle();
		assertAlarmAt(at, alarms.getNextScheduledAlarm());
	}

	@Test
	public void reminderIsSetOnlyWhenSwitchedOnForTodayAndAhead() {
		Calendar now = Calendar.getInstance();
		Calendar ahead = (Calendar) now.clone();
		ahead.add(Calendar.HOUR_OF_DAY, 1);
		Calendar passed = (Calendar) now.clone();
		passed.add(Calendar.MINUTE, -1);
		int today = now.get(Calendar.DAY_OF_WEEK) - 1;
		ReminderManager manager = new ReminderManager(app);

		for (int i = 0; i < 7; i++)
			sp.edit().putBoolean(Constants.kREMINDER_WEEKS[i], i != today).commit();
		sp.edit().putBoolean("reminderswitch", true).commit();
		manager.setReminder(ahead);
		assertNull("today not ticked", alarms.getNextScheduledAlarm());

		// Today is ticked now but the switch is off, which alone must stop the alarm.
		sp.edit().putBoolean(Constants.kREMINDER_WEEKS[today], true).putBoolean("reminderswitch", false).commit();
		manager.setReminder(ahead);
		assertNull("switched off", alarms.getNextScheduledAlarm());

		sp.edit().putBoolean("reminderswitch", true).commit();
		// A time one minute in the past is refused even with every other condition met.
		manager.setReminder(passed);
		assertNull("time passed", alarms.getNextScheduledAlarm());

		manager.setReminder(ahead);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The alarm fires at exactly the millisecond given.
		assertEquals(ahead.getTimeInMillis(), alarm.getTriggerAtMs());
		assertEquals(OnAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/** A time later today, hour and minute unlike now's: 70 minutes on, else 23:59 (23:59 itself is waited out). */
	private static Calendar aheadToday() throws InterruptedException {
		Calendar now = Calendar.getInstance();
		// At 23:59 no later minute exists today, so this waits for midnight, at most 700 rounds of
		// 100 ms (70 s).
		for (int i = 0; i < 700 && now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59; i++) {
			Thread.sleep(100);
			now = Calendar.getInstance();
		}
		Calendar at = (Calendar) now.clone();
		// Adding 70 minutes changes both the hour and the minute, for example 14:05 becomes 15:15.
		at.add(Calendar.MINUTE, 70);
		// Past midnight, for example 23:10 plus 70 minutes is 00:20 on the next day, so 23:59 on
		// the same day is used instead.
		if (at.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			at = (Calendar) now.clone();
			at.set(Calendar.HOUR_OF_DAY, 23);
			at.set(Calendar.MINUTE, 59);
		}
		return at;
	}

	private static void assertAlarmAt(Calendar at, ShadowAlarmManager.ScheduledAlarm alarm) {
		// Only the day, hour and minute are compared, since the picker sets no seconds.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		Calendar fires = Calendar.getInstance();
		fires.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(at.get(Calendar.DAY_OF_YEAR), fires.get(Calendar.DAY_OF_YEAR));
		assertEquals(at.get(Calendar.HOUR_OF_DAY), fires.get(Calendar.HOUR_OF_DAY));
		assertEquals(at.get(Calendar.MINUTE), fires.get(Calendar.MINUTE));
	}
}
