/*
 * Robolectric tests that drive the diary list, the paged entry screen, the edit form and the photo
 * and clip viewers, and check both the database rows and the media files on disk. Setup stores two
 * entries straight through DatabaseManager, each with one photo and one voice clip, and then
 * cycles the main screen. Each test taps or long-presses a list row, builds the screen that was
 * started with AppTestSupport.next, and acts on it. Afterwards it checks what DatabaseManager
 * holds and which files still exist. The static helpers are not private, so other tests in the
 * package can call them.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DiaryPhoto;
import com.bratetra.diarypaid.model.DiaryVoice;
import com.bratetra.diarypaid.util.DatabaseManager;
import com.bratetra.diarypaid.util.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryViewEditDeleteTest {
	/**
	 * Kept so leaveAndReturn can cycle the same main activity after data changes.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;
	/**
	 * Held so tests can check that each file exists on disk and that its path is still stored.
	 */
	File alphaPhoto, alphaVoice, betaPhoto, betaVoice;

	/** Alpha (newer, list row 0) and Beta (row 1), each with a photo and a clip; the rows of the two entries interleave. */
	@Before
	public void twoEntriesWithMedia() throws Exception {
		controller = AppTestSupport.startApp();
		main = controller.get();
		// The last argument is both the entry's mood value and its day of month, so Alpha gets
		// mood 2 and the later date, which puts it on row 0.
		diary("a", "Alpha", 2);
		diary("b", "Beta", 1);
		// Photos are stored Beta first and clips Alpha first, so the media rows of the two entries
		// interleave and a delete by entry id cannot pass by removing a contiguous block.
		betaPhoto = photo("b", "b.png", 30, 10);
		alphaPhoto = photo("a", "a.png", 30, 10);
		alphaVoice = voice("a", "a.3gp");
		betaVoice = voice("b", "b.3gp");
		// The rows were added after the app started, so the main screen is left and resumed before
		// any test reads its list.
		AppTestSupport.leaveAndReturn(controller);
	}

	@Test
	public void entryScreenPagesThroughTheListAndOpensPhotosAndClips() throws Exception {
		// Beta now has two photos and two clips, and index 1 in each gallery is the one added
		// here.
		File second = photo("b", "b2.png", 10, 40);
		File clip = voice("b", "b2.3gp");
		// Tapping row 1 (Beta) starts the entry screen with the list's ids in list order and its
		// entry count.
		tapRow(1);
		Intent open = shadowOf(main).peekNextStartedActivity();
		assertEquals(Arrays.asList("a", "b"), open.getStringArrayListExtra("entryids"));
		assertEquals(2, open.getIntExtra("entrycount", 0));
		ViewEntryActivity view = AppTestSupport.next(main, ViewEntryActivity.class).get();
		ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager);
		// The pager opens on the tapped row, not on page 0.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Beta", text(page(view, 1), R.id.txt_view_title));
		assertEquals(Typeface.NORMAL, ((TextView) page(view, 1).findViewById(R.id.txt_view_content)).getTypeface().getStyle());
		pager.setCurrentItem(0);
		AppTestSupport.idle();
		assertEquals("Alpha", text(page(view, 0), R.id.txt_view_title));
		// Index 0 of m_DiaryList follows the shown page: Alpha after moving to page 0, then Beta
		// after moving back to page 1.
		assertEquals("Alpha", view.m_DiaryList.get(0).getTitle());
		pager.setCurrentItem(1);
		AppTestSupport.idle();
		assertEquals("Beta", view.m_DiaryList.get(0).getTitle());

		Gallery photos = (Gallery) page(view, 1).findViewById(R.id.glr_view_photos);
		assertEquals(2, photos.getAdapter().getCount());
		// Position 1 is the second Beta photo; the viewer gets every Beta photo path in stored
		// order and opens on that index.
		photos.performItemClick(null, 1, 1);
		IntentForResult viewPhoto = shadowOf(view).getNextStartedActivityForResult();
		assertEquals(PhotoViewActivity.class.getName(), viewPhoto.intent.getComponent().getClassName());
		assertEquals(Arrays.asList(betaPhoto.getPath(), second.getPath()), viewPhoto.intent.getStringArrayListExtra("filenames"));
		// Robolectric only records the started intent, so the viewer is built from that intent by
		// hand.
		PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, viewPhoto.intent).setup().get();
		AppTestSupport.idle();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photo_pager)).getCurrentItem());
		ImageView shown = (TouchImageView) page(viewer, 1).findViewById(R.id.img_viewphoto);
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// The bitmap keeps the 10 by 40 size it was written with, which shows this is the second
		// photo.
		assertEquals(10, bitmap.getWidth());
		assertEquals(40, bitmap.getHeight());
		// the whole photo shows, fitted to the viewer's height and centred across it
		RectF drawn = new RectF(shown.getDrawable().getBounds());
		// mapRect carries the drawable's bounds through the image matrix into view coordinates, so
		// drawn is where the photo lands on screen.
		shown.getImageMatrix().mapRect(drawn);
		// A zero-height view would let the fit check below pass with both heights at 0.
		assertTrue(shown.getHeight() > 0);
		assertEquals(shown.getHeight(), drawn.height(), 1);
		assertEquals(shown.getWidth() / 2f, drawn.centerX(), 1);

		((Gallery) page(view, 1).findViewById(R.id.glr_view_voices)).performItemClick(null, 1, 1);
		Intent play = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(clip), play.getData());
		assertEquals("audio/*", play.getType());
	}

	/** EDIT from the list's menu: the form shows the entry; a photo deleted there stays gone, the save replaces the entry under its Entry_ID with its mood, and the list shows it. */
	@Test
	public void listMenuEditSavesTheEntryUnderTheSameId() throws Exception {
		// A second Alpha photo, so the form starts with 2 photos and still has 1 after the delete.
		File second = photo("a", "a2.png", 10, 30);
		EntryPhotoVoiceTest.contextMenu(row(0), "EDIT");
		// Unlike the entry screen's edit button, editing from the list keeps the main screen open.
		assertFalse(main.isFinishing());
		CreateEntryActivity form = AppTestSupport.next(main, CreateEntryActivity.class).get();
		EditText title = (EditText) form.findViewById(R.id.edt_create_title);
		assertEquals("Alpha", title.getText().toString());
		assertEquals("Alpha text", text(form.getWindow().getDecorView(), R.id.edt_create_content));
		Gallery photos = (Gallery) form.findViewById(R.id.glr_photos);
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(1, ((Gallery) form.findViewById(R.id.glr_voices)).getAdapter().getCount());

		// Gallery children are indexed from the first visible position, so this picks adapter
		// position 0, alphaPhoto; its file goes at once, before any save.
		EntryPhotoVoiceTest.contextMenu(photos.getChildAt(0 - photos.getFirstVisiblePosition()), "DELETE");
		assertFalse(alphaPhoto.exists());
		assertEquals(1, photos.getAdapter().getCount());
		title.setText("Alpha again");
		form.findViewById(R.id.bt_create_save).performClick();

		// Exactly one row under id "a" shows the save replaced the entry rather than adding one;
		// mood 2 comes from setup.
		List<Diary> alpha = DatabaseManager.getInstance().getDaoDiary().queryForEq("Entry_ID", "a");
		assertEquals(1, alpha.size());
		assertEquals("Alpha again", alpha.get(0).getTitle());
		assertEquals(2, alpha.get(0).getEmotion());
		assertTrue(form.isFinishing());
		AppTestSupport.leaveAndReturn(controller);
		assertEquals("Alpha again", text(row(0), R.id.txt_item_title));
		assertEquals(2, DatabaseManager.getInstance().getDaoDiary().countOf());
		// Only the photo added in this test remains for Alpha, and Beta's photo row is untouched.
		assertEquals(Arrays.asList(second.getPath()), routes(DatabaseManager.getInstance().getDaoDiaryPhoto().queryForEq("Entry_ID", "a")));
		assertEquals(Arrays.asList(alphaVoice.getPath()), voiceRoutes("a"));
		assertEquals(Arrays.asList(betaPhoto.getPath()), routes(DatabaseManager.getInstance().getDaoDiaryPhoto().queryForEq("Entry_ID", "b")));
	}

	@Test
	public void entryScreenEditOpensTheEntryOnTheCurrentPage() {
		tapRow(0);
		ViewEntryActivity view = AppTestSupport.next(main, ViewEntryActivity.class).get();
		((ViewPager) view.findViewById(R.id.view_pager)).setCurrentItem(1);
		view.findViewById(R.id.bt_view_edit).performClick();
		// The entry screen closes once it hands the entry to the form.
		assertTrue(view.isFinishing());
		CreateEntryActivity form = AppTestSupport.next(view, CreateEntryActivity.class).get();
		assertEquals("Beta", text(form.getWindow().getDecorView(), R.id.edt_create_title));
		assertEquals(1, ((Gallery) form.findViewById(R.id.glr_photos)).getAdapter().getCount());
		// leaving unsaved through the top back button keeps the stored entry's files
		form.findViewById(R.id.bt_create_back).performClick();
		// The negative button of the dialog shown by the back button leaves the form without
		// saving.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertTrue(form.isFinishing());
		assertTrue(betaPhoto.exists());
		assertTrue(betaVoice.exists());
	}

	@Test
	public void listMenuDeleteRemovesOnlyThatEntryWithItsMedia() throws Exception {
		EntryPhotoVoiceTest.contextMenu(row(0), "DELETE");
		assertOnlyBetaLeft();
		ListView list = (ListView) main.findViewById(R.id.lst_main_entries);
		// The adapter now has one row, and it is built fresh to read its title.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Beta", text(list.getAdapter().getView(0, null, list), R.id.txt_item_title));
	}

	@Test
	public void entryScreenRemoveDeletesOnlyThatEntryWithItsMedia() throws Exception {
		tapRow(0);
		// Kept so the entry screen can be opened again below with the id list from before the
		// removal.
		Intent open = shadowOf(main).peekNextStartedActivity();
		ViewEntryActivity view = AppTestSupport.next(main, ViewEntryActivity.class).get();
		view.findViewById(R.id.bt_view_remove).performClick();
		// The positive button confirms the removal.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(view.isFinishing());
		assertOnlyBetaLeft();
		// the entry screen opened again on the list's ids shows the removed entry's page blank
		view = Robolectric.buildActivity(ViewEntryActivity.class, open).setup().get();
		AppTestSupport.idle();
		// Page 0 still exists for the removed id, but its title is empty.
		assertEquals("", text(page(view, 0), R.id.txt_view_title));
		assertEquals("Beta", text(page(view, 1), R.id.txt_view_title));
	}

	/**
	 * Checks the whole state after Alpha is removed: only entry "b" in the table, only Beta's
	 * photo and clip rows, and only Beta's files on disk.
	 */
	private void assertOnlyBetaLeft() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Diary d : DatabaseManager.getInstance().getDaoDiary().queryForAll())
			ids.add(d.getEntryID());
		assertEquals(Arrays.asList("b"), ids);
		assertEquals(Arrays.asList(betaPhoto.getPath()), routes(DatabaseManager.getInstance().getDaoDiaryPhoto().queryForAll()));
		// A null id asks for every stored clip, not one entry's clips.
		assertEquals(Arrays.asList(betaVoice.getPath()), voiceRoutes(null));
		assertFalse(alphaPhoto.exists());
		assertFalse(alphaVoice.exists());
		assertTrue(betaPhoto.exists());
		assertTrue(betaVoice.exists());
	}

	private void tapRow(int position) {
		ListView list = (ListView) main.findViewById(R.id.lst_main_entries);
		// The row view comes from the adapter, so this works for rows that are not laid out; the
		// position is also passed as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private View row(int position) {
		ListView list = (ListView) main.findViewById(R.id.lst_main_entries);
		// Returns the on-screen child, which is null when the row is not visible; context menus
		// need this real child.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The view of the pager page (entry or photo) with that number. */
	static View page(Activity activity, int number) {
		// Every fragment must carry arguments, since a null bundle would throw here; fragments
		// without a view are skipped, and a missing page fails the test.
		for (Fragment f : activity.getFragmentManager().getFragments())
			if (f.getArguments().getInt("PAGE_NUMBER") == number && f.getView() != null)
				return f.getView();
		throw new AssertionError("no page " + number);
	}

	static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// Fails the test when the id is not found under root, instead of throwing on the cast
		// result.
		assertNotNull(view);
		return view.getText().toString();
	}

	static void diary(String id, String title, int day) {
		// The content is the title plus " text", which the edit form test expects; the day also
		// sets the day of month.
		DatabaseManager.getInstance().addDiary(new Diary(id, title, title + " text", "10:00AM", "", "", "", day, new Date(124, 0, day)));
	}

	static File photo(String id, String name, int width, int height) throws Exception {
		// Writes a real PNG of the given size under the storage's photo folder, then stores a row
		// that links its path to the entry id.
		File file = AppTestSupport.storage("Diary Database/Photos/" + name);
		EntryPhotoVoiceTest.writePng(file, width, height);
		DatabaseManager.getInstance().addDiaryPhoto(new DiaryPhoto(id, null, file.getPath()));
		return file;
	}

	static File voice(String id, String name) throws Exception {
		// Writes a few fixed bytes so the clip file exists on disk, then stores a row that links
		// its path to the entry id.
		File file = AppTestSupport.storage("Diary Database/AudioRecorder/" + name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {'#', '!', 'A', 'M', 'R'});
		out.close();
		DatabaseManager.getInstance().addDiaryVoice(new DiaryVoice(id, file.getPath()));
		return file;
	}

	private static List<String> routes(List<DiaryPhoto> rows) {
		List<String> routes = new ArrayList<String>();
		for (DiaryPhoto p : rows)
			routes.add(p.getRoute());
		return routes;
	}

	private static List<String> voiceRoutes(String id) throws Exception {
		List<String> routes = new ArrayList<String>();
		for (DiaryVoice v : id == null ? DatabaseManager.getInstance().getDaoDiaryVoice().queryForAll()
				: DatabaseManager.getInstance().getDaoDiaryVoice().queryForEq("Entry_ID", id))
			routes.add(v.getRoute());
		return routes;
	}
}
