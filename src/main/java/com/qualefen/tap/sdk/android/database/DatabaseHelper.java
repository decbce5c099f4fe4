/*
 * Opens the SQLite file holding the offline_queue table, through one lazily created helper
 * instance that OfflineRecord uses for all reads and writes. onCreate creates the table once, and
 * onUpgrade is empty, so a version change leaves the existing table untouched.
 */
package com.qualefen.tap.sdk.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qualefen.tap.sdk.android.logging.Logger;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;
	
	private DatabaseHelper(Context context) {
        super(context, "mobylog.db", null, 20110426);
    }
	
	/**
	 * The instance is created from the first caller's Context. Contexts passed on later calls are
	 * ignored.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	
	/**
	 * VACUUM rebuilds the database file to reclaim space left by deleted queue rows. A failure is
	 * only logged.
	 */
	public final void vacuum(Logger logger) {
        SQLiteDatabase database = null;

        try {
        	database = getReadableDatabase();
        	database.execSQL("VACUUM;");
        } catch (SQLiteException sqEx) {
            logger.error("[DatabaseHelper] vacuum failed : " + sqEx.getMessage());
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        try {
        	// add_date holds the millisecond timestamp that OfflineRecord.save writes.
        	database.execSQL("CREATE TABLE offline_queue (url VARCHAR(128) NOT NULL,data TEXT NOT NULL,user_agent VARCHAR(256) NOT NULL,add_date NUMBER(13) NOT NULL);");
            Log.i("SDK4A", "queue table was created");
        } catch (Exception e) {
        	Log.e("SDK4A", "beacon failed : " + e.getMessage());
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
    
	/**
	 * Logs how many bytes SQLiteDatabase.releaseMemory() reports it freed.
	 */
	public static void releaseMemory(Logger logger) {
		logger.debug(SQLiteDatabase.releaseMemory() + " byte(s) memory released that SQLite holds");
	}
}
