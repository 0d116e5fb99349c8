/*
 * Checks a first start of MainActivity under Robolectric: the default category and tag lists saved
 * in preferences, the storage folders made, and the entry list. That list holds one welcome row
 * while nothing is saved and only the saved entries afterwards.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.util.AppPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startSeedsListsMakesFoldersAndShowsTheWelcomeItem() {
		ActivityController<MainActivity> main = AppTestSupport.startApp();

		// The seeded lists come back in their seeding order, and toString gives the bracketed form
		// compared here.
		assertEquals("[Love, Work, Vacations]", AppPreferenceManager.getArray("category_list", "").toString());
		assertEquals("[Food, Delicious]", AppPreferenceManager.getArray("tag_list", "").toString());
		assertTrue(AppTestSupport.storage("Diary Database/Photos").isDirectory());
		assertTrue(AppTestSupport.storage("Diary Database/AudioRecorder").isDirectory());
		assertTrue(AppTestSupport.storage("Diary Backup").isDirectory());

		ListView list = (ListView) main.get().findViewById(R.id.lst_main_entries);
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_item_title);
		assertEquals("Life Diary", title.getText().toString());
	}

	@Test
	public void savedEntriesShowInTheList() {
		ActivityController<MainActivity> main = AppTestSupport.startApp();
		// Four entries with the same title and text are all kept, so equal titles do not merge.
		for (int i = 0; i < 4; i++)
			AppTestSupport.writeEntry(main, "Beach day", "Swam at the beach");
		// Save without a title closes the screen and stores nothing
		AppTestSupport.writeEntry(main, "", "No title");

		ListView list = (ListView) main.get().findViewById(R.id.lst_main_entries);
		// 4 rather than 5 or 6: neither the untitled save nor the welcome row is in the list.
		assertEquals(4, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_item_title);
		assertEquals("Beach day", title.getText().toString());
	}
}
