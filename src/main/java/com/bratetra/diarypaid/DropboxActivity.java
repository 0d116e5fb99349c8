/*
 * Shows a three-row Dropbox screen: a link row, an upload row for the local backup zip and a
 * download row for the copy in the Dropbox root. init rebuilds the rows from the current link
 * state, from whether the zip exists in external storage and from whether the remote file can be
 * opened, and records the last two in bExistBackup and bExistDropbox. The click handler checks
 * those two flags before starting DropboxUploadService or DropboxDownloadService and finishing.
 * Linking goes through startLink with request code 1899, and a successful result re-runs init
 * after one second. A resume after stop shows the password dialog unless the shared
 * "activityresult" flag is true.
 */
package com.bratetra.diarypaid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileStatus;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.bratetra.diarypaid.adapter.DoubleListAdapter;
import com.bratetra.diarypaid.model.DoubleListModel;
import com.bratetra.diarypaid.service.DropboxDownloadService;
import com.bratetra.diarypaid.service.DropboxUploadService;
import com.bratetra.diarypaid.util.AppPreferenceManager;
import com.bratetra.diarypaid.util.GlobalFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class DropboxActivity extends BaseActivity implements DbxFileSystem.SyncStatusListener{
	
	public static final String APP_KEY = "YOUR_DROPBOX_APP_KEY"; 
	public static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET"; // ===== 앱키
	ListView lstDbx; // ===== 리스트뷰

	ArrayList<DoubleListModel> arrItems; // ===== 배열변수
	DoubleListAdapter str_Adapter; // ===== 아답터

	String strBackupPath;
	String strBackupFile;
	private DbxAccountManager mDbxAcctMgr;
	
	boolean bExistBackup;
	boolean bExistDropbox;
	/**
	 * Set in onStop and cleared in onResume, so only a resume that follows a stop triggers the
	 * password check.
	 */
	boolean bFromBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dropbox);
		
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
		bFromBack = false;
		
		initVariables();
		init();

	}
	
	@Override
	protected void onStop() {
		bFromBack = true;
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Runs on each resume, so the rows reflect the current link state and local and remote
		// files every time the screen returns.
		init();
		if(bFromBack){
			// A true flag skips the prompt. After the dialog is shown the flag is set true so the
			// next resume does not show a second one, and CheckPasswordDlg sets it back to false
			// once the right password is typed.
			if(!AppPreferenceManager.getBoolean("activityresult", false)){
				GlobalFunctions.showPasswordDlg(this);
				AppPreferenceManager.setBoolean("activityresult", true);
			}
			bFromBack = false;
		}
		super.onResume();
	}
	
	public void initVariables(){
		// Places the local backup at external storage + "/Diary Backup/life_diary_backup.zip";
		// init looks for the same file name at the Dropbox root.
		strBackupPath = Environment.getExternalStorageDirectory().getPath() + "/" + "Diary Backup";
		strBackupFile = "life_diary_backup.zip";
		
		//=== Dropbox Linking
		mDbxAcctMgr = DbxAccountManager.getInstance(getApplicationContext(), APP_KEY, APP_SECRET);
		bExistBackup = false;
		bExistDropbox = false;
	}
	
	// ===== UI 초기화
	public void init()
	{
		lstDbx = (ListView) findViewById(R.id.lst_dbxsync_list); 
		arrItems = new ArrayList<DoubleListModel>();

		DoubleListModel mItem = new DoubleListModel();
		DoubleListModel mItemUp = new DoubleListModel();
		DoubleListModel mItemDown = new DoubleListModel();
		
		// ===== 리스트 채움
		if (mDbxAcctMgr.hasLinkedAccount()){
			// 이미 연결되어 있다면~
			mItem.setContent("Logged in to Dropbox");
			mItem.setStatus("Connected to Dropbox ");
			arrItems.add(mItem);
		}
		else{
			mItem.setContent(getResources().getString(R.string.str_sync_dropbox_login));
			mItem.setStatus(getResources().getString(R.string.str_sync_dropbox_state_login));
			arrItems.add(mItem);
		}
		
		mItemUp.setContent(getResources().getString(R.string.str_sync_dropbox_upload));
		File tmpFile = new File(strBackupPath, strBackupFile);
		if(tmpFile.exists()){
			Date lastModified = new Date(tmpFile.lastModified());
			// getMonth is zero-based and getYear counts from 1900. Because getMonth()+1 is
			// evaluated as int addition before the string join, month index 0 prints as "1/", and
			// a getYear value of n prints as n+1900.
			String strModified = lastModified.getMonth()+1 + "/" + lastModified.getDate() + "/" + (lastModified.getYear()+1900);
			mItemUp.setStatus(getResources().getString(R.string.str_sync_dropbox_sdcard) + ": " + strBackupFile + ",    " + strModified);
			// bExistBackup decides whether a click on the upload row starts the upload service.
			bExistBackup = true;
		}
		else {
			bExistBackup = false;
			mItemUp.setStatus("There isn't backup file in your SD Card");
		}
		arrItems.add(mItemUp);
		
		mItemDown.setContent(getResources().getString(R.string.str_sync_dropbox_download));
		// Opening the remote zip serves as the existence test: success records its modified date
		// and sets bExistDropbox, while a DbxException from open or getInfo marks it absent.
		DbxPath testPath = new DbxPath(DbxPath.ROOT, strBackupFile);
		try {
			DbxFileSystem dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr
					.getLinkedAccount());
			try {
				DbxFile testFile = dbxFs.open(testPath);
				Date modified = testFile.getInfo().modifiedTime;
				String strModified = modified.getMonth()+1 + "/" + modified.getDate() + "/" + (modified.getYear()+1900);
				mItemDown.setStatus("Dropbox File:    " + strBackupFile+",    " + strModified);
				bExistDropbox = true;
				testFile.close();
			} catch (DbxException e) {
				bExistDropbox = false;
				mItemDown.setStatus("Dropbox backup file does not exist. Please upload it.");
				e.printStackTrace();
			}
		} catch (Exception e) {
			mItemDown.setStatus(getResources().getString(R.string.str_sync_dropbox_state_notconnect));
			e.printStackTrace();
		}
		arrItems.add(mItemDown);

		// ===== 아답터 만들기
		str_Adapter = new DoubleListAdapter(DropboxActivity.this, R.layout.list_doubleitem, arrItems);
		lstDbx.setAdapter(str_Adapter);

		// ===== 리스너 만들기
		lstDbx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Sets the flag before any branch, so a resume after this click skips the password
				// prompt, including when only an alert is shown.
				AppPreferenceManager.setBoolean("activityresult", true);
				switch (pos) {
				case 0://=== LogIN
					// Starts linking if needed and closes this screen right away.
					LinkDropbox();
					finish();
					break;
				case 1://=== Upload Dropbox
					// Upload needs both a linked account and the local zip; each missing condition
					// shows its own alert and keeps the screen open.
					if (mDbxAcctMgr.hasLinkedAccount()) {
						if(bExistBackup)
						{
							startService(new Intent(DropboxActivity.this, DropboxUploadService.class));
							AppPreferenceManager.setBoolean("activityresult", true);
							finish();
						}						
						else{
							showAlertMsg(DropboxActivity.this, "Life Diary","There isn't backup file on your SD Card.");
						}
					} else {
						showAlertMsg(DropboxActivity.this, "Life Diary", "Please log in to Dropbox first");
					}
					break;
				case 2://=== Download Dropbox
					// Download checks only bExistDropbox, which init sets only after opening the
					// remote file through the linked account's file system.
					if(bExistDropbox){
						startService(new Intent(DropboxActivity.this, DropboxDownloadService.class));
						AppPreferenceManager.setBoolean("activityresult", true);
						finish();
					}
					else {
						showAlertMsg(DropboxActivity.this, "Life Diary", "There isn't backup file on your Dropbox.");
					}
					break;
				}
			}
		});
	}
	
	public void LinkDropbox(){
		if(mDbxAcctMgr.hasLinkedAccount() == false){ 
            // Request code 1899 must match the check in onActivityResult; if an account is already
            // linked, this only logs its user name.
            mDbxAcctMgr.startLink(DropboxActivity.this, 1899); 
		}
        else
        { 
            Log.e("Dropbox", mDbxAcctMgr.getLinkedAccount().getAccountInfo().userName);                    
       }
	}
	
	/**
	  * Copies "backup.txt" from the Dropbox root into the local backup file, and returns whether
	  * it did. The local file is replaced only once the remote file is open.
	  */
	private boolean loadFileFromDropbox() {
		try {
			DbxPath testPath = new DbxPath(DbxPath.ROOT, "backup.txt");
			DbxFileSystem dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr.getLinkedAccount());

			File fileBackup = new File(strBackupPath, strBackupFile);

			if (dbxFs.isFile(testPath)) {
				DbxFile testFile = dbxFs.open(testPath);
				if (fileBackup.exists())
					fileBackup.delete();
				else
					fileBackup.createNewFile();
				// Copies in 1024-byte chunks and writes only count bytes each time, so a short
				// last read is not padded; read returns -1 at the end of the stream.
				byte data[] = new byte[1024];
				try {
					FileInputStream fis = testFile.getReadStream();
					BufferedInputStream buffer = new BufferedInputStream(fis,1024);
					FileOutputStream fos = new FileOutputStream(fileBackup);
					int count = 0;
					while ((count = buffer.read(data, 0, 1024)) != -1) {
						fos.write(data, 0, count);
					}
					buffer.close();
					fos.close();
				} finally {
					// Closes the remote file in finally even if the copy throws; that exception
					// then reaches the outer catch and the method returns false.
					testFile.close();
				}
				return true;
			} else {
				dbxFs.isFolder(testPath);
			}
		} catch (Exception e) {
			System.out.println("loadFileFromDropbox Error : "+e.toString());
		}
		return false;
	}
	
	/**
	 * Writes the local backup to the root path "Diary Backup". It creates the remote file if it is
	 * missing and overwrites it otherwise. Errors are printed, and it returns false.
	 */
	public boolean SaveFile() {
		try {
			DbxPath testPath = new DbxPath(DbxPath.ROOT, "Diary Backup");
			DbxFileSystem dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr.getLinkedAccount());

			final File fBackup = new File(strBackupPath, strBackupFile);
			dbxFs.addSyncStatusListener(new DbxFileSystem.SyncStatusListener() {

				@Override
				public void onSyncStatusChange(DbxFileSystem fileSystem) {
					try {
						fileSystem.getSyncStatus();
					} catch (DbxException e) {
						e.printStackTrace();
					}
				}
			});

			// If a newly created remote file is not yet cached, a listener is added to rewrite it
			// from the local backup (a copy: the local zip stays); closing the file drops it.
			if (!dbxFs.exists(testPath)) {
				DbxFile dbxFileBackup = dbxFs.create(testPath);
				try {
					dbxFileBackup.writeFromExistingFile(fBackup, false);
					DbxFileStatus status = dbxFileBackup.getSyncStatus();
					if (!status.isCached) {
						dbxFileBackup.addListener(new DbxFile.Listener() {

							@Override
							public void onFileChange(DbxFile dbxFile) {
								try {
									dbxFile.writeFromExistingFile(fBackup, false);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} finally {
					dbxFileBackup.close();
				}
			} else {
				// Overwrites an existing remote file in place from the local zip.
				DbxFile dbxFileBackup = dbxFs.open(testPath);
				try {
					dbxFileBackup.writeFromExistingFile(fBackup, false);
				} finally {
					dbxFileBackup.close();
				}
			}
			// Returns true once no exception was thrown on either path.
			return true;
		} catch (Exception e) {
			System.out.println("Save Error : " + e.toString());
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        // Handles only the link request: on RESULT_OK, init is posted with a 1000 ms delay on a
        // Handler for the current thread and then rebuilds the rows to show the linked state.
        if (requestCode == 1899) { 
                if (resultCode == RESULT_OK) { 
                	new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							init();
						}
					}, 1000);
                } 
        } else { 
                Log.e("Dropbox","Link Failed"); 
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Required by the implemented listener interface; the activity takes no action here.
	 */
	@Override
	public void onSyncStatusChange(DbxFileSystem fileSystem) {
		
	}
	
	/**
	 * Builds and shows a one-button alert; the empty OK listener relies on AlertDialog buttons
	 * dismissing the dialog by default.
	 */
	public void showAlertMsg(Context context, String Title, String Content){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(Title);
        // Setting Dialog Message
        alertDialog.setMessage(Content);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
	}
	
	@Override
	public void onBackPressed() {
    	// Initializes the preference manager before writing, then sets the flag true so a resume
    	// check after leaving this screen skips the prompt.
    	AppPreferenceManager.initializePreferenceManager(getApplicationContext());
    	AppPreferenceManager.setBoolean("activityresult", true);
		super.onBackPressed();
    }
	
	/**
	 * Runs loadFileFromDropbox off the UI thread. onPostExecute already runs on the UI thread, so
	 * runOnUiThread just posts the toast, which tells whether the copy failed.
	 */
	class LoadTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			// Hides the loading dialog, sets the flag and finishes before the toast. The toast
			// uses the activity context and reports the result as finished or failed.
			showLoadingDialog(false);
			AppPreferenceManager.setBoolean("activityresult", true);
			finish();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(DropboxActivity.this, result ? "File upload finished" : "File upload failed", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return loadFileFromDropbox();
		}
	}
	
	/**
	 * Runs SaveFile off the UI thread and ends the same way as LoadTask: it hides the loading
	 * dialog, sets the flag, finishes, then toasts the result.
	 */
	class SaveTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			showLoadingDialog(false);
			AppPreferenceManager.setBoolean("activityresult", true);
			finish();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(DropboxActivity.this, result ? "File upload finished" : "File upload failed", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a background thread, so the Dropbox file calls in SaveFile stay off the UI
			// thread.
			return SaveFile();
		}
		
	}
	
}
