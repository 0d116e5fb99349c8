// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): an open file in the Dropbox,
// i.e. a real file in the local folder standing for the Dropbox root (see DbxFileSystem).
package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only part of the Dropbox file handle is imitated here: the content is a real local file, and
 * reads, writes and status checks act on it directly.
 */
public class DbxFile {

    public interface Listener {
        void onFileChange(DbxFile file);
    }

    private final DbxFileSystem fs;
    private final DbxPath path;
    private final File file;
    private final List<Listener> listeners = new ArrayList<Listener>();
    private boolean closed;

    DbxFile(DbxFileSystem fs, DbxPath path, File file) {
        this.fs = fs;
        this.path = path;
        this.file = file;
    }

    DbxPath getPath() {
        return path;
    }

    private void checkOpen() throws DbxException {
        if (closed) {
            throw new DbxException("File is closed: " + path);
        }
    }

    /** Size and modification time of the real file; fails when it is gone. */
    public DbxFileInfo getInfo() throws DbxException {
        checkOpen();
        if (!file.isFile()) {
            throw new DbxException("No file at " + path);
        }
        return new DbxFileInfo(path, new Date(file.lastModified()), file.length());
    }

    public FileInputStream getReadStream() throws IOException {
        checkOpen();
        if (!file.isFile()) {
            throw new DbxException("No file at " + path);
        }
        return new FileInputStream(file);
    }

    /**
     * Replaces the file's content with the given local file, recreating the file when its path was
     * deleted meanwhile. With shouldSteal the local file is handed over (moved when it can be).
     */
    public void writeFromExistingFile(File source, boolean shouldSteal) throws IOException {
        checkOpen();
        if (source == null || !source.isFile()) {
            throw new DbxException("No local file " + source);
        }
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new DbxException("Cannot create folder for " + path);
        }
        // Sync counts as active only while this copy runs, unlike the Dropbox Sync API, which
        // returns once the new content is cached locally and uploads it in the background after
        // the call.
        fs.writeStarted();
        try {
            if (shouldSteal && (!file.exists() || file.delete()) && source.renameTo(file)) {
                return;
            }
            File tmp = new File(parent, "." + file.getName() + ".part");
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if ((file.exists() && !file.delete()) || !tmp.renameTo(file)) {
                tmp.delete();
                throw new DbxException("Cannot write " + path);
            }
            if (shouldSteal) {
                source.delete();
            }
        } finally {
            fs.writeEnded(path);
        }
    }

    public DbxFileStatus getSyncStatus() throws DbxException {
        checkOpen();
        // Only isCached is filled, from whether the local file exists; the Dropbox Sync API's file
        // status also reports whether the copy is the latest and how a transfer is going.
        return new DbxFileStatus(file.isFile());
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    void fireChange() {
        List<Listener> copy;
        synchronized (listeners) {
            copy = new ArrayList<Listener>(listeners);
        }
        for (Listener l : copy) {
            l.onFileChange(this);
        }
    }

    public void close() {
        if (!closed) {
            closed = true;
            synchronized (listeners) {
                listeners.clear();
            }
            fs.closed(this);
        }
    }
}
