package com.bratetra.diarypaid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Static access to the app's default SharedPreferences. initializePreferenceManager must run
 * before the other calls; each screen calls it with its own context.
 */
public class AppPreferenceManager {
	private static Context mContext;
	private static SharedPreferences mPreferences;

	public static void initializePreferenceManager(Context context) {
		mContext = context.getApplicationContext();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * The list is kept as a JSON array under the key; a missing key gives an empty list.
	 */
	public static ArrayList<String> getArray(String key, String defValue) {
		return GlobalFunctions.loadArray(mContext, key);
	}

	public static void setArray(String key, ArrayList<String> values) {
		GlobalFunctions.saveArray(mContext, key, values);
	}
}
