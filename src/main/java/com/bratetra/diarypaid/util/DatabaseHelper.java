/*
 * Builds the ORMLite helper for the diary database, whose onCreate makes the Diary, DiaryPhoto and
 * DiaryVoice tables when the file is first created.
 */
package com.bratetra.diarypaid.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DiaryPhoto;
import com.bratetra.diarypaid.model.DiaryVoice;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens "Diary Database/Entries.db" on external storage, the file that backup zips and restore
 * replaces.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, Environment.getExternalStorageDirectory().getPath() + "/Diary Database/Entries.db",
				null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Runs only when the file holds no database yet; an existing Entries.db, such as one
			// put back by restore, keeps its own tables.
			TableUtils.createTable(connectionSource, Diary.class);
			TableUtils.createTable(connectionSource, DiaryPhoto.class);
			TableUtils.createTable(connectionSource, DiaryVoice.class);
		} catch (SQLException e) {
			// onCreate cannot throw the checked SQLException, so a failed table creation is
			// rethrown unchecked, and opening the database then fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
