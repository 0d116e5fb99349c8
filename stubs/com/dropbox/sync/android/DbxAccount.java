// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): a linked account. It belongs to
// the DbxAccountManager that linked it, which also knows the local folder standing for its
// Dropbox (see DbxFileSystem).
package com.dropbox.sync.android;

public class DbxAccount {
    final DbxAccountManager manager;
    private final DbxAccountInfo info;

    DbxAccount(DbxAccountManager manager, String userName) {
        this.manager = manager;
        this.info = new DbxAccountInfo(userName);
    }

    public DbxAccountInfo getAccountInfo() {
        return info;
    }

    /** Still linked: the manager has not lost the link (it is kept in its preferences). */
    boolean isLinked() {
        DbxAccount current = manager.getLinkedAccount();
        return current != null && current.info.userName.equals(info.userName);
    }
}
