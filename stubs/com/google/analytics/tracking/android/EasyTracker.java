// Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android). There
// is no analytics service here: the hits stay on this machine, written to the log (tag
// "EasyTracker") with the fields set through set() merged in.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {
    private static final String TAG = "EasyTracker";
    private static EasyTracker instance;

    private final String packageName;
    private final Map<String, String> fields = new HashMap<String, String>();
    private int activeActivities;

    private EasyTracker(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker(context.getPackageName());
        }
        return instance;
    }

    /** Sets a field for every later hit. */
    public synchronized void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        if (params != null) {
            hit.putAll(params);
        }
        Log.i(TAG, packageName + " hit " + hit);
    }

    /** A screen view named after the activity. */
    public void activityStart(Activity activity) {
        synchronized (this) {
            activeActivities++;
        }
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "appview");
        hit.put(Fields.SCREEN_NAME, activity.getClass().getName());
        send(hit);
    }

    public synchronized void activityStop(Activity activity) {
        if (activeActivities > 0) {
            activeActivities--;
        }
        Log.i(TAG, packageName + " stop " + activity.getClass().getName()
                + (activeActivities == 0 ? ", app in background" : ""));
    }
}
