/*
 * Uploads the local "Diary Backup"/life_diary_backup.zip from external storage to the Dropbox root
 * under the same name. onCreate links the Dropbox account manager and builds the notification. A
 * start reaches onStart through the default onStartCommand, and onStart runs SaveTask so that
 * SaveFile works off the main thread. onPostExecute turns SaveFile's result into the final
 * notification text and toast, then stops the service.
 */
package com.bratetra.diarypaid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.bratetra.diarypaid.R;
import com.bratetra.diarypaid.SplashActivity;
import com.bratetra.diarypaid.util.AppPreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;

public class DropboxUploadService extends Service implements DbxFileSystem.SyncStatusListener {
    private DbxAccountManager mDbxAcctMgr;
    /**
     * Holds the remote file handle for the current SaveFile run; SaveFile closes it in its finally
     * block.
     */
    DbxFile dbxFileBackup = null;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    /**
     * Notification id 1, distinct from the download service's 2, so the two do not replace each
     * other.
     */
    int id = 1;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	@Override
	public void onCreate() {
		// Sets the "activityresult" preference flag to true each time the service is created.
		AppPreferenceManager.initializePreferenceManager(getApplicationContext());
        AppPreferenceManager.setBoolean("activityresult", true);
		final String appKey = "YOUR_DROPBOX_APP_KEY";
		final String appSecret = "YOUR_DROPBOX_APP_SECRET";

        this.mDbxAcctMgr = DbxAccountManager.getInstance(getApplicationContext(), appKey, appSecret);
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        mBuilder = new Notification.Builder(getApplicationContext());
        mBuilder.setContentTitle("Upload To Dropbox")
        .setContentText("Upload in Progress")
        .setSmallIcon(R.drawable.lifediary_icon);
        mBuilder.setAutoCancel(true);
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                0);
        mBuilder.setContentIntent(contentIntent);
		super.onCreate();
	}
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The default implementation calls the deprecated onStart below and returns its own
    	// restart mode, so the upload starts from onStart.
    	return super.onStartCommand(intent, flags, startId);
    }
    
    @Deprecated
	@Override
	public void onStart(Intent intent, int startId) {		
        Toast.makeText(getApplicationContext(), "Uploading archive file to Dropbox", Toast.LENGTH_LONG).show();
    	new SaveTask().execute();
		super.onStart(intent, startId);
    }

    class SaveTask extends  AsyncTask<Void, Integer, Boolean>
    {
		@Override
		protected void onPreExecute() {
			// Shows an empty determinate bar out of 100 before anything is written.
			mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
            // True only when SaveFile reached its return without an exception.
            mBuilder.setContentText(result ? "Upload completed" : "Upload failed");
            // Removes the progress bar
            mBuilder.setProgress(0,0,false);
            mNotifyManager.notify(id, mBuilder.build());
            Toast.makeText(getApplicationContext(), result ? "Upload to Dropbox finished" : "Upload to Dropbox failed", Toast.LENGTH_LONG).show();
            // Stops the service after reporting, whether or not the upload succeeded.
            stopSelf();
		}
		@Override
		protected Boolean doInBackground(Void... arg0) {
			return SaveFile();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());
			super.onProgressUpdate(values);
		}
    }

    /** Returns true only when the local zip was written to Dropbox. */
    public boolean SaveFile()
    {
 		String strBackupPath = Environment.getExternalStorageDirectory().getPath()+"/"+"Diary Backup";
    	try
    	{
    		String strBackupFile = "life_diary_backup.zip";
    		String strDbxFile = "life_diary_backup.zip";
	 		DbxPath testPath = new DbxPath(DbxPath.ROOT, strDbxFile);
	 		DbxFileSystem dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr.getLinkedAccount());
			File fBackup= new File(strBackupPath, strBackupFile);
			// File.length() returns 0 for a missing file; the upload then fails at the check below,
			// before the remote copy is deleted.
			final long total = fBackup.length();
			// A folder or a missing path throws here, before any Dropbox file is created, opened
			// or deleted.
			if (!fBackup.isFile())
				throw new FileNotFoundException(fBackup.getPath());
	 		// Registers this as a listener, but onSyncStatusChange does nothing; it is removed
	 		// when the file is closed.
	 		dbxFs.addSyncStatusListener(this);
	 		// A missing remote file is created. An existing one is opened and its path is then
	 		// deleted, and the opened handle is written below.
	 		if (!dbxFs.exists(testPath)) {
	 			dbxFileBackup = dbxFs.create(testPath);
			} else {
				dbxFileBackup = dbxFs.open(testPath);
	    		dbxFs.delete(testPath);
			}
			try{
				// With shouldSteal false, the local zip is copied rather than moved, so it stays
				// in the backup folder.
				dbxFileBackup.writeFromExistingFile(fBackup, false);
				// Progress is the remote size as a percentage of the local length, for example
				// 4,096 of 4,096 bytes gives 100; the arithmetic is done in long because both
				// sizes are long.
				mBuilder.setProgress(100, (int)(dbxFileBackup.getInfo().size * 100 / total), false);
				Log.e("Download Progress", (int)(dbxFileBackup.getInfo().size * 100 / total)+"");
				mNotifyManager.notify(id, mBuilder.build());

            }finally {
            	// Closing the file and removing the listener happen even when the write throws,
            	// and the exception still reaches the outer catch.
            	dbxFileBackup.close();
            	dbxFs.removeSyncStatusListener(this);
            }
            return true;
    	}catch(Exception e){
            // Errors are printed, and onPostExecute reports the upload as failed.
            System.out.println("Save Error : "+e.toString());
        }
        return false;
    }

    @Override
    public void onSyncStatusChange(DbxFileSystem fs) {
    }
}
