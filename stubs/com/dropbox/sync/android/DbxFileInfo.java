// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): a file's metadata, read from the
// real file in the local folder standing for the Dropbox.
package com.dropbox.sync.android;

import java.util.Date;

public class DbxFileInfo {
    public final DbxPath path;
    public final Date modifiedTime;
    public final long size;

    DbxFileInfo(DbxPath path, Date modifiedTime, long size) {
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.size = size;
    }
}
