// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): the Dropbox file system. It keeps
// the "Dropbox" as a local folder, <app files dir>/dropbox, standing for the Dropbox root; every
// call works on the real files there, so what it reports is what was written to it.
package com.dropbox.sync.android;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbxFileSystem {

    public interface SyncStatusListener {
        void onSyncStatusChange(DbxFileSystem fs);
    }

    private final File root;
    private final List<SyncStatusListener> syncListeners = new ArrayList<SyncStatusListener>();
    private final List<DbxFile> openFiles = new ArrayList<DbxFile>();
    private int writesInProgress;
    /** Set while this thread is telling listeners, so their own writes do not start another round. */
    private final ThreadLocal<Boolean> notifying = new ThreadLocal<Boolean>();

    private DbxFileSystem(File root) {
        this.root = root;
    }

    /** Fails when there is no account or it is no longer linked. */
    public static DbxFileSystem forAccount(DbxAccount account) throws DbxException {
        if (account == null || !account.isLinked()) {
            throw new DbxException("No linked Dropbox account");
        }
        File root = account.manager.dropboxRoot();
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new DbxException("Cannot create the Dropbox folder " + root);
        }
        return new DbxFileSystem(root);
    }

    File localFile(DbxPath path) {
        String rel = path.relative();
        return rel.length() == 0 ? root : new File(root, rel);
    }

    public boolean exists(DbxPath path) throws DbxException {
        return localFile(path).exists();
    }

    public boolean isFile(DbxPath path) throws DbxException {
        return localFile(path).isFile();
    }

    public boolean isFolder(DbxPath path) throws DbxException {
        return localFile(path).isDirectory();
    }

    /** Opens an existing file; fails when there is no file at the path. */
    public DbxFile open(DbxPath path) throws DbxException {
        File f = localFile(path);
        if (!f.isFile()) {
            throw new DbxException("No file at " + path);
        }
        return register(new DbxFile(this, path, f));
    }

    /** Creates a new, empty file; fails when something is already at the path. */
    public DbxFile create(DbxPath path) throws DbxException {
        File f = localFile(path);
        if (f.exists()) {
            throw new DbxException("Already exists: " + path);
        }
        File parent = f.getParentFile();
        try {
            if ((!parent.isDirectory() && !parent.mkdirs()) || !f.createNewFile()) {
                throw new DbxException("Cannot create " + path);
            }
        } catch (java.io.IOException e) {
            throw new DbxException("Cannot create " + path, e);
        }
        DbxFile file = register(new DbxFile(this, path, f));
        changed(path);
        return file;
    }

    /** Deletes a file, or a folder with all it holds. Open handles stay usable for writing. */
    public void delete(DbxPath path) throws DbxException {
        File f = localFile(path);
        if (f.equals(root) || !f.exists()) {
            throw new DbxException("Cannot delete " + path);
        }
        if (!deleteTree(f)) {
            throw new DbxException("Could not delete " + path);
        }
        changed(path);
    }

    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }

    public void addSyncStatusListener(SyncStatusListener listener) {
        synchronized (this) {
            if (!syncListeners.contains(listener)) {
                syncListeners.add(listener);
            }
        }
    }

    public void removeSyncStatusListener(SyncStatusListener listener) {
        synchronized (this) {
            syncListeners.remove(listener);
        }
    }

    public DbxSyncStatus getSyncStatus() throws DbxException {
        synchronized (this) {
            return new DbxSyncStatus(writesInProgress > 0);
        }
    }

    // ----- used by DbxFile

    private DbxFile register(DbxFile file) {
        synchronized (this) {
            openFiles.add(file);
        }
        return file;
    }

    void closed(DbxFile file) {
        synchronized (this) {
            openFiles.remove(file);
        }
    }

    void writeStarted() {
        synchronized (this) {
            writesInProgress++;
        }
        notifySync();
    }

    void writeEnded(DbxPath path) {
        synchronized (this) {
            writesInProgress--;
        }
        changed(path);
    }

    /**
     * Tells the listeners of the open handles on the path, then the file system's listeners.
     * A listener that writes again from its callback does not set off another round.
     */
    private void changed(DbxPath path) {
        if (notifying.get() != null) {
            return;
        }
        List<DbxFile> files = new ArrayList<DbxFile>();
        synchronized (this) {
            for (DbxFile f : openFiles) {
                if (f.getPath().equals(path)) {
                    files.add(f);
                }
            }
        }
        notifying.set(Boolean.TRUE);
        try {
            for (DbxFile f : files) {
                f.fireChange();
            }
        } finally {
            notifying.remove();
        }
        notifySync();
    }

    private void notifySync() {
        if (notifying.get() != null) {
            return;
        }
        List<SyncStatusListener> copy;
        synchronized (this) {
            copy = new ArrayList<SyncStatusListener>(syncListeners);
        }
        notifying.set(Boolean.TRUE);
        try {
            for (SyncStatusListener l : copy) {
                l.onSyncStatusChange(this);
            }
        } finally {
            notifying.remove();
        }
    }
}
