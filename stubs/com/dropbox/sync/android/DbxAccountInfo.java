// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): what is known of the linked
// account. Here that is only the name the link was made under (see DbxAccountManager.startLink).
package com.dropbox.sync.android;

public class DbxAccountInfo {
    public final String userName;

    DbxAccountInfo(String userName) {
        this.userName = userName;
    }
}
