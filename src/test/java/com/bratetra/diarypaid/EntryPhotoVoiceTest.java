/*
 * Exercises the entry-writing screen's media features: taking or picking a photo and passing it
 * through the photo editor, recording a voice clip, filling in the location, and saving all of it
 * with the entry. Media answers the app's media-store calls and queries, Places supplies a
 * geocoded address, and StoredImages decodes images for the one test that enables it. Each test
 * starts from the writing screen opened in openWritingScreen, drives child screens through
 * AppTestSupport's openForResult and returnResult, and checks the rows written through
 * DatabaseManager. Static fields on these helper classes pass values between a test and the app,
 * so a test sets them before the action that reads them.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DiaryPhoto;
import com.bratetra.diarypaid.model.DiaryVoice;
import com.bratetra.diarypaid.util.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryPhotoVoiceTest {
	/** Stands for the system's media provider: it scans a file into a content URI and answers a query with the picked file's path. */
	public static class Media extends ContentProvider {
		/**
		 * picked is set by a test and returned by query(); scanned is set by call() to the path
		 * the app passed in.
		 */
		static String picked, scanned;
		public boolean onCreate() { return true; }
		/**
		 * Records the path argument in scanned, which the camera test then writes its image to;
		 * every call answers with the same content URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			scanned = path;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/3"));
			return out;
		}
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			// Always one row holding picked in the first requested column, whatever the URI or
			// selection.
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] {picked});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Stands for the platform's geocoder: it answers with the address a test sets. */
	@Implements(Geocoder.class)
	public static class Places {
		static Address found;
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return Collections.singletonList(found);
		}
	}

	/**
	 * Kept next to create so the location test can take the screen through pause, stop and
	 * destroy.
	 */
	ActivityController<CreateEntryActivity> writing;
	/** Stands for the platform's media store: it decodes the file that the URI names. */
	@Implements(MediaStore.Images.Media.class)
	public static class StoredImages {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			return BitmapFactory.decodeStream(resolver.openInputStream(uri));
		}
	}

	CreateEntryActivity create;

	@Before
	public void openWritingScreen() {
		// Registered before the app starts so the app's media-store calls and queries reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MainActivity main = AppTestSupport.startApp().get();
		main.findViewById(R.id.bt_main_write).performClick();
		writing = AppTestSupport.next(main, CreateEntryActivity.class);
		create = writing.get();
	}

	@Test
	public void cameraPhotoAndRecordedClipAreSavedWithTheEntry() throws Exception {
		choosePhotoSource(R.id.txt_popup_camera);
		IntentForResult shot = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		assertEquals(1888, shot.requestCode);
		// The capture targets the URI that Media.call returned, which shows the app registered its
		// output file with the media provider first.
		assertEquals("content://media/external/images/media/3", shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		// Media.scanned holds the path the app chose; writing a 40 by 20 PNG there plays the
		// camera's part, and the result carries no data since the app already knows the file.
		File output = new File(Media.scanned);
		writePng(output, 40, 20);
		shadowOf(create).receiveResult(shot.intent, Activity.RESULT_OK, null);
		AppTestSupport.idle();

		// The camera result leads on to the photo editor, which openForResult hands back for the
		// test to drive.
		PhotoEditActivity editor = AppTestSupport.openForResult(create, PhotoEditActivity.class);
		// The clockwise button gives +90 degrees under the sign convention of turn().
		assertEquals(90f, turn(editor, R.id.bt_edtpht_cw), 0.1f);
		File saved = saveInEditor(editor);
		// The saved copy keeps the camera file's name but sits in the app's Photos folder.
		assertEquals(AppTestSupport.storage("Diary Database/Photos/" + output.getName()), saved);
		assertEquals(1, gallery(R.id.glr_photos).getCount());

		create.findViewById(R.id.bt_create_record).performClick();
		VoiceRecordActivity recorder = AppTestSupport.openForResult(create, VoiceRecordActivity.class);
		recorder.findViewById(R.id.btnStart).performClick();
		recorder.findViewById(R.id.btnStop).performClick();
		// The recorder returns the clip path under the "fileroute" extra, and that same string
		// must reach the saved voice row.
		String clip = shadowOf(recorder).getResultIntent().getStringExtra("fileroute");
		assertTrue(clip.startsWith(AppTestSupport.storage("Diary Database/AudioRecorder/").getPath()));
		AppTestSupport.returnResult(create, recorder);
		assertEquals(1, gallery(R.id.glr_voices).getCount());

		((EditText) create.findViewById(R.id.edt_create_title)).setText("Picnic");
		create.findViewById(R.id.bt_create_save).performClick();
		List<Diary> entries = DatabaseManager.getInstance().getDaoDiary().queryForAll();
		assertEquals(1, entries.size());
		// Photo and voice rows link to the entry by carrying its entry ID.
		String id = entries.get(0).getEntryID();
		List<DiaryPhoto> photos = DatabaseManager.getInstance().getDaoDiaryPhoto().queryForAll();
		List<DiaryVoice> voices = DatabaseManager.getInstance().getDaoDiaryVoice().queryForAll();
		assertEquals(1, photos.size());
		assertEquals(id, photos.get(0).getID());
		assertEquals(saved.getPath(), photos.get(0).getRoute());
		assertEquals(1, voices.size());
		assertEquals(id, voices.get(0).getID());
		assertEquals(clip, voices.get(0).getRoute());
	}

	/** The gallery pick is resolved through MediaStore; a photo edited again from the gallery's EDIT item replaces itself instead of adding a copy. */
	@Test
	public void galleryPhotoGoesThroughTheEditorAndReEditingKeepsOnePhoto() throws Exception {
		File picked = AppTestSupport.storage("DCIM/beach.png");
		picked.getParentFile().mkdirs();
		writePng(picked, 30, 10);
		// Lets the provider's query resolve the gallery URI to this real file, which the editor
		// can then load.
		Media.picked = picked.getPath();
		choosePhotoSource(R.id.txt_popup_gallery);
		IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(1894, pick.requestCode);
		// The app wraps its ACTION_PICK in another intent, so the pick is read from EXTRA_INTENT.
		Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, inner.getAction());
		shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		AppTestSupport.idle();
		File saved = saveInEditor(AppTestSupport.openForResult(create, PhotoEditActivity.class));
		assertEquals(AppTestSupport.storage("Diary Database/Photos/beach.png"), saved);

		// an edit discarded leaves the photo in the gallery
		Gallery photos = (Gallery) create.findViewById(R.id.glr_photos);
		// EDIT comes from the context menu raised by a long press on the first gallery item.
		contextMenu(photos.getChildAt(0), "EDIT");
		PhotoEditActivity discarded = AppTestSupport.openForResult(create, PhotoEditActivity.class);
		discarded.findViewById(R.id.bt_edtpht_discard).performClick();
		AppTestSupport.returnResult(create, discarded);
		// A discarded edit returns no new photo, and the one item stays in the gallery.
		assertEquals(1, photos.getAdapter().getCount());
		contextMenu(photos.getChildAt(0), "EDIT");
		PhotoEditActivity again = AppTestSupport.openForResult(create, PhotoEditActivity.class);
		assertEquals(-90f, turn(again, R.id.bt_edtpht_acw), 0.1f);
		// The re-edit saves to the same path as the first save, so the file is overwritten and the
		// gallery still holds one item.
		assertEquals(saved, saveInEditor(again));
		assertEquals(1, photos.getAdapter().getCount());

		((EditText) create.findViewById(R.id.edt_create_title)).setText("Beach");
		create.findViewById(R.id.bt_create_save).performClick();
		// countOf reads the table itself, confirming one photo row after the re-edit.
		assertEquals(1, DatabaseManager.getInstance().getDaoDiaryPhoto().countOf());
	}

	/** A shot the camera did not write: the editor says so and closes, and no photo is added. */
	@Test
	@Config(shadows = StoredImages.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editorClosesOnAPhotoItCannotLoad() {
		choosePhotoSource(R.id.txt_popup_camera);
		IntentForResult shot = shadowOf(create).getNextStartedActivityForResult();
		// Unlike the camera test, nothing is written at Media.scanned before the result arrives,
		// so StoredImages has no image to decode.
		shadowOf(create).receiveResult(shot.intent, Activity.RESULT_OK, null);
		AppTestSupport.idle();
		PhotoEditActivity editor = AppTestSupport.openForResult(create, PhotoEditActivity.class);
		assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());
		// The editor finishes itself; returnResult then passes its result back so the gallery
		// count can be checked.
		assertTrue(editor.isFinishing());
		AppTestSupport.returnResult(create, editor);
		assertEquals(0, gallery(R.id.glr_photos).getCount());
	}

	@Test
	@Config(shadows = Places.class)
	public void myLocationHoldsEveryLineOfTheAddress() throws Exception {
		TextView place = (TextView) create.findViewById(R.id.txt_create_location);
		// Each address line is followed by one space, trailing one included: one line gives "1
		// Main St ", three give the lines joined the same way.
		assertEquals("1 Main St ", locate(place, "1 Main St"));
		assertEquals("1 Main St Springfield USA ", locate(place, "1 Main St", "Springfield", "USA"));
		((EditText) create.findViewById(R.id.edt_create_title)).setText("Walk");
		create.findViewById(R.id.bt_create_save).performClick();
		// The saved entry keeps the text exactly as shown, trailing space and all.
		assertEquals("1 Main St Springfield USA ", DatabaseManager.getInstance().getDaoDiary().queryForAll().get(0).getLocation());
		// a request that no fix answered ends with the screen
		place.performClick();
		// Destroying the screen while a request is still waiting must unregister its location
		// listener; the assertion reads LocationManager's listener list.
		writing.pause().stop().destroy();
		assertTrue(shadowOf((LocationManager) create.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	/** Taps "Get my location" and hands the app a fix whose address has these lines; returns the text shown. */
	private String locate(TextView place, String... lines) {
		// A fresh address on every call, so lines from an earlier, longer address cannot carry
		// over into a shorter one.
		Places.found = new Address(Locale.US);
		for (int i = 0; i < lines.length; i++)
			Places.found.setAddressLine(i, lines[i]);
		place.performClick();
		// Any valid fix will do, since Places ignores the coordinates and returns found.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.1);
		// Delivers the fix to the listener the tap registered; the idle then lets the address text
		// reach the view.
		shadowOf((LocationManager) create.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppTestSupport.idle();
		return place.getText().toString();
	}

	private void choosePhotoSource(int choice) {
		create.findViewById(R.id.bt_create_camera).performClick();
		// The photo source chooser is a popup window, found as the latest one the application
		// showed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(choice).performClick();
		// Choosing a source must also dismiss the popup.
		assertTrue(!popup.isShowing());
	}

	private File saveInEditor(PhotoEditActivity editor) throws InterruptedException {
		editor.findViewById(R.id.bt_edtpht_save).performClick();
		// Saving may finish on another thread, so this idles and sleeps 20 ms per round for up to
		// 250 rounds until the editor finishes.
		for (int i = 0; i < 250 && !editor.isFinishing(); i++) {
			AppTestSupport.idle();
			Thread.sleep(20);
		}
		assertTrue(editor.isFinishing());
		// The editor reports the saved file under the "photopath" extra, and the file must exist
		// before the result goes back to the writing screen.
		File saved = new File(shadowOf(editor).getResultIntent().getStringExtra("photopath"));
		assertTrue(saved.isFile());
		AppTestSupport.returnResult(create, editor);
		return saved;
	}

	private android.widget.Adapter gallery(int id) {
		return ((Gallery) create.findViewById(id)).getAdapter();
	}

	/**
	 * Presses a rotate button; returns the turn, in degrees, from the photo shown before to the one shown after.
	 * (Under LEGACY graphics the photo the editor loads through MediaStore is a blank square, so the turn is read
	 * from how the new bitmap was made.)
	 */
	private static float turn(PhotoEditActivity editor, int button) {
		ImageView photo = (ImageView) editor.findViewById(R.id.img_edt_photo);
		Bitmap before = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		editor.findViewById(button).performClick();
		Bitmap after = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// The new bitmap must be made from the one shown before, so its creation matrix is exactly
		// the turn applied.
		assertSame(before, shadowOf(after).getCreatedFromBitmap());
		float[] m = new float[9];
		shadowOf(after).getCreatedFromMatrix().getValues(m);
		// A rotation by angle t puts cos t at MSCALE_X and sin t at MSKEW_Y, so atan2 returns t: a
		// clockwise quarter turn has sin 1 and cos 0, giving 90 degrees.
		return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
	}

	static void writePng(File file, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// A blank ARGB bitmap of the given size is enough for the app to decode and copy; PNG
		// ignores the quality value of 100.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Long-presses the view and picks the item with that title from the context menu the app builds. */
	static void contextMenu(View item, String title) {
		// performLongClick returns true only when the press was handled, so this fails if the view
		// raises no menu.
		assertTrue(item.performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Titles are trimmed before comparing, so padding in the app's item labels does not
			// matter.
			if (items.getItem(i).toString().trim().equals(title)) {
				shadowOf(menu).clickOnItem(i);
				AppTestSupport.idle();
				return;
			}
		}
		// Reached only when no item in the menu matched the title.
		fail("no " + title + " in the menu");
	}
}
