// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): the error its calls throw.
// It extends IOException because the app catches it both as DbxException (around
// DbxFileSystem.open) and as IOException (around DbxFile.writeFromExistingFile).
package com.dropbox.sync.android;

import java.io.IOException;

public class DbxException extends IOException {
    private static final long serialVersionUID = 1L;

    public DbxException(String message) {
        super(message);
    }

    public DbxException(String message, Throwable cause) {
        super(message, cause);
    }
}
