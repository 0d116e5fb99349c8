/*
 * Tests the password flow: the first-run prompt, the set-password dialog, and the check dialog
 * shown at start and on return from the background. Results are read straight from the default
 * SharedPreferences under the keys "password", "answer" and "password dialog". The helpers fill
 * and press dialog fields, idle the main looper after each click, and move the looper clock
 * forward so delayed work runs.
 */
package com.bratetra.diarypaid;

import static com.bratetra.diarypaid.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bratetra.diarypaid.util.AppPreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private static SharedPreferences prefs() {
		// The same preference store the app writes, so tests can read or seed the password and
		// flags directly.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void type(Dialog dlg, int id, String text) {
		((EditText) dlg.findViewById(id)).setText(text);
	}

	private static void click(Dialog dlg, int id) {
		dlg.findViewById(id).performClick();
		// Runs posted work so the dialog's result is visible before the next assertion.
		idle();
	}

	private static void waitSecond() {
		// Moves the main looper clock on one second, which runs work the splash and the check
		// dialog post with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Row 1 of the list's settings menu; returns the password dialog it opens. */
	private static SetPasswordDlg passwordFromMenu(Activity main) {
		// Row 1 of the settings list opens the password dialog.
		AppTestSupport.settingsRow(main, R.id.bt_main_settings, 1);
		SetPasswordDlg dlg = (SetPasswordDlg) ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		return dlg;
	}

	@Test
	public void firstRunYesSetsThePasswordThatTheNextStartAsksFor() {
		// No password is stored yet, so after one second the splash starts the next screen without
		// asking.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitSecond();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The main screen is built from the splash's intent; on first run it asks whether to
		// create a password.
		Robolectric.buildActivity(MainActivity.class, next).setup();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to create password?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The flag is set once the prompt is answered, so the prompt is not shown again.
		assertTrue(prefs().getBoolean("password dialog", false));

		SetPasswordDlg set = (SetPasswordDlg) ShadowDialog.getLatestDialog();
		assertTrue(set.isShowing());
		// The current-password field is hidden while no password is stored.
		assertEquals(View.GONE, set.findViewById(R.id.lay_setpsw_old).getVisibility());
		type(set, R.id.edt_setpsw_new, "s3cret");
		type(set, R.id.edt_setpsw_confirm, "s3cret");
		type(set, R.id.edt_setpsw_answer, "my cat");
		click(set, R.id.bt_setpsw_ok);
		assertFalse(set.isShowing());
		assertEquals("s3cret", prefs().getString("password", null));
		assertEquals("my cat", prefs().getString("answer", null));

		// The list does not ask again.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The same alert dialog is still the latest one, so no new prompt was shown.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		// The next start asks: a wrong password keeps the dialog and shows the answer.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With a password stored, the splash shows the check dialog instead of moving on.
		CheckPasswordDlg check = (CheckPasswordDlg) ShadowDialog.getLatestDialog();
		assertTrue(check.isShowing());
		View reminder = check.findViewById(R.id.lay_chkpsw_reminder);
		assertEquals(View.GONE, reminder.getVisibility());
		// Differs only in case, and it is refused, so the comparison is case-sensitive.
		type(check, R.id.edt_chkpsw_content, "S3cret");
		click(check, R.id.bt_chkpsw_OK);
		waitSecond();
		assertTrue(check.isShowing());
		assertEquals(View.VISIBLE, reminder.getVisibility());
		assertEquals("my cat", ((EditText) check.findViewById(R.id.edt_chkpsw_answer)).getText().toString());
		assertEquals("Incorrect Password. Try again", ShadowToast.getTextOfLatestToast());
		// A wrong password starts nothing, even after the delay.
		assertNull(shadowOf(again).getNextStartedActivity());

		type(check, R.id.edt_chkpsw_content, "s3cret");
		click(check, R.id.bt_chkpsw_OK);
		assertFalse(check.isShowing());
		// After the correct password, the main screen starts only once the delay has run, and the
		// splash closes.
		waitSecond();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void settingsMenuRefusesMismatchAndWrongCurrentPassword() {
		MainActivity main = AppTestSupport.startApp().get();
		// startApp leaves the first-run flag set, so no set-password dialog appears by itself.
		assertTrue(prefs().getBoolean("password dialog", false));
		assertFalse(ShadowDialog.getLatestDialog() instanceof SetPasswordDlg);

		SetPasswordDlg set = passwordFromMenu(main);
		assertEquals(View.GONE, set.findViewById(R.id.lay_setpsw_old).getVisibility());
		type(set, R.id.edt_setpsw_new, "abc");
		type(set, R.id.edt_setpsw_confirm, "abd");
		type(set, R.id.edt_setpsw_answer, "red");
		click(set, R.id.bt_setpsw_ok);
		assertTrue(set.isShowing());
		// A mismatched confirmation keeps the dialog open, shows this toast and stores nothing.
		assertEquals(main.getString(R.string.str_common_msg_password_incorrect), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("password"));
		// Only the confirmation is corrected; the other fields keep their text.
		type(set, R.id.edt_setpsw_confirm, "abc");
		click(set, R.id.bt_setpsw_ok);
		assertFalse(set.isShowing());
		assertEquals("abc", prefs().getString("password", null));

		// Changing it needs the current password; an empty answer keeps the stored one.
		SetPasswordDlg change = passwordFromMenu(main);
		// Once a password exists, the current-password field is shown and must match.
		assertEquals(View.VISIBLE, change.findViewById(R.id.lay_setpsw_old).getVisibility());
		type(change, R.id.edt_setpsw_old, "xyz");
		type(change, R.id.edt_setpsw_new, "new1");
		type(change, R.id.edt_setpsw_confirm, "new1");
		// A wrong current password keeps the dialog open and leaves the stored password as it was.
		click(change, R.id.bt_setpsw_ok);
		assertTrue(change.isShowing());
		assertEquals("abc", prefs().getString("password", null));
		// A tap outside the dialog leaves it open; Back leaves it as Cancel does, storing nothing.
		type(change, R.id.edt_setpsw_answer, "blue");
		// Negative coordinates lie outside the dialog window, so this touch lands outside it.
		change.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -200, -200, 0));
		change.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -200, -200, 0));
		idle();
		assertTrue(change.isShowing());
		assertEquals("abc", prefs().getString("password", null));
		change.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		change.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(change.isShowing());
		assertEquals("abc", prefs().getString("password", null));
		assertEquals("red", prefs().getString("answer", null));
		change = passwordFromMenu(main);
		type(change, R.id.edt_setpsw_old, "abc");
		type(change, R.id.edt_setpsw_new, "new1");
		type(change, R.id.edt_setpsw_confirm, "new1");
		click(change, R.id.bt_setpsw_ok);
		assertFalse(change.isShowing());
		assertEquals("new1", prefs().getString("password", null));
		// The answer field was left empty, so "red" from the first setup is kept.
		assertEquals("red", prefs().getString("answer", null));
	}

	@Test
	public void returnFromBackgroundAsksUnlessAnotherAppScreenWasOpen() {
		ActivityController<MainActivity> main = AppTestSupport.startApp();
		// Set after start so that the next return from the background is checked.
		prefs().edit().putString("password", "pw").commit();

		AppTestSupport.leaveAndReturn(main);
		CheckPasswordDlg check = (CheckPasswordDlg) ShadowDialog.getLatestDialog();
		assertTrue(check.isShowing());
		type(check, R.id.edt_chkpsw_content, "pw");
		click(check, R.id.bt_chkpsw_OK);
		assertFalse(check.isShowing());

		// Screens of the app set "activityresult" before they open another; returning then skips the check.
		AppPreferenceManager.setBoolean("activityresult", true);
		AppTestSupport.leaveAndReturn(main);
		// The latest dialog is still the one from before, so no check dialog was shown.
		assertSame(check, ShadowDialog.getLatestDialog());
	}
}
