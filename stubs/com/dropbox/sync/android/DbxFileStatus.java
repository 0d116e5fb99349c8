// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): one file's sync state. isCached
// says whether the file's content is here, i.e. the file exists in the local folder.
package com.dropbox.sync.android;

public class DbxFileStatus {
    public final boolean isCached;

    DbxFileStatus(boolean isCached) {
        this.isCached = isCached;
    }
}
