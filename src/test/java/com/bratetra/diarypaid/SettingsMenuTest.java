/*
 * Drives the settings popup shared by the main, create-entry and view-entry screens under
 * Robolectric and checks where each of its eight rows leads. pick opens the popup through
 * AppTestSupport.settingsRow and checks it. assertForResult and next then read the started intent
 * from the activity's shadow, which hands out each started intent only once, so each row is
 * checked right after it is picked.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
	private static final String MARKET = "market://details?id=com.bratetra.diarypaid";

	/** Taps the screen's settings button and picks a row of the popup it opens. */
	private static void pick(Activity screen, int button, int row) {
		PopupWindow popup = AppTestSupport.settingsRow(screen, button, row);
		// The popup's content must carry the screen itself as its context, not the application.
		assertSame(screen, popup.getContentView().getContext());
		assertEquals(8, ((ListView) popup.getContentView().findViewById(R.id.lst_popup_settings)).getCount());
		// Rows 0 to 4 close the popup when picked, and rows 5 to 7 leave it showing; for row 5 the
		// expected value is true.
		assertEquals(row > 4, popup.isShowing());
	}

	private static void assertForResult(Activity screen, Class<?> expected, int code) {
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		assertEquals(code, started.requestCode);
	}

	private static Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void eachRowOpensItsScreenOrIntentFromListWritingAndEntryScreens() {
		ActivityController<MainActivity> controller = AppTestSupport.startApp();
		MainActivity main = controller.get();
		pick(main, R.id.bt_main_settings, 0);
		// Row 0 starts AppearanceActivity and row 2 starts ReminderActivity for a result, under
		// request codes 1896 and 1898; the same codes are expected from the other two screens.
		assertForResult(main, AppearanceActivity.class, 1896);
		pick(main, R.id.bt_main_settings, 1);
		// Row 1 starts no activity but shows a SetPasswordDlg, so it is found through ShadowDialog
		// instead.
		assertTrue(ShadowDialog.getLatestDialog() instanceof SetPasswordDlg);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		pick(main, R.id.bt_main_settings, 2);
		assertForResult(main, ReminderActivity.class, 1898);
		pick(main, R.id.bt_main_settings, 3);
		// Rows 3 and 4 use a plain start with no request code, so they are read through next.
		assertEquals(BackupActivity.class.getName(), next(main).getComponent().getClassName());
		pick(main, R.id.bt_main_settings, 4);
		assertEquals(DropboxActivity.class.getName(), next(main).getComponent().getClassName());
		pick(main, R.id.bt_main_settings, 5);
		// Row 5 wraps the mail intent in a chooser; the ACTION_SEND intent with the support
		// address travels as the chooser's EXTRA_INTENT.
		Intent chooser = next(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@diary.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		pick(main, R.id.bt_main_settings, 6);
		Intent rate = next(main);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(MARKET, rate.getDataString());
		pick(main, R.id.bt_main_settings, 7);
		assertEquals(MARKET, next(main).getDataString());

		AppTestSupport.writeEntry(controller, "Menu", "text");
		main.findViewById(R.id.bt_main_write).performClick();
		// The create screen has its own settings button, and row 0 there gives the same request
		// code as on the main screen.
		CreateEntryActivity create = AppTestSupport.next(main, CreateEntryActivity.class).get();
		pick(create, R.id.bt_create_settings, 0);
		assertForResult(create, AppearanceActivity.class, 1896);

		ListView entries = (ListView) main.findViewById(R.id.lst_main_entries);
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
		ViewEntryActivity view = AppTestSupport.next(main, ViewEntryActivity.class).get();
		pick(view, R.id.bt_view_settings, 2);
		assertForResult(view, ReminderActivity.class, 1898);
	}

	@Test
	public void rateAndProFallBackToTheStorePageWithoutAMarketApp() {
		MainActivity main = AppTestSupport.startApp().get();
		// With checkActivities(true), a start fails with ActivityNotFoundException when no
		// activity resolves the intent. The market link therefore finds no store app, and only the
		// http page, matched by the browser entry added below, can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String page = "http://play.google.com/store/apps/details?id=com.bratetra.diarypaid";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);

		pick(main, R.id.bt_main_settings, 6);
		assertEquals(page, next(main).getDataString());
		pick(main, R.id.bt_main_settings, 7);
		assertEquals(page, next(main).getDataString());
	}
}
