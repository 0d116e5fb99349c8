// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): the file system's sync state.
// Here the Dropbox is a local folder, so sync is active only while a write is going on.
package com.dropbox.sync.android;

public class DbxSyncStatus {
    public final boolean isSyncActive;

    DbxSyncStatus(boolean isSyncActive) {
        this.isSyncActive = isSyncActive;
    }
}
