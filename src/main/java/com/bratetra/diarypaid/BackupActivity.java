/*
 * Offers backup actions for the diary data kept on external storage. These are: zipping the
 * entries database and the audio and photo folders, restoring that zip into the database folder,
 * switching an "autobackup" preference, emailing every entry as a text file, and opening an
 * instruction screen. Zipping and unzipping run in AsyncTasks behind an indeterminate
 * ProgressDialog, using the Compress or Decompress object created just before each task starts. A
 * restore removes Entries.db first and afterwards sets "restorekey" in the default preferences.
 * The same bFromBack and "activityresult" check as the other screens decides whether the password
 * dialog appears on return.
 */
package com.bratetra.diarypaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratetra.diarypaid.adapter.DoubleListAdapter;
import com.bratetra.diarypaid.file.Compress;
import com.bratetra.diarypaid.file.Decompress;
import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DoubleListModel;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.Constants;
import com.bratetra.diarypaid.util.DatabaseManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class BackupActivity extends Activity {

	ListView lst_Backup;
	ArrayList<DoubleListModel> str_Lists;
	/**
	 * Paths of the database file and the audio and photo folders that go into the archive.
	 */
	String[] file_SourceDir;
	String DestLocation;
	/**
	 * archive_DestFile and zip_Filesource hold the same path, so a restore always reads the
	 * archive a backup writes.
	 */
	String archive_DestFile;
	String zip_Filesource;
	/**
	 * Folder that holds both the zip archive and the exported text file.
	 */
	String strFilePath;
	String strAttachmentName;

	SharedPreferences sp;

	ProgressDialog loadingDialog;

	DoubleListModel mItemBackup;
	DoubleListModel mItemRestore;
	DoubleListModel mItemEmail;
	DoubleListModel mItemAutoBackup;

	Compress mCompressMgr;
	Decompress mDecompressMgr;

	boolean bFromBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archieve);
		bFromBack = false;

		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The backup folder sits directly under the external storage root.
		strFilePath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ "Diary Backup";
		
		strAttachmentName = "AllEntry.txt";
		
		// Index 0 is the database file. Indexes 1 and 2 are folders and end with a slash.
		file_SourceDir = new String[3]; 
		file_SourceDir[0] = Environment.getExternalStorageDirectory()+"/Diary Database/Entries.db";
		file_SourceDir[1] = Environment.getExternalStorageDirectory()+"/Diary Database/AudioRecorder/";
		file_SourceDir[2] = Environment.getExternalStorageDirectory()+"/Diary Database/Photos/";

		//init fields
		
		archive_DestFile = Environment.getExternalStorageDirectory()+"/Diary Backup/life_diary_backup.zip";
		zip_Filesource = archive_DestFile;
		// The trailing slash lets RestoreArchive append "Entries.db" directly.
		DestLocation = Environment.getExternalStorageDirectory()+"/Diary Database/";

		lst_Backup = (ListView) findViewById(R.id.lst_menu_backup);
		str_Lists = new ArrayList<DoubleListModel>();

		mItemBackup = new DoubleListModel();
		mItemBackup.setContent(getResources().getString(R.string.str_backup_create));
		mItemBackup.setStatus("");

		mItemRestore = new DoubleListModel();
		mItemRestore.setContent(getResources().getString(R.string.str_backup_restore));
		mItemRestore.setStatus("");

		mItemAutoBackup = new DoubleListModel();
		mItemAutoBackup.setContent(getResources().getString(R.string.str_backup_auto));
		// The row's status text shows whatever "autobackup" currently holds in the preferences.
		if(sp.getBoolean("autobackup", false))
			mItemAutoBackup.setStatus(getResources().getString(R.string.str_common_msg_enabled));
		else
			mItemAutoBackup.setStatus(getResources().getString(R.string.str_common_msg_disabled));

		mItemEmail = new DoubleListModel();
		mItemEmail.setContent(getResources().getString(R.string.str_backup_email));
		mItemEmail.setStatus("");

		str_Lists.add(mItemBackup);
		str_Lists.add(mItemRestore);
		str_Lists.add(mItemAutoBackup);
		str_Lists.add(mItemEmail);
		// Five rows in this order; the click handler's positions 0 to 4 depend on it.
		str_Lists.add(new DoubleListModel("Backup Instruction", ""));

		DoubleListAdapter str_Adapter = new DoubleListAdapter(this, R.layout.list_doubleitem, str_Lists);
		lst_Backup.setAdapter(str_Adapter);

		lst_Backup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch(position){
				case 0:
					CreateArchive();
					break;
				case 1:
					showRestoreDialog();
					break;
				case 2:
					// Flips the stored flag and updates the row text to match, committing at once.
					if(!sp.getBoolean("autobackup", false)){
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("autobackup", true);
						mItemAutoBackup.setStatus(getResources().getString(R.string.str_common_msg_enabled));
						editor.commit();
					}else{
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("autobackup", false);
						mItemAutoBackup.setStatus(getResources().getString(R.string.str_common_msg_disabled));
						editor.commit();
					}
					// A new adapter over the same row objects is set so the list redraws with the
					// changed status text.
					ArrayList<DoubleListModel> arrItem = new ArrayList<DoubleListModel>();
					arrItem.add(mItemBackup);
					arrItem.add(mItemRestore);
					arrItem.add(mItemAutoBackup);
					arrItem.add(mItemEmail);
					arrItem.add(new DoubleListModel("Backup Instruction", ""));
					DoubleListAdapter str_tmpAdapter = new DoubleListAdapter(BackupActivity.this, R.layout.list_doubleitem, arrItem);
					lst_Backup.setAdapter(str_tmpAdapter);
					break;
				case 3:
					// When the export fails, a toast is shown and no email is started.
					if (!writeAllEntry()) {
						Toast.makeText(BackupActivity.this, "Could not write the entries to send", Toast.LENGTH_LONG).show();
						break;
					}
					// Points at the same folder and file name that writeAllEntry has just written.
					Uri uri = Uri.fromFile(new File(strFilePath, strAttachmentName));
					sendEmail(uri);
					break;
				case 4:
					Intent mIntent = new Intent(BackupActivity.this, InstructionActivity.class);
					startActivity(mIntent);
					break;
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Prompts for the password only after a stop, and only while "activityresult" is false. It
		// then sets the flag and clears bFromBack.
		if (bFromBack) {
			if(!AppPreferenceManager.getBoolean("activityresult", false)){
				GlobalFunctions.showPasswordDlg(BackupActivity.this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			bFromBack = false;
		}
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		bFromBack = true;
		super.onStop();
	}

	public void CreateArchive(){
		// mkdir creates only the last folder level. Its parent is the external storage root.
		File path = new File(strFilePath);
		if (!path.exists())
			path.mkdir();
		
		mCompressMgr = new Compress(file_SourceDir, archive_DestFile);


		// The indeterminate dialog stays up until ZipTask.onPostExecute dismisses it.
		loadingDialog = ProgressDialog.show(BackupActivity.this, "", "Please wait...", true);
		new ZipTask().execute();
	}

	/** Writes every entry to the attachment file; returns false when that fails. */
	public boolean writeAllEntry() {
		List<Diary> mDiaryList = new ArrayList<Diary>();
		File path = new File(strFilePath);
		if (!path.exists())
			path.mkdir();

		try {
			// Every diary row is loaded. If the query throws, the method skips the writing and
			// returns false.
			mDiaryList = DatabaseManager.getInstance().getDaoDiary().queryForAll();
			File file = new File(strFilePath, strAttachmentName);

			// An existing file is emptied by printing an empty string through a new PrintWriter.
			// The append-mode writer below then starts from an empty file and holds only the
			// current entries.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				try {
					PrintWriter writer = new PrintWriter(file);
					writer.print("");
					writer.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			FileWriter out = new FileWriter(file, true);
			try {
				for (int i = 0; i < mDiaryList.size(); i++) {
					// The deprecated Date getters give a 0-based month used as an index into
					// Constants.MONTHS, the day of the month, and the year counted from 1900,
					// which is why 1900 is added.
					out.write(Constants.MONTHS[mDiaryList.get(i).getRealDate().getMonth()] + " " + mDiaryList.get(i).getRealDate().getDate() + ", " + (mDiaryList.get(i).getRealDate().getYear() + 1900) + " " + mDiaryList.get(i).getTime() + "\n");
					out.write(mDiaryList.get(i).getTitle() + "\n");
					// Three line breaks after the content leave two blank lines between entries.
					out.write(mDiaryList.get(i).getContent() + "\n\n\n");
				}
			} finally {
				// The writer is closed even when a write throws. That exception then reaches the
				// outer catch and the method returns false.
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void sendEmail(Uri uri) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Life Diary");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "LifeDiary All Entries");
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		// The type is text/plain, and the chooser lets the user pick which app sends the file.
		emailIntent.setType("text/plain");
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public void RestoreArchive(){
		File delFile = new File(DestLocation+ "Entries.db");
		// The Decompress object is built before the checks so UnzipTask can use it once the
		// restore goes ahead.
		mDecompressMgr = new Decompress(zip_Filesource, DestLocation);

		File file = new File(DestLocation);
		// only drop the current database when there is a backup to restore from
		if(file.exists() && new File(zip_Filesource).exists()) {
			// The current database file is removed before unzipping so the archived copy takes its
			// place.
			delFile.delete();
			loadingDialog = ProgressDialog.show(BackupActivity.this, "", "Please wait...", true);
			new UnzipTask().execute();
		} else {
			// Shown when either the database folder or the backup zip is missing. Nothing is
			// deleted in that case.
			Toast.makeText(this, getResources().getString(R.string.str_sync_dropbox_state_nobackup), Toast.LENGTH_LONG).show();
		}
	}

	public void showRestoreDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Restore Entries");

		// Not cancelable, so the user must answer Yes or No. Only Yes starts the restore.
		alertDialogBuilder
		.setMessage("Are you sure you want to restore the backup?")
		.setCancelable(false)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				RestoreArchive();
			}
		})

		.setNegativeButton("No",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		// Marks the flag so the screen that comes back does not ask for the password.
		AppPreferenceManager.setBoolean("activityresult", true);
		super.onBackPressed();
	}
	
	/**
	 * Runs the zip off the UI thread, then hides the progress dialog and reports completion on the
	 * UI thread.
	 */
	class ZipTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			mCompressMgr.zip(file_SourceDir, archive_DestFile);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			BackupActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BackupActivity.this,
							"Archive Finished",
							Toast.LENGTH_LONG
							).show();
				}
			});
		}
	}

	/**
	 * Returns whether Decompress.unzip succeeded, and onPostExecute picks the toast text from that
	 * value.
	 */
	class UnzipTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			return mDecompressMgr.unzip(zip_Filesource, DestLocation);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			// "restorekey" is set to true whether or not the unzip succeeded.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("restorekey", true);
			editor.commit();
			BackupActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BackupActivity.this,
							result ? "Backup Finished" : "Restore failed",
							Toast.LENGTH_LONG
							).show();
				}
			});
		}
	}
}
