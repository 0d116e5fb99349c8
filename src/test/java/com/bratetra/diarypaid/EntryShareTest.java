/*
 * Covers sharing an entry to Facebook, Twitter and Instagram from both the writing screen and the
 * entry screen. twoEntries seeds two diary rows and a photo for the first, then leaves the main
 * screen and returns to it; writingScreen and entryScreen open the two screens a share can start
 * from. Facebook and Twitter posts are judged by the files they leave in storage, Instagram by the
 * intent the app starts, and background posts by polling for the toast they end with.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.util.DatabaseManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryShareTest {
	/**
	 * Seven copies of a 24-character phrase make 168 characters, cut to 150, which is over
	 * Twitter's 100-character limit.
	 */
	static final String LONG = repeat("Walked the whole coast. ", 7).substring(0, 150);
	/**
	 * Ten copies of ten digits make exactly 100 characters, the longest text Twitter sends
	 * unchanged.
	 */
	static final String HUNDRED = repeat("0123456789", 10);

	ActivityController<MainActivity> controller;
	MainActivity main;
	File photo;

	/** Entry "a" (list row 0) has a photo and 150 characters of text, entry "b" exactly 100 characters and no photo. */
	@Before
	public void twoEntries() throws Exception {
		controller = AppTestSupport.startApp();
		main = controller.get();
		DatabaseManager.getInstance().addDiary(new Diary("a", "Coast", LONG, "09:00AM", "", "", "", 35, new Date(124, 5, 2)));
		DatabaseManager.getInstance().addDiary(new Diary("b", "Digits", HUNDRED, "09:00AM", "", "", "", 35, new Date(124, 5, 1)));
		// Called with entry ID "a", so only the first entry has a photo.
		photo = EntryViewEditDeleteTest.photo("a", "coast.png", 30, 20);
		AppTestSupport.leaveAndReturn(controller);
	}

	@Test
	public void facebookFromTheWritingScreenPostsTheText() throws Exception {
		CreateEntryActivity create = writingScreen();
		((EditText) create.findViewById(R.id.edt_create_content)).setText("Sunny morning");
		create.findViewById(R.id.bt_create_facebook).performClick();
		// peekNextStartedActivity leaves the intent in place for next() to take; the default of
		// true makes a missing extra fail the check.
		assertFalse(shadowOf(create).peekNextStartedActivity().getBooleanExtra("photoflag", true));
		AppTestSupport.next(create, ShareOnFacebook1.class);
		// A text-only share lands under me_feed, while a photo share lands under me_photos.
		JSONObject post = facebookPost("me_feed");
		assertEquals("Sunny morning", post.getString("message"));
	}

	@Test
	public void facebookFromTheEntryScreenPostsThePhotoWithTheText() throws Exception {
		ViewEntryActivity view = entryScreen();
		view.findViewById(R.id.bt_view_facebook).performClick();
		Intent share = shadowOf(view).peekNextStartedActivity();
		assertTrue(share.getBooleanExtra("photoflag", false));
		assertEquals(photo.getPath(), share.getStringExtra("photoroute"));
		AppTestSupport.next(view, ShareOnFacebook1.class);
		JSONObject post = facebookPost("me_photos");
		assertEquals(LONG, post.getString("name"));
		// The picture field names the image file saved beside the post, which is a JPEG even
		// though the source photo was a PNG.
		assertTrue(AppTestSupport.storage(".facebook/me_photos/" + post.getString("picture")).isFile());
		assertTrue(post.getString("picture").endsWith(".jpg"));

		// The photo is gone by the time it is shared: as on a device, it decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		photo.delete();
		view.findViewById(R.id.bt_view_facebook).performClick();
		AppTestSupport.next(view, ShareOnFacebook1.class);
		awaitToast("Failed to post to wall");
	}

	/** Twitter takes at most 100 characters: longer text is cut to 97 and "..."; a photo goes along as Diary.jpg. */
	@Test
	public void twitterFromTheEntryScreenPostsTheTextCutTo100() throws Exception {
		ViewEntryActivity view = entryScreen();
		File twitter = new File(view.getFilesDir(), "socialauth/twitter");
		view.findViewById(R.id.bt_view_twitter).performClick();
		assertEquals("Message posted on twitter", ShadowToast.getTextOfLatestToast());
		String[] posted = twitter.list();
		// Sorted so the photo file, ending in -Diary.jpg, comes before the text file in the checks
		// below.
		Arrays.sort(posted);
		assertEquals(2, posted.length);
		assertTrue(posted[0].endsWith("-Diary.jpg"));
		// 150 characters is over the limit, so the text becomes its first 97 characters plus
		// "...", 100 in all.
		assertEquals(LONG.substring(0, 97) + "...", read(new File(twitter, posted[1])));
		// Cleared so the files from the second share can be counted alone.
		for (File f : twitter.listFiles())
			f.delete();

		((ViewPager) view.findViewById(R.id.view_pager)).setCurrentItem(1);
		view.findViewById(R.id.bt_view_twitter).performClick();
		posted = twitter.list();
		assertEquals(1, posted.length);
		assertEquals(HUNDRED, read(new File(twitter, posted[0])));
	}

	@Test
	public void instagramGetsThePhotoOrTheTextAndNothingWhenEmpty() {
		CreateEntryActivity create = writingScreen();
		create.findViewById(R.id.bt_create_instagram).performClick();
		// With neither photo nor text the button only shows a toast and starts nothing.
		assertEquals("You don't have any content to share", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(create).getNextStartedActivity());
		((EditText) create.findViewById(R.id.edt_create_content)).setText("Just text");
		create.findViewById(R.id.bt_create_instagram).performClick();
		// Text goes through a chooser wrapping a send aimed at the Instagram package, read back
		// from EXTRA_INTENT.
		Intent chooser = shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.instagram.android", text.getPackage());
		assertEquals("Just text", text.getStringExtra(Intent.EXTRA_TEXT));

		create.finish();
		ViewEntryActivity view = entryScreen();
		view.findViewById(R.id.bt_view_instagram).performClick();
		Intent send = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		// From the entry screen the photo is sent straight away as an image stream of its file
		// URI, without a chooser.
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private CreateEntryActivity writingScreen() {
		main.findViewById(R.id.bt_main_write).performClick();
		return AppTestSupport.next(main, CreateEntryActivity.class).get();
	}

	private ViewEntryActivity entryScreen() {
		ListView list = (ListView) main.findViewById(R.id.lst_main_entries);
		// Passes row 0's built view so the click acts like a tap on the first entry, which
		// twoEntries made entry "a".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return AppTestSupport.next(main, ViewEntryActivity.class).get();
	}

	/** Waits for the background post to finish and returns what the Facebook stand-in stored under that graph path. */
	private static JSONObject facebookPost(String path) throws Exception {
		awaitToast("Post shared on your facebook wall!");
		// Only .json files count as posts, since a photo post also leaves its image in the same
		// folder.
		File[] posts = AppTestSupport.storage(".facebook/" + path).listFiles((d, name) -> name.endsWith(".json"));
		assertEquals(1, posts.length);
		return new JSONObject(read(posts[0]));
	}

	private static void awaitToast(String text) throws Exception {
		// Idles and sleeps 20 ms per round for up to 250 rounds, so a post running on another
		// thread can finish and show its toast.
		for (int i = 0; i < 250 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			AppTestSupport.idle();
			Thread.sleep(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String repeat(String s, int times) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < times; i++)
			b.append(s);
		return b.toString();
	}
}
