// Stand-in for the old Facebook Android SDK class com.facebook.android.Facebook: sign-in and
// Graph API requests. Facebook's login and servers can't be reached here. authorize grants a
// local session (a token made from the app id and the time, valid one hour), and a POST is
// written into a local folder standing for Facebook,
// <external storage>/.facebook/<graph path, "/" as "_">/: the text parameters as <id>.json, each
// byte-array parameter (e.g. the picture) as <id>-<key>.<jpg|png|bin>. The answer is JSON naming
// what was written. A GET lists what was posted to that path.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Arrays;

public class Facebook {
    private static final String TAG = "Facebook";
    private static final long SESSION_MILLIS = 60L * 60L * 1000L;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        this.accessExpires = time;
    }

    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /** Grants a local session at once and hands the listener the token and its lifetime. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        if (appId == null || appId.length() == 0) {
            listener.onError(new DialogError("No app id"));
            return;
        }
        long now = System.currentTimeMillis();
        accessToken = "local-" + appId + "-" + Long.toHexString(now);
        accessExpires = now + SESSION_MILLIS;
        Log.i(TAG, "session for " + appId + " with " + Arrays.toString(permissions));
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    /** Nothing to finish: authorize does not start a sign-in screen. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String request(String graphPath) throws MalformedURLException, IOException {
        return request(graphPath, new Bundle(), "GET");
    }

    public String request(String graphPath, Bundle params, String httpMethod)
            throws MalformedURLException, IOException {
        // Without a valid session this stub throws FacebookError, unlike the SDK, which sends the
        // request without an access token and leaves any error to the server's answer.
        if (!isSessionValid()) {
            throw new FacebookError("No valid session for " + graphPath);
        }
        // The SDK makes no such check on the path; this stub refuses an empty, null or
        // ".."-holding path, since after the "/" to "_" swap such a path could name a folder
        // outside .facebook.
        if (graphPath == null || graphPath.length() == 0 || graphPath.contains("..")) {
            throw new MalformedURLException("Bad graph path " + graphPath);
        }
        File dir = new File(new File(Environment.getExternalStorageDirectory(), ".facebook"),
                graphPath.replace('/', '_'));
        try {
            if ("POST".equalsIgnoreCase(httpMethod)) {
                return post(dir, graphPath, params == null ? new Bundle() : params);
            }
            JSONObject answer = new JSONObject();
            answer.put("id", graphPath);
            answer.put("app_id", appId);
            JSONArray data = new JSONArray();
            String[] names = dir.list();
            if (names != null) {
                Arrays.sort(names);
                for (String n : names) {
                    if (n.endsWith(".json")) {
                        data.put(n.substring(0, n.length() - 5));
                    }
                }
            }
            answer.put("data", data);
            return answer.toString();
        } catch (JSONException e) {
            throw new IOException(e.toString());
        }
    }

    private String post(File dir, String graphPath, Bundle params) throws IOException, JSONException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String id = String.valueOf(System.currentTimeMillis());
        for (int i = 1; new File(dir, id + ".json").exists(); i++) {
            id = System.currentTimeMillis() + "_" + i;
        }
        JSONObject post = new JSONObject();
        post.put("app_id", appId);
        JSONArray files = new JSONArray();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                File f = new File(dir, id + "-" + key + "." + extension(bytes));
                write(f, bytes);
                post.put(key, f.getName());
                files.put(f.getPath());
            } else if (value != null) {
                post.put(key, value.toString());
            }
        }
        File json = new File(dir, id + ".json");
        write(json, post.toString().getBytes("UTF-8"));
        files.put(json.getPath());
        Log.i(TAG, "POST " + graphPath + " written to " + json);
        JSONObject answer = new JSONObject();
        answer.put("id", id);
        answer.put("path", json.getPath());
        answer.put("files", files);
        return answer.toString();
    }

    private static String extension(byte[] b) {
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        return "bin";
    }

    private static void write(File f, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
