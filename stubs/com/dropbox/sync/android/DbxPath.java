// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): a path in the Dropbox, from the
// root ("/"). DbxFileSystem maps it onto its local folder.
package com.dropbox.sync.android;

public class DbxPath {
    public static final DbxPath ROOT = new DbxPath("/");

    private final String path;

    private DbxPath(String path) {
        this.path = path;
    }

    public DbxPath(DbxPath parent, String name) {
        if (parent == null || name == null || name.length() == 0 || name.contains("/")
                || name.equals(".") || name.equals("..")) {
            throw new IllegalArgumentException("bad name " + name);
        }
        this.path = parent.path.endsWith("/") ? parent.path + name : parent.path + "/" + name;
    }

    /** The path without its leading "/", relative to the root. */
    String relative() {
        return path.substring(1);
    }

    @Override
    public String toString() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DbxPath && ((DbxPath) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
