/*
 * Drives the Dropbox screen end to end under Robolectric: each test opens it from the main list's
 * settings menu and logs in from row 0, then taps the upload or download row and runs the service
 * that the screen started by hand. Two files hold the two sides of a transfer: the backup zip in
 * app storage and a copy under the app's files directory. Each transfer is judged by the bytes at
 * its destination and by the last toast shown, and each refusal by the latest alert dialog, so
 * every check reads what the step just before it left.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.service.DropboxDownloadService;
import com.bratetra.diarypaid.service.DropboxUploadService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
	/**
	 * Contents written into one side's zip and expected on the other; identical bytes at the
	 * destination show that the copy went through.
	 */
	private static final byte[] ZIP = {80, 75, 5, 6, 1, 2, 3};

	/** Starts the app and opens Dropbox from row 4 of the list's settings menu. */
	private static DropboxActivity open() {
		ActivityController<MainActivity> main = AppTestSupport.startApp();
		AppTestSupport.settingsRow(main.get(), R.id.bt_main_settings, 4);
		return AppTestSupport.next(main.get(), DropboxActivity.class).get();
	}

	/**
	 * Builds a fresh screen straight from its class, as a test does after the previous screen
	 * finished, then lets pending work run before the caller reads or taps the list.
	 */
	private static DropboxActivity reopen() {
		DropboxActivity screen = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		AppTestSupport.idle();
		return screen;
	}

	private static ListView list(DropboxActivity screen) {
		return (ListView) screen.findViewById(R.id.lst_dbxsync_list);
	}

	/**
	 * The click carries a null view and uses the row as both position and id, so the screen's
	 * listener sees only the index; the idle afterwards lets any dialog or finish the tap causes
	 * take effect.
	 */
	private static void tapRow(DropboxActivity screen, int row) {
		list(screen).performItemClick(null, row, row);
		AppTestSupport.idle();
	}

	/**
	 * Reads the message of the most recent alert dialog, so each check must come right after the
	 * tap that should raise it.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static File local() {
		return AppTestSupport.storage("Diary Backup/life_diary_backup.zip");
	}

	/**
	 * The Dropbox side of every transfer here is this zip under the app's files directory, which
	 * tests write and delete directly.
	 */
	private static File remote() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "dropbox/life_diary_backup.zip");
	}

	/** Logs in from row 0, which finishes the screen, and opens it again. */
	private static DropboxActivity logIn(DropboxActivity screen) {
		tapRow(screen, 0);
		assertTrue(screen.isFinishing());
		return reopen();
	}

	/** Runs the service the screen started, waits (up to 5 s) for the toast it ends with, and checks that dest holds ZIP. */
	private static void runService(DropboxActivity screen, Class<? extends Service> type, File dest, String toast) throws Exception {
		// A tap that starts a transfer must also finish the screen; this is checked before looking
		// for the started service.
		assertTrue(screen.isFinishing());
		Intent started = shadowOf(screen).getNextStartedService();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Robolectric only records a service start, so the service is created and given one start
		// command here.
		Robolectric.buildService(type, started).create().startCommand(0, 1);
		// The transfer may end on another thread, so this idles and sleeps 20 ms per round for up
		// to 250 rounds, stopping as soon as the expected toast appears.
		for (int i = 0; i < 250 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			AppTestSupport.idle();
		}
		// Also checked after the failure toasts: a failed transfer must leave the earlier copy at
		// dest unchanged.
		assertArrayEquals(ZIP, Files.readAllBytes(dest.toPath()));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginLinksAndTheScreenThenSaysLoggedIn() {
		DropboxActivity screen = logIn(open());
		// Builds row 0's view from the adapter instead of reading the ListView's children, which
		// need not be laid out in a test.
		TextView row = (TextView) list(screen).getAdapter().getView(0, null, list(screen)).findViewById(R.id.txt_doublelist_content);
		assertEquals("Logged in to Dropbox", row.getText().toString());
	}

	@Test
	public void uploadCopiesTheBackupZipToDropbox() throws Exception {
		DropboxActivity screen = open();
		Files.write(local().toPath(), ZIP);
		screen = logIn(screen);
		tapRow(screen, 1);
		runService(screen, DropboxUploadService.class, remote(), "Upload to Dropbox finished");
		// An upload must leave the source zip in place.
		assertArrayEquals(ZIP, Files.readAllBytes(local().toPath()));

		// The local zip is gone by the time the upload runs: it fails, and the Dropbox copy stays.
		screen = reopen();
		tapRow(screen, 1);
		// Deleted after the tap but before the service runs, so the screen's own file check passes
		// and only the service meets the missing file.
		local().delete();
		runService(screen, DropboxUploadService.class, remote(), "Upload to Dropbox failed");
	}

	@Test
	public void downloadCopiesTheDropboxZipBack() throws Exception {
		DropboxActivity screen = logIn(open());
		// Written after login and before reopening, so the reopened screen finds the Dropbox-side
		// zip when row 2 is tapped.
		Files.write(remote().toPath(), ZIP);
		screen = reopen();
		tapRow(screen, 2);
		runService(screen, DropboxDownloadService.class, local(), "Download from Dropbox finished");

		// The Dropbox zip is gone by the time the download runs: it fails, and the local copy stays.
		screen = reopen();
		tapRow(screen, 2);
		remote().delete();
		runService(screen, DropboxDownloadService.class, local(), "Download from Dropbox failed");
	}

	@Test
	public void uploadAndDownloadRefuseWithoutLoginOrFile() {
		DropboxActivity screen = open();
		// Before login the upload row refuses with a dialog instead of starting a service.
		tapRow(screen, 1);
		assertEquals("Please log in to Dropbox first", alert());
		screen = logIn(screen);
		tapRow(screen, 1);
		assertEquals("There isn't backup file on your SD Card.", alert());
		// Row 2 looks at the Dropbox side, which this test has not written to.
		tapRow(screen, 2);
		assertEquals("There isn't backup file on your Dropbox.", alert());
		// None of the three refusals finished the screen or started a service.
		assertFalse(screen.isFinishing());
		assertEquals(null, shadowOf(screen).getNextStartedService());
	}
}
