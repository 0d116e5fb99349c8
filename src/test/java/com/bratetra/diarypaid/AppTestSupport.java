package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app's screens the way a user and the system join them. */
final class AppTestSupport {
	private static final Map<Activity, ShadowActivity.IntentForResult> pending = new HashMap<Activity, ShadowActivity.IntentForResult>();

	private AppTestSupport() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Starts the app at SplashActivity and follows it to the entry list, answering No to the first-run password prompt. */
	static ActivityController<MainActivity> startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		if (prompt != null && prompt.isShowing())
			prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		return main;
	}

	/** The activity that parent started last (with startActivity), built and shown. */
	static <T extends Activity> ActivityController<T> next(Activity parent, Class<T> expected) {
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		idle();
		return controller;
	}

	/** The activity that parent started last for a result, built and shown. */
	static <T extends Activity> T openForResult(Activity parent, Class<T> expected) {
		ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(expected.getName(), request.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(expected, request.intent).setup().get();
		pending.put(child, request);
		idle();
		return child;
	}

	/** Hands the finished child's result back to parent as the system does, through a parcel. */
	static void returnResult(Activity parent, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		Intent data = shadow.getResultIntent();
		if (data != null) {
			Parcel parcel = Parcel.obtain();
			data.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			data = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
		}
		shadowOf(parent).receiveResult(pending.remove(child).intent, shadow.getResultCode(), data);
		idle();
	}

	/** The screen goes to the background while another screen shows, then comes back. */
	static void leaveAndReturn(ActivityController<? extends Activity> controller) {
		controller.pause().stop().restart().start().resume();
		idle();
	}

	/** Taps the screen's settings button and picks a row of the settings popup it opens. */
	static PopupWindow settingsRow(Activity screen, int button, int row) {
		screen.onWindowFocusChanged(true);
		screen.findViewById(button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.lst_popup_settings);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		idle();
		return popup;
	}

	/** Writes an entry from the list's pen button and saves it; Save closes the writing screen. */
	static void writeEntry(ActivityController<MainActivity> main, String title, String content) {
		main.get().findViewById(R.id.bt_main_write).performClick();
		CreateEntryActivity create = next(main.get(), CreateEntryActivity.class).get();
		((EditText) create.findViewById(R.id.edt_create_title)).setText(title);
		((EditText) create.findViewById(R.id.edt_create_content)).setText(content);
		create.findViewById(R.id.bt_create_save).performClick();
		assertTrue(create.isFinishing());
		leaveAndReturn(main);
	}

	static int listCount(MainActivity main) {
		return main.m_DiaryList.size();
	}
}
