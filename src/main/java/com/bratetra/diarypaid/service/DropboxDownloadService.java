/*
 * Downloads life_diary_backup.zip from the Dropbox root into the "Diary Backup" folder on external
 * storage. onCreate links the Dropbox account manager and builds one notification. Each start
 * shows a toast and runs LoadTask, whose doInBackground calls loadFileFromDropbox off the main
 * thread while that method's copy loop updates the shared notification builder. onPostExecute
 * reports the result in the notification and a toast, then stops the service.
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DropboxDownloadService extends Service implements DbxFileSystem.SyncStatusListener {
    private DbxAccountManager mDbxAcctMgr;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    /**
     * Notification id; it differs from the upload service's 1, so the two notifications can show
     * at once.
     */
    int id = 2;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
	@Override
	public void onCreate() {
		final String appKey = "YOUR_DROPBOX_APP_KEY";
		final String appSecret = "YOUR_DROPBOX_APP_SECRET";

        this.mDbxAcctMgr = DbxAccountManager.getInstance(getApplicationContext(), appKey, appSecret);
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        mBuilder = new Notification.Builder(getApplicationContext());
        mBuilder.setContentTitle("Download from Dropbox")
        .setContentText("Download in Progress")
        .setSmallIcon(R.drawable.lifediary_icon);
        // Auto-cancel dismisses the notification when it is tapped, and the content intent set
        // below opens SplashActivity.
        mBuilder.setAutoCancel(true);
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                0);
        AppPreferenceManager.initializePreferenceManager(getApplicationContext());
        AppPreferenceManager.setBoolean("activityresult", true);
        mBuilder.setContentIntent(contentIntent);
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start shows this toast and launches its own LoadTask.
		Toast.makeText(getApplicationContext(), "Downloading archive file from Dropbox", Toast.LENGTH_LONG).show();
		new LoadTask().execute();
		return super.onStartCommand(intent, flags, startId);
	}
	
    class LoadTask extends  AsyncTask<Void, Integer, Boolean>
    {
		@Override
		protected void onPreExecute() {
			// Shows an empty determinate bar out of 100 before the background work begins.
			mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
            // A true result only comes from the successful rename in loadFileFromDropbox, so every
            // failure path shows the failed text.
            mBuilder.setContentText(result ? "Download completed" : "Download failed");
            // Removes the progress bar
            mBuilder.setProgress(0,0,false);
            mNotifyManager.notify(id, mBuilder.build());
            Toast.makeText(getApplicationContext(), result ? "Download from Dropbox finished" : "Download from Dropbox failed", Toast.LENGTH_LONG).show();
            // The service stops itself once the task finishes, whatever the result.
            stopSelf();
		}
		@Override
		protected Boolean doInBackground(Void... arg0) {
			return loadFileFromDropbox();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());
			super.onProgressUpdate(values);
		}
    }	
	
    /** Returns true only when the remote zip was copied whole over the local backup. */
    private boolean loadFileFromDropbox()
    {
    	String strRemotePath = "life_diary_backup.zip";
    	final String strBackupPath = Environment.getExternalStorageDirectory().getPath()+"/"+"Diary Backup";
    	final String strBackupFile = "life_diary_backup.zip";
    	File fileBackup;
    	int nCurSize = 0;
    	try
    	{
			DbxPath testPath = new DbxPath(DbxPath.ROOT, strRemotePath);
	 		DbxFileSystem dbxFs = DbxFileSystem.forAccount(mDbxAcctMgr.getLinkedAccount());
	 		File backupFolder = new File(strBackupPath);
		    if(!backupFolder.exists())
		    {
		    	backupFolder.mkdir();
		    }
			fileBackup = new File(strBackupPath, strBackupFile);
			// The download goes to a part file; the previous local copy is replaced only once the
			// whole remote file is in, so a missing remote file or a failed download keeps it.
			File filePart = new File(strBackupPath, strBackupFile + ".part");
 			// If the path is a folder or missing, nothing is copied and the download fails.
 			if (dbxFs.isFile(testPath)) {
 				final DbxFile testFile = dbxFs.open(testPath);
 				// The remote size in bytes is the divisor for the progress percentage.
 				final long total = testFile.getInfo().size;
				BufferedInputStream buffer = null;
				FileOutputStream fos = null;
				try {
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					final byte[] data = new byte[1024];
					FileInputStream fis = testFile.getReadStream();
					buffer = new BufferedInputStream(fis, 1024);
					fos = new FileOutputStream(filePart);
					while(true){
						int count = buffer.read(data, 0, 1024);
						if(count ==-1)
							break;
						else
						{
							nCurSize +=count;
							fos.write(data, 0, count);
							// The multiplication is done in long before dividing, so nCurSize
							// times 100 does not overflow int. For example, 300,000 bytes read of
							// 1,200,000 gives 25. An empty remote file never reaches this
							// division, because its first read returns -1.
							mBuilder.setProgress(100, (int)(nCurSize*100L/total), false);
							Log.e("Download Progress", (int)(nCurSize*100L/total)+"");
							mNotifyManager.notify(id, mBuilder.build());
						}
					}
				} finally {
					// The streams and the Dropbox file are closed even if reading or writing throws.
					if (buffer != null)
						buffer.close();
					if (fos != null)
						fos.close();
					testFile.close();
				}
				// The old backup is deleted only after the part file is complete, and then the
				// part file takes its name. If the rename returns false, the whole download counts
				// as failed.
				if(fileBackup.exists())
					fileBackup.delete();
				return filePart.renameTo(fileBackup);
	 			
 			} else if (dbxFs.isFolder(testPath)) {
 			}
    	}
    	catch(Exception e){
            // Exceptions are printed, and the task ends with the failed notification and toast.
            System.out.println("loadFileFromDropbox Error : "+e.toString());
        }
        // Reached when the remote path is not a file or when an exception was caught.
        return false;
    }
    @Override
    public void onSyncStatusChange(DbxFileSystem fs) {
    }

}
