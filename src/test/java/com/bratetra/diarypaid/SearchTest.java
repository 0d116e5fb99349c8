/*
 * Tests how the entry list is filtered by the search dialog and by a calendar day, and how the
 * home and back buttons clear it. The first test drives every child screen, opening it with
 * openForResult and handing its result back with returnResult. The second skips the dialog and
 * feeds a result straight to the main screen, to pin down the filter rule: keyword, then dates,
 * then category, tag or mood, any one of which is enough. Titles are sorted before comparing, so
 * list order does not matter.
 */
package com.bratetra.diarypaid;

import static com.bratetra.diarypaid.AppTestSupport.openForResult;
import static com.bratetra.diarypaid.AppTestSupport.returnResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.DatabaseManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchDialogAndCalendarDayFilterTheListAndHomeAndBackClearIt() {
		ActivityController<MainActivity> controller = AppTestSupport.startApp();
		// Mood 35 means no mood is picked; the last argument is how many days ago the entry is
		// dated.
		write(controller, "Beach day", "Vacations", 35, 0);
		write(controller, "Beach office", "Work", 3, 0);
		write(controller, "Beach trip", "Vacations", 35, 10);
		write(controller, "Hike", "Vacations", 35, 0);
		MainActivity main = controller.get();
		View home = main.findViewById(R.id.bt_main_home);
		// The home button only shows while a filter is active.
		assertEquals(View.GONE, home.getVisibility());

		main.findViewById(R.id.bt_main_search).performClick();
		SearchDialog search = openForResult(main, SearchDialog.class);
		// From and To start at the oldest and the newest entry's day
		assertEquals(GlobalFunctions.convertDate2String(daysAgo(10)), ((TextView) search.findViewById(R.id.txt_sch_from)).getText().toString());
		assertEquals(GlobalFunctions.convertDate2String(daysAgo(0)), ((TextView) search.findViewById(R.id.txt_sch_to)).getText().toString());
		((EditText) search.findViewById(R.id.edt_sch_keyword)).setText("beach");
		search.findViewById(R.id.txt_sch_category).performClick();
		TagListActivity categories = openForResult(search, TagListActivity.class);
		ListView rows = (ListView) categories.findViewById(R.id.lst_taglist);
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.btn_tagitem_command).performClick();
		categories.findViewById(R.id.bt_taglst_ok).performClick();
		returnResult(search, categories);
		search.findViewById(R.id.txt_sch_mood).performClick();
		// Mood 3 matches Beach office, whose category is not Vacations.
		pickMood(search, 3);
		search.findViewById(R.id.txt_sch_from).performClick();
		// From three days ago shuts out Beach trip, dated ten days back.
		pickDay(search, daysAgo(3));
		search.findViewById(R.id.txt_sch_to).performClick();
		pickDay(search, daysAgo(0));
		search.findViewById(R.id.bt_sch_ok).performClick();
		returnResult(main, search);

		// keyword AND dates AND (category Vacations OR mood 3)
		assertEquals("[Beach day, Beach office]", titles(main));
		assertEquals(View.VISIBLE, home.getVisibility());
		home.performClick();
		assertEquals(4, AppTestSupport.listCount(main));
		assertEquals(View.GONE, home.getVisibility());

		main.findViewById(R.id.bt_main_calender).performClick();
		// A single calendar day replaces the list with that day's entries.
		pickDay(main, daysAgo(10));
		assertEquals("[Beach trip]", titles(main));
		main.findViewById(R.id.bt_main_back).performClick();
		assertEquals(4, AppTestSupport.listCount(main));
		assertEquals(View.GONE, home.getVisibility());
	}

	@Test
	public void filterJoinsKeywordDatesAndOredCategoryTagMood() {
		MainActivity main = AppTestSupport.startApp().get();
		add("Alpha walk", "sunny park", "Love", "Food", 1, 5);
		add("Work notes", "alpha project", "Work", "", 2, 3);
		add("Dinner", "pasta", "Vacations", "Delicious", 0, 2);
		add("Love letter", "nothing", "Love", "", 35, 1);
		add("Quiet", "nothing", "", "", 35, 1);
		// The entries were added straight to the database, so the list is reloaded here.
		main.updateList();

		// keyword alone matches the title or the content
		assertEquals("[Alpha walk, Work notes]", search(main, "alpha", "", "", 35, null, null));
		// Dates alone: three to two days ago keeps Work notes (3) and Dinner (2).
		assertEquals("[Dinner, Work notes]", search(main, "", "", "", 35, daysAgo(3), daysAgo(2)));
		// category, tag and mood each let one entry in; the date range keeps Alpha walk out
		assertEquals("[Dinner, Love letter, Work notes]", search(main, "", "Love", "Delicious", 2, daysAgo(4), daysAgo(1)));
		// The keyword is applied on top of the ored terms, leaving only Work notes.
		assertEquals("[Work notes]", search(main, "notes", "Love", "Delicious", 2, daysAgo(4), daysAgo(1)));
		// An empty result shows one row holding the placeholder text while the entry count is 0.
		assertEquals("[No diary entries]", search(main, "zzz", "", "", 35, null, null));
		assertEquals(0, AppTestSupport.listCount(main));
		// An empty keyword, category and tag, mood 35 and no dates filter nothing.
		assertEquals("[Alpha walk, Dinner, Love letter, Quiet, Work notes]", search(main, "", "", "", 35, null, null));

		main.findViewById(R.id.bt_main_calender).performClick();
		pickDay(main, daysAgo(1));
		// Both entries dated one day ago show.
		assertEquals("[Love letter, Quiet]", titles(main));
	}

	/** Writes an entry through the writing screen, its date picked in the calendar when daysAgo > 0. */
	private static void write(ActivityController<MainActivity> main, String title, String category, int mood, int daysAgo) {
		main.get().findViewById(R.id.bt_main_write).performClick();
		CreateEntryActivity create = AppTestSupport.next(main.get(), CreateEntryActivity.class).get();
		((EditText) create.findViewById(R.id.edt_create_title)).setText(title);
		// the text the category list hands back (TagListTest picks it there)
		((TextView) create.findViewById(R.id.edt_create_category)).setText(category);
		// Values below 35 go through the mood dialog; 35 leaves the entry without one.
		if (mood < 35) {
			create.findViewById(R.id.img_create_emotion).performClick();
			pickMood(create, mood);
		}
		if (daysAgo > 0) {
			create.findViewById(R.id.txt_create_date).performClick();
			pickDay(create, daysAgo(daysAgo));
		}
		create.findViewById(R.id.bt_create_save).performClick();
		// Cycling the main screen lets the list show the new entry before the next write.
		AppTestSupport.leaveAndReturn(main);
	}

	private static void pickMood(Activity parent, int mood) {
		EmotionDlgActivity emotions = openForResult(parent, EmotionDlgActivity.class);
		// EMOTION_ID_NAMES maps a mood value to the id of its button in the dialog.
		emotions.findViewById(Constants.EMOTION_ID_NAMES[mood]).performClick();
		emotions.findViewById(R.id.bt_emodlg_ok).performClick();
		returnResult(parent, emotions);
	}

	private static void pickDay(Activity parent, Date day) {
		CalenderActivity calendar = openForResult(parent, CalenderActivity.class);
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		// Calls the date listener directly instead of touching the widget; Calendar's 0-based
		// month is passed on unchanged.
		calendar.onSelectedDayChange((CalendarView) calendar.findViewById(R.id.calendar1),
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		returnResult(parent, calendar);
	}

	private static void add(String title, String content, String category, String tag, int mood, int daysAgo) {
		// The title doubles as the entry id, so titles here must be distinct.
		DatabaseManager.getInstance().addDiary(new Diary(title, title, content, "10:00 AM", category, tag, "", mood, daysAgo(daysAgo)));
	}

	/** Clears the filter with Back, then hands the list what the search dialog returns. */
	private static String search(MainActivity main, String keyword, String category, String tag, int mood, Date from, Date to) {
		main.findViewById(R.id.bt_main_back).performClick();
		main.findViewById(R.id.bt_main_search).performClick();
		// The started request is reused so the result matches its request code.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		Intent data = new Intent().putExtra("keyword", keyword).putExtra("category", category)
				.putExtra("tag", tag).putExtra("emotion", mood);
		// Dates are sent only as a pair, and only when a start date is given.
		if (from != null)
			data.putExtra("startdate", from).putExtra("enddate", to);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, data);
		AppTestSupport.idle();
		return titles(main);
	}

	private static String titles(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.lst_main_entries);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_item_title)).getText().toString());
		Collections.sort(titles);
		return titles.toString();
	}

	private static Date daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		// Goes back whole calendar days and keeps the current time of day.
		c.add(Calendar.DATE, -days);
		return c.getTime();
	}
}
