/*
 * Robolectric tests of the backup screen, opened from row 3 of the list's settings popup. Its rows
 * are used by position: 0 makes Diary Backup/life_diary_backup.zip, 1 restores from that zip after
 * a confirm dialog, 2 switches auto backup, 3 mails all entries as a text file, and 4 opens the
 * help. Archive and restore finish off the main thread, so the tests sleep briefly and idle the
 * main looper until a toast or the restorekey preference shows the work is done. The last test
 * calls Compress and Decompress directly on a folder under the cache directory.
 */
package com.bratetra.diarypaid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetra.diarypaid.file.Compress;
import com.bratetra.diarypaid.file.Decompress;
import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.util.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	/**
	 * Short, distinct byte patterns, so each restored file can be matched byte for byte with what
	 * was written.
	 */
	private static final byte[] CLIP = {1, 2, 3, 4}, PHOTO = {9, 8, 7};

	/** Opens Backup from row 3 of the list's settings menu. */
	private static BackupActivity openBackup(ActivityController<MainActivity> main) {
		AppTestSupport.settingsRow(main.get(), R.id.bt_main_settings, 3);
		return AppTestSupport.next(main.get(), BackupActivity.class).get();
	}

	private static void tapRow(Activity screen, int row) {
		((ListView) screen.findViewById(R.id.lst_menu_backup)).performItemClick(null, row, row);
		AppTestSupport.idle();
	}

	/** Polls (up to 5 s) until the latest toast says text, running the main looper meanwhile. */
	private static void awaitToast(String text) throws InterruptedException {
		// 250 rounds of 20 ms give the limit; idling on each round delivers the toast that the
		// background work posts to the main thread.
		for (int i = 0; i < 250 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			AppTestSupport.idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void write(File file, byte[] data) throws Exception {
		// Files.write creates no folders, so the parent folders are made first.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	private static File zip() {
		return AppTestSupport.storage("Diary Backup/life_diary_backup.zip");
	}

	@Test
	public void backupZipRestoresDeletedEntryAndItsFiles() throws Exception {
		ActivityController<MainActivity> main = AppTestSupport.startApp();
		// The entry and both media files exist before archiving, so the zip holds the database,
		// the clip and the photo.
		AppTestSupport.writeEntry(main, "Kept", "In the backup");
		File clip = AppTestSupport.storage("Diary Database/AudioRecorder/clip.3gp");
		File photo = AppTestSupport.storage("Diary Database/Photos/photo.jpg");
		write(clip, CLIP);
		write(photo, PHOTO);
		BackupActivity backup = openBackup(main);

		tapRow(backup, 0);
		awaitToast("Archive Finished");
		assertTrue(zip().isFile());

		// The entry is removed from the database and the files from disk, so the later count and
		// byte checks can pass only through the restore.
		Diary kept = DatabaseManager.getInstance().getDaoDiary().queryForAll().get(0);
		DatabaseManager.getInstance().getDaoDiary().delete(kept);
		clip.delete();
		photo.delete();
		AppTestSupport.leaveAndReturn(main);
		assertEquals(0, AppTestSupport.listCount(main.get()));

		tapRow(backup, 1);
		// Restore first asks for confirmation, and the positive button starts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Restore signals that it is done by setting the restorekey preference to true, which is
		// polled the same way awaitToast polls for a toast.
		for (int i = 0; i < 250 && !PreferenceManager.getDefaultSharedPreferences(backup).getBoolean("restorekey", false); i++) {
			Thread.sleep(20);
			AppTestSupport.idle();
		}
		// The list reads the database again only when it comes back to the front, so it is counted
		// after leaveAndReturn.
		AppTestSupport.leaveAndReturn(main);
		assertEquals(1, AppTestSupport.listCount(main.get()));
		assertEquals("Kept", main.get().m_DiaryList.get(0).getTitle());
		assertArrayEquals(CLIP, Files.readAllBytes(clip.toPath()));
		assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void restoreWithoutBackupKeepsDatabase() {
		ActivityController<MainActivity> main = AppTestSupport.startApp();
		BackupActivity backup = openBackup(main);
		// With no zip present, restore only shows the no-backup message, and the existing
		// Entries.db stays on disk.
		tapRow(backup, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals(backup.getString(R.string.str_sync_dropbox_state_nobackup), ShadowToast.getTextOfLatestToast());
		assertTrue(AppTestSupport.storage("Diary Database/Entries.db").isFile());
	}

	@Test
	public void autoBackupSwitchFlipsAndTheListThenMakesTheZip() throws Exception {
		ActivityController<MainActivity> main = AppTestSupport.startApp();
		BackupActivity backup = openBackup(main);
		ListView list = (ListView) backup.findViewById(R.id.lst_menu_backup);
		// Starting from off, each tap flips the status shown in row 2, so three taps end on
		// Enabled and leave autobackup true.
		String[] states = {"Enabled", "Disabled", "Enabled"};
		for (String state : states) {
			tapRow(backup, 2);
			TextView status = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.txt_doublelist_status);
			assertEquals(state, status.getText().toString());
		}
		assertTrue(PreferenceManager.getDefaultSharedPreferences(backup).getBoolean("autobackup", false));
		// Turning auto backup on does not make a zip by itself.
		assertFalse(zip().exists());

		// A new app start with autobackup set makes the zip in the background, behind the loading
		// dialog, which must be gone once the toast appears.
		AppTestSupport.startApp();
		awaitToast("Auto create backup finished");
		assertTrue(zip().isFile());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(loading.getWindow().getDecorView()).innerText());
		assertFalse(loading.isShowing());
	}

	@Test
	public void emailOfAllEntriesSendsTheirTextFile() throws Exception {
		ActivityController<MainActivity> main = AppTestSupport.startApp();
		AppTestSupport.writeEntry(main, "Beach day", "Swam at the beach");
		BackupActivity backup = openBackup(main);
		tapRow(backup, 3);
		tapRow(backup, 3);

		Intent chooser = shadowOf(backup).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File text = AppTestSupport.storage("Diary Backup/AllEntry.txt");
		assertEquals(Uri.fromFile(text), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Each entry in AllEntry.txt starts with its date in the form month abbreviation, day,
		// comma, year and a trailing space, followed by a line with the title, a line with the
		// content and blank lines.
		String day = new SimpleDateFormat("MMM d, yyyy ", Locale.US).format(new Date());
		String all = new String(Files.readAllBytes(text.toPath()), "UTF-8");
		assertTrue(all, all.startsWith(day));
		assertTrue(all, all.endsWith("\nBeach day\nSwam at the beach\n\n\n"));
		// Splitting on the title gives two pieces when it occurs once, so the entry is written a
		// single time even though row 3 was tapped twice.
		assertEquals(all, 1, all.split("Beach day").length - 1);
	}

	@Test
	public void instructionRowOpensTheHelp() {
		BackupActivity backup = openBackup(AppTestSupport.startApp());
		tapRow(backup, 4);
		InstructionActivity help = AppTestSupport.next(backup, InstructionActivity.class).get();
		assertTrue(shadowOf(help.getWindow().getDecorView()).innerText().contains(help.getString(R.string.str_backup_help_backup_b)));
	}

	@Test
	public void zipRoundTripKeepsTreeSkipsMissingAndEscapingEntries() throws Exception {
		File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src");
		write(new File(src, "Entries.db"), new byte[] {5, 5});
		write(new File(src, "AudioRecorder/a.3gp"), CLIP);
		write(new File(src, "Photos/p.jpg"), PHOTO);
		File zip = new File(src.getParentFile(), "b.zip");
		// gone.db does not exist and is skipped. A path with a trailing slash still names its
		// folder, so the entries become AudioRecorder/a.3gp and Photos/p.jpg.
		String[] sources = {src + "/Entries.db", src + "/gone.db", src + "/AudioRecorder/", src + "/Photos/"};
		// The constructor keeps nothing, so the same arguments are passed again to zip.
		new Compress(sources, zip.getPath()).zip(sources, zip.getPath());

		File dest = new File(src.getParentFile(), "dest");
		dest.mkdirs();
		new Decompress(zip.getPath(), dest + "/").unzip(zip.getPath(), dest + "/");
		assertArrayEquals(new byte[] {5, 5}, Files.readAllBytes(new File(dest, "Entries.db").toPath()));
		assertArrayEquals(CLIP, Files.readAllBytes(new File(dest, "AudioRecorder/a.3gp").toPath()));
		assertArrayEquals(PHOTO, Files.readAllBytes(new File(dest, "Photos/p.jpg").toPath()));
		// Exactly three top-level items, Entries.db and the two folders, and nothing for the
		// missing file.
		assertEquals(3, dest.list().length);

		File evil = new File(dest.getParentFile(), "evil");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// A zip built by hand with one entry that names a path through the parent folder and one
		// plain entry.
		out.putNextEntry(new ZipEntry("../evil"));
		out.write(CLIP);
		out.putNextEntry(new ZipEntry("ok.txt"));
		out.write(PHOTO);
		out.close();
		new Decompress(zip.getPath(), dest + "/").unzip(zip.getPath(), dest + "/");
		// Nothing may be written beside dest, while ok.txt must still be unpacked into it.
		assertFalse(evil.exists());
		assertArrayEquals(PHOTO, Files.readAllBytes(new File(dest, "ok.txt").toPath()));
	}
}
