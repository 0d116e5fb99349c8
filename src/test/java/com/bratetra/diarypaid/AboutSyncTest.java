/*
 * Robolectric test of two small screens. It checks the About text and its close button, then the
 * Sync list, whose first row opens DropboxActivity while its second row starts nothing.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutSyncTest {

	@Test
	public void aboutShowsTheDescriptionAndClosesAndSyncRowZeroOpensDropbox() {
		AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		String text = ((TextView) about.findViewById(R.id.txt_about_description)).getText().toString();
		// Only the two ends of the description are checked, so the middle of the text can change
		// without failing the test.
		assertTrue(text.startsWith("Life Diary has 5 awesome themes"));
		assertTrue(text.endsWith("to record all events in your life."));
		// The only effect of Close that is checked is that the activity is finishing.
		about.findViewById(R.id.btn_about_close).performClick();
		assertTrue(about.isFinishing());

		SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
		ListView rows = (ListView) sync.findViewById(R.id.lst_syncs);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Sync with Dropbox", rows.getAdapter().getItem(0));
		// performItemClick passes a row view, so the adapter builds one. Row 1 is tapped first and
		// must start nothing; after that, the next started intent can only come from row 0.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertNull(shadowOf(sync).getNextStartedActivity());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals(DropboxActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
	}
}
