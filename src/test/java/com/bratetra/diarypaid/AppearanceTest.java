/*
 * Robolectric tests of the appearance settings. A theme picked on ThemeActivity and six font
 * choices picked in FontDialog go into the default SharedPreferences when OK is pressed, and the
 * list, writing and entry screens then show them. The helpers join the screens as the app does:
 * the list's settings popup opens AppearanceActivity for a result, that screen opens ThemeActivity
 * for a result, and each child's result is handed back with returnResult. Cancel must leave the
 * preferences untouched.
 */
package com.bratetra.diarypaid;

import static com.bratetra.diarypaid.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.util.UI_Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppearanceTest {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The listener receives the row view, so the adapter builds it; idle then runs whatever the
	 * click posted.
	 */
	private static void pick(ListView rows, int row) {
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		idle();
	}

	/** Settings menu row 0 of the list, then the appearance screen it opens for a result. */
	private static AppearanceActivity open(MainActivity main) {
		// Row 0 of the settings popup is Appearance, the first title in
		// RES_SETTING_MENUITEM_TITLE.
		AppTestSupport.settingsRow(main, R.id.bt_main_settings, 0);
		return AppTestSupport.openForResult(main, AppearanceActivity.class);
	}

	private static ListView rows(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** Picks appearance row `row` (1-6) and in its font dialog the choice `choice`. */
	private static void font(AppearanceActivity app, int row, int choice) {
		// Rows 1 to 6 are title type, size and colour, then content type, size and colour, after
		// row 0's theme change, in RES_APPEARANCE_ITEM's order.
		pick(rows(app, R.id.lst_settings_font), row);
		// Taking the latest dialog relies on the row click having just opened a FontDialog.
		FontDialog dlg = (FontDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// A negative choice presses the dialog's Cancel instead of picking a row; either way the
		// dialog must then be closed.
		if (choice < 0)
			dlg.findViewById(R.id.btn_fontdlg_cancel).performClick();
		else
			pick((ListView) dlg.findViewById(R.id.lst_fontdlg_fonts), choice);
		idle();
		assertFalse(dlg.isShowing());
	}

	private static void theme(AppearanceActivity app, int theme) {
		pick(rows(app, R.id.lst_settings_font), 0);
		// ThemeActivity's result goes back to AppearanceActivity, not to the list, which gets the
		// theme only from AppearanceActivity's own result.
		ThemeActivity themes = AppTestSupport.openForResult(app, ThemeActivity.class);
		pick(rows(themes, R.id.lst_themes), theme);
		assertTrue(themes.isFinishing());
		AppTestSupport.returnResult(app, themes);
	}

	private static int background(Activity screen, int id) {
		// A theme is checked by which resource the background was created from, so it can be
		// compared with a UI_Constants entry.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static float sp(float size) {
		// getTextSize returns pixels, so each expected sp size is converted with the test
		// display's metrics.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}

	@Test
	public void chosenThemeAndFontsAreStoredAndShownOnListWritingAndEntryScreens() {
		ActivityController<MainActivity> controller = AppTestSupport.startApp();
		MainActivity main = controller.get();
		AppearanceActivity app = open(main);
		theme(app, 2);
		font(app, 1, 1); // title: bold
		font(app, 2, 0); // title: large
		font(app, 3, 1); // title: red
		font(app, 4, 2); // content: italic
		font(app, 5, 2); // content: small
		font(app, 6, 8); // content: blue
		app.findViewById(R.id.bt_fontsetting_ok).performClick();
		assertTrue(app.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(app).getResultCode());
		// The default of -1 makes a missing key show as -1 rather than match a real choice.
		int[] stored = { prefs().getInt("theme", -1), prefs().getInt("font_titletype", -1), prefs().getInt("font_titlesize", -1),
				prefs().getInt("font_titlecolore", -1), prefs().getInt("font_contenttype", -1), prefs().getInt("font_contentsize", -1),
				prefs().getInt("font_contentcolor", -1) };
		// Each stored value is the chosen row index, not a resource id.
		assertEquals("[2, 1, 0, 1, 2, 2, 8]", java.util.Arrays.toString(stored));

		// The list repaints with theme 2 only once AppearanceActivity's result has been handed
		// back to it.
		AppTestSupport.returnResult(main, app);
		assertEquals(UI_Constants.UI_TOP_BAR[2], background(main, R.id.lay_list_top));
		assertEquals(UI_Constants.UI_BACKGROUND[2], background(main, R.id.lay_list_back));

		main.findViewById(R.id.bt_main_write).performClick();
		CreateEntryActivity create = AppTestSupport.next(main, CreateEntryActivity.class).get();
		assertEquals(UI_Constants.UI_TOP_BAR[2], background(create, R.id.lay_create_top));
		assertEquals(UI_Constants.UI_CREATE_BACKGROUND[2], background(create, R.id.lay_craete_content));
		EditText title = (EditText) create.findViewById(R.id.edt_create_title);
		EditText content = (EditText) create.findViewById(R.id.edt_create_content);
		int red = create.getResources().getColor(R.color.font_red);
		assertEquals(red, title.getCurrentTextColor());
		// Size choice 0 (large) puts the title at 30 sp, and size 2 (small) puts the content at 18
		// sp.
		assertEquals(sp(30), title.getTextSize(), 0.01f);
		assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
		assertEquals(create.getResources().getColor(R.color.font_blue), content.getCurrentTextColor());
		assertEquals(sp(18), content.getTextSize(), 0.01f);
		assertEquals(Typeface.ITALIC, content.getTypeface().getStyle());

		title.setText("Styled");
		create.findViewById(R.id.bt_create_save).performClick();
		// Saving finishes the writing screen, and the list shows the new entry as row 0 only after
		// it comes back to the front.
		AppTestSupport.leaveAndReturn(controller);
		ListView entries = rows(main, R.id.lst_main_entries);
		TextView listTitle = (TextView) entries.getAdapter().getView(0, null, entries).findViewById(R.id.txt_item_title);
		assertEquals(red, listTitle.getCurrentTextColor());
		entries.performItemClick(null, 0, 0);
		ViewEntryActivity view = AppTestSupport.next(main, ViewEntryActivity.class).get();
		assertEquals(UI_Constants.UI_TOP_BAR[2], background(view, R.id.lay_view_top));
		assertEquals(UI_Constants.UI_BOTTOM_BAR[2], background(view, R.id.lay_view_bottom));
	}

	@Test
	public void cancelStoresNothingAndLaterChangesKeepEarlierChoices() {
		MainActivity main = AppTestSupport.startApp().get();
		AppearanceActivity app = open(main);
		theme(app, 4);
		font(app, 3, 5);
		app.findViewById(R.id.bt_fontsetting_cancel).performClick();
		assertTrue(app.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(app).getResultCode());
		// contains is used because Cancel must not write the keys at all, which a check against
		// default values could miss.
		assertFalse(prefs().contains("theme"));
		assertFalse(prefs().contains("font_titlecolore"));
		AppTestSupport.returnResult(main, app);
		// With no theme stored, the list shows theme 0.
		assertEquals(UI_Constants.UI_TOP_BAR[0], background(main, R.id.lay_list_top));

		app = open(main);
		theme(app, 4);
		font(app, 3, 5);
		app.findViewById(R.id.bt_fontsetting_ok).performClick();
		AppTestSupport.returnResult(main, app);

		// Reopened, the screen starts from the stored choices; the font dialog's Cancel keeps a value.
		app = open(main);
		// Cancelling the colour dialog must keep the stored colour 5, as the later
		// font_titlecolore check shows.
		font(app, 3, -1);
		font(app, 5, 0);
		app.findViewById(R.id.bt_fontsetting_ok).performClick();
		// Theme 4 and colour 5 survive this second OK only because the screen loaded them from the
		// stored choices; content size 0 is the only new value.
		assertEquals(4, prefs().getInt("theme", -1));
		assertEquals(5, prefs().getInt("font_titlecolore", -1));
		assertEquals(0, prefs().getInt("font_contentsize", -1));
		AppTestSupport.returnResult(main, app);
		assertEquals(UI_Constants.UI_TOP_BAR[4], background(main, R.id.lay_list_top));
	}
}
