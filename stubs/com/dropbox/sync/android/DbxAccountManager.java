// Stand-in for the Dropbox Sync API (com.dropbox.sync.android): account linking. There is no
// Dropbox to sign in to here, so startLink links at once; the link is kept in the app's
// SharedPreferences, so every later manager (activity, upload and download services, a new
// process) sees it. The linked account's Dropbox is the local folder <files dir>/dropbox.
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class DbxAccountManager {
    private static final String PREFS = "dropbox-standin";
    private static final String KEY_USER = "linked_user";

    private static DbxAccountManager instance;

    private final Context context;
    private final String appKey;

    private DbxAccountManager(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * One manager per application: the same one for as long as the application context stays the
     * same (a host that makes a new application, as a test runner does, gets a new manager).
     */
    public static synchronized DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new DbxAccountManager(app, appKey);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasLinkedAccount() {
        return prefs().getString(KEY_USER, null) != null;
    }

    /** The linked account, or null when none is linked. */
    public DbxAccount getLinkedAccount() {
        String user = prefs().getString(KEY_USER, null);
        return user == null ? null : new DbxAccount(this, user);
    }

    /**
     * The sign-in. It links at once, under a name made of the activity's package and the app key
     * it was asked for, and keeps the link. No result is sent back to the activity (no sign-in
     * screen is started); the caller sees the link through hasLinkedAccount().
     */
    public void startLink(Activity activity, int requestCode) {
        String user = activity.getPackageName() + " (" + appKey + ")";
        prefs().edit().putString(KEY_USER, user).commit();
        dropboxRoot().mkdirs();
    }

    /** The local folder standing for the Dropbox root. */
    File dropboxRoot() {
        return new File(context.getFilesDir(), "dropbox");
    }
}
