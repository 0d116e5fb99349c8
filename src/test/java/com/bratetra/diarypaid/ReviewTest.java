/*
 * Tests the review dialog the main screen can show on Back. The dialog has three rows: rate,
 * feedback and later. The back helper tells whether a dialog appeared by comparing the latest
 * dialog before and after, and it requires the screen to finish exactly when none did. The second
 * test sets the saved-entry count directly to find which counts ask, and checks that sending
 * feedback stops the asking.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.bratetra.diarypaid.util.AppPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	/** Presses Back on the list; returns the review dialog it shows, or null. */
	private static ReviewDialog back(MainActivity main) {
		Dialog before = ShadowDialog.getLatestDialog();
		main.onBackPressed();
		AppTestSupport.idle();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Back either shows a new dialog or finishes the screen, never both and never neither.
		assertEquals(dlg == before, main.isFinishing());
		return dlg == before ? null : (ReviewDialog) dlg;
	}

	private static void pick(ReviewDialog dlg, int row) {
		ListView rows = (ListView) dlg.findViewById(R.id.lst_reviewdlg_items);
		// The dialog always has three rows.
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		AppTestSupport.idle();
		assertFalse(dlg.isShowing());
	}

	@Test
	public void afterThreeSavesLeavingAsksForAReviewAndRateStoresIt() {
		ActivityController<MainActivity> controller = AppTestSupport.startApp();
		// Three saves through the writing screen are enough for Back to ask.
		for (int i = 1; i <= 3; i++)
			AppTestSupport.writeEntry(controller, "Day " + i, "text");
		MainActivity main = controller.get();

		ReviewDialog dlg = back(main);
		assertTrue(dlg.isShowing());
		pick(dlg, 0);
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.bratetra.diarypaid", rate.getDataString());
		// Rate opens a view intent and stores the "set review" flag.
		assertTrue(AppPreferenceManager.getBoolean("set review", false));
		assertTrue(main.isFinishing());
	}

	@Test
	public void askedOnlyAtItsCountsAndUntilFeedbackIsSent() {
		AppTestSupport.startApp();
		// Counts around the due values: only 10, 20, 30 and 40 ask.
		for (int count : new int[] { 2, 4, 9, 10, 20, 30, 40, 41 }) {
			AppPreferenceManager.setInt("diary_count", count);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ReviewDialog dlg = back(main);
			boolean due = count == 10 || count == 20 || count == 30 || count == 40;
			assertEquals("count " + count, due, dlg != null);
			if (dlg != null) {
				// Row 2 closes the dialog and the screen without storing the flag, as the check
				// after the loop shows.
				pick(dlg, 2);
				assertTrue(main.isFinishing());
			}
		}
		assertFalse(AppPreferenceManager.getBoolean("set review", false));

		AppPreferenceManager.setInt("diary_count", 10);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 1 at a due count opens a chooser around a mail send intent.
		pick(back(main), 1);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(main.isFinishing());

		// After feedback was sent, even a due count no longer asks.
		assertEquals(null, back(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}
}
