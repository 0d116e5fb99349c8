/*
 * Holds one process-wide DatabaseHelper and hands out ORMLite DAOs for Diary, DiaryPhoto and
 * DiaryVoice. It also offers add and delete wrappers that turn a SQLException into a false return.
 * init(Context) must run before getInstance(). The add and delete methods go through getInstance()
 * rather than this, so they work on whichever instance init last created. close() shuts the helper
 * but keeps the cached DAO fields.
 */
package com.bratetra.diarypaid.util;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.bratetra.diarypaid.model.Diary;
import com.bratetra.diarypaid.model.DiaryPhoto;
import com.bratetra.diarypaid.model.DiaryVoice;

import java.sql.SQLException;

public class DatabaseManager {		// Database Manager
	/**
	 * Stays null until init runs, so getInstance() returns null before that. A second init
	 * replaces the instance and its helper without closing the old helper.
	 */
	private static DatabaseManager instance;
	private DatabaseHelper helper;
	
	/**
	 * Each DAO field starts null and is filled by its getter on first use, then reused.
	 */
	protected Dao<Diary, Integer> dao_Diary = null;
	protected Dao<DiaryVoice, Integer> dao_DiaryVoice = null;
	protected Dao<DiaryPhoto, Integer> dao_DiaryPhoto = null;
	
	public static void init(Context ctx) {
        instance = new DatabaseManager(ctx);
    }
	
	public static DatabaseManager getInstance() {
        return instance;
    }
	
	private DatabaseManager(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }
	
	public DatabaseHelper getHelper() {
        return helper;
    }

	///////////////////////////////////////////////////////////////////////////////	Dao Accessors
	public Dao<Diary, Integer> getDaoDiary() {
		// If getDao throws, the field stays null, this call returns null, and the next call tries
		// again.
		if (null == this.dao_Diary) {
            try {
            	this.dao_Diary = getHelper().getDao(Diary.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return this.dao_Diary;
	}
	
	public Dao<DiaryPhoto, Integer> getDaoDiaryPhoto() {
		if (null == this.dao_DiaryPhoto) {
            try {
            	this.dao_DiaryPhoto = getHelper().getDao(DiaryPhoto.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return this.dao_DiaryPhoto;
	}
	
	public Dao<DiaryVoice, Integer> getDaoDiaryVoice() {
		if (null == this.dao_DiaryVoice) {
            try {
            	this.dao_DiaryVoice = getHelper().getDao(DiaryVoice.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
        return this.dao_DiaryVoice;
	}

	public boolean addDiary(Diary Diary) {
		try {
			// If the DAO lookup failed, getDaoDiary returns null and this line throws
			// NullPointerException. Only SQLException is caught, so that exception reaches the
			// caller instead of a false return.
			DatabaseManager.getInstance().getDaoDiary().create(Diary);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean deleteDiary(Diary Diary) {
		try {
			// ORMLite's delete(T) matches the row by the object's id field, so the passed object
			// needs its id set.
			DatabaseManager.getInstance().getDaoDiary().delete(Diary);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean addDiaryPhoto(DiaryPhoto DiaryPhoto) {
		try {
			DatabaseManager.getInstance().getDaoDiaryPhoto().create(DiaryPhoto);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean deleteDiaryPhoto(DiaryPhoto DiaryPhoto) {
		try {
			DatabaseManager.getInstance().getDaoDiaryPhoto().delete(DiaryPhoto);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean addDiaryVoice(DiaryVoice DiaryVoice) {
		try {
			DatabaseManager.getInstance().getDaoDiaryVoice().create(DiaryVoice);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean deleteDiaryVoice(DiaryVoice DiaryVoice) {
		try {
			DatabaseManager.getInstance().getDaoDiaryVoice().delete(DiaryVoice);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	public void close() {
        // Closes the helper's database connection. The DAO fields are not cleared, so later
        // getters return the DAOs created before close.
        helper.close();
    }
}
