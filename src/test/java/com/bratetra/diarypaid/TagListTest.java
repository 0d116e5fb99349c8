/*
 * Walks the category and tag picker TagListActivity as opened from CreateEntryActivity. It adds
 * and removes list items, checks rows, and returns the choice to the entry screen as a
 * comma-joined string. It then reopens the picker with that choice checked and saves the entry
 * with it. openForResult and returnResult from AppTestSupport carry each round trip between the
 * two screens.
 */
package com.bratetra.diarypaid;

import static com.bratetra.diarypaid.AppTestSupport.openForResult;
import static com.bratetra.diarypaid.AppTestSupport.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TagListTest {

	@Test
	public void addRemoveAndPickCategoriesAndTagsForAnEntry() throws Exception {
		ActivityController<MainActivity> main = AppTestSupport.startApp();
		main.get().findViewById(R.id.bt_main_write).performClick();
		CreateEntryActivity create = AppTestSupport.next(main.get(), CreateEntryActivity.class).get();

		create.findViewById(R.id.btn_add_category).performClick();
		TagListActivity categories = openForResult(create, TagListActivity.class);
		((EditText) categories.findViewById(R.id.edt_taglst_addnew)).setText("hIKING");
		categories.findViewById(R.id.bt_taglst_addnew).performClick();
		// "hIKING" is stored as "Hiking", first letter upper case and the rest lower, and is
		// appended after the seeded items.
		assertEquals("[Love, Work, Vacations, Hiking]", AppPreferenceManager.getArray("category_list", "").toString());
		// Row 1 is Work. Its remove button only asks for confirmation; the list changes after the
		// positive button and AppTestSupport.idle.
		row(categories, 1).findViewById(R.id.btn_tagitem_remove).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals("[Love, Vacations, Hiking]", AppPreferenceManager.getArray("category_list", "").toString());
		// After the removal the rows are Love, Vacations and Hiking, so rows 0 and 2 pick Love and
		// Hiking.
		row(categories, 0).findViewById(R.id.btn_tagitem_command).performClick();
		row(categories, 2).findViewById(R.id.btn_tagitem_command).performClick();
		assertTrue(((CheckBox) row(categories, 2).findViewById(R.id.chk_tagitem_checked)).isChecked());
		categories.findViewById(R.id.bt_taglst_ok).performClick();
		returnResult(create, categories);
		// The picked items come back joined by commas without spaces, in list order.
		assertEquals("Love,Hiking", ((TextView) create.findViewById(R.id.edt_create_category)).getText().toString());

		create.findViewById(R.id.btn_add_tag).performClick();
		TagListActivity tags = openForResult(create, TagListActivity.class);
		// The tag list is Food, Delicious, so row 1 picks Delicious.
		row(tags, 1).findViewById(R.id.btn_tagitem_command).performClick();
		tags.findViewById(R.id.bt_taglst_ok).performClick();
		returnResult(create, tags);
		assertEquals("Delicious", ((TextView) create.findViewById(R.id.edt_create_tag)).getText().toString());

		// reopened, the list shows the picked ones checked
		create.findViewById(R.id.btn_add_category).performClick();
		TagListActivity again = openForResult(create, TagListActivity.class);
		// The category field now holds "Love,Hiking", so the reopened list checks rows 0 and 2 and
		// leaves Vacations unchecked.
		assertTrue(((CheckBox) row(again, 0).findViewById(R.id.chk_tagitem_checked)).isChecked());
		assertFalse(((CheckBox) row(again, 1).findViewById(R.id.chk_tagitem_checked)).isChecked());
		assertTrue(((CheckBox) row(again, 2).findViewById(R.id.chk_tagitem_checked)).isChecked());

		// a selection in other letter case shows checked and comes back as listed
		((TextView) create.findViewById(R.id.edt_create_category)).setText("love,HIKING");
		create.findViewById(R.id.btn_add_category).performClick();
		// "love,HIKING" still matches Love and Hiking. OK, with no clicks, returns them spelled as
		// the list has them.
		TagListActivity cased = openForResult(create, TagListActivity.class);
		cased.findViewById(R.id.bt_taglst_ok).performClick();
		returnResult(create, cased);
		assertEquals("Love,Hiking", ((TextView) create.findViewById(R.id.edt_create_category)).getText().toString());

		((EditText) create.findViewById(R.id.edt_create_title)).setText("Trail");
		create.findViewById(R.id.bt_create_save).performClick();
		// The saved entry keeps the category and tag texts exactly as the create screen's fields
		// show them.
		Diary saved = DatabaseManager.getInstance().getDaoDiary().queryForAll().get(0);
		assertEquals("Love,Hiking", saved.getCategory());
		assertEquals("Delicious", saved.getTag());
	}

	/**
	 * Each call builds a new row view from the adapter, so the checkbox checks above show the
	 * checked state is kept in the adapter's data, not only in a shown view.
	 */
	private static View row(TagListActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.lst_taglist);
		return list.getAdapter().getView(position, null, list);
	}
}
