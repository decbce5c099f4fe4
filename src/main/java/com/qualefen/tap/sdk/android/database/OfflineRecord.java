/*
 * Represents one row of offline_queue (url, data, user agent, add date) and holds the queue's SQL
 * operations. save inserts a row, loadSince reads rows newer than a timestamp oldest-first, delete
 * removes a row by matching all four columns, and trimQueue deletes older rows beyond a keep
 * count. Each write runs in its own transaction. SQLite errors are logged rather than thrown, so
 * callers see only an empty list, a zero count or an unchanged table.
 */
package com.qualefen.tap.sdk.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.qualefen.tap.sdk.android.logging.Logger;
import com.qualefen.tap.sdk.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public final class OfflineRecord {
    private String url;
    private String data;
    private String userAgent;
    private String addDate;
	private Logger logger;

    /**
     * addDate is kept as Double.toString text, for example 1.3E12 for 1300000000000.0. save does
     * not store this value; it writes the current time instead.
     */
    public OfflineRecord(String url, String data, String userAgent, double addDate, Logger logger) {
    	this(url, data, userAgent, Double.toString(addDate), logger);
    }

    /**
     * Used by loadSince to keep the column text exactly as read, so a later delete binds the same
     * add_date value.
     */
    private OfflineRecord(String url, String data, String userAgent, String addDate, Logger logger) {
        this.url = url;
        this.userAgent = userAgent;
        this.data = data;
        this.addDate = addDate;
        this.logger = logger;
    }

    /**
     * If the writable database cannot be opened, the method logs and returns without inserting.
     */
    public final void save(DatabaseHelper helper) {
    	SQLiteDatabase database; 
    	try {
        	database = helper.getWritableDatabase();
        } catch (SQLiteException sqEx) {
        	this.logger.error("[OfflineQueue] getting SQLiteDatabase object failed : " + sqEx.getMessage());
        	return;
		}
        database.beginTransaction();
		try {
            ContentValues values = new ContentValues();
            values.put("url", this.url);
            values.put("data", this.data);
            values.put("user_agent", this.userAgent);
            // add_date is the current time in milliseconds from DateUtil.getTokyoCalendar(), not
            // this object's addDate.
            values.put("add_date", Long.valueOf(DateUtil.getTokyoCalendar().getTimeInMillis()));
            this.logger.verbose("[OfflineQueue] insert to queue : " + toString());
            database.insertOrThrow("offline_queue", null, values);
            database.setTransactionSuccessful();
        } catch (SQLiteException sqEx) {
        	this.logger.error("[OfflineQueue] insert to queue failed : " + sqEx.getMessage());
        } finally {
        	database.endTransaction();
        }
		this.logger.debug("[OfflineQueue] save successful");
	}
    
    public final void delete(DatabaseHelper helper) {
    	SQLiteDatabase database; 
    	try {
        	database = helper.getWritableDatabase();
        } catch (SQLiteException sqEx) {
        	this.logger.error("[OfflineQueue] getting SQLiteDatabase object failed : " + sqEx.getMessage());
        	return;
		}
        database.beginTransaction();
		try {
            // All four columns must match, so identical duplicate rows are removed together by one
            // call.
            String clause = "url = ? AND data = ? AND user_agent = ? AND add_date = ? ";
            String[] args = new String[] { this.url, this.data, this.userAgent, this.addDate };
            this.logger.verbose("[OfflineQueue] url : " + this.url);
            this.logger.verbose("[OfflineQueue] data : " + this.data);
            this.logger.verbose("[OfflineQueue] user_agent : " + this.userAgent);
            this.logger.verbose("[OfflineQueue] add_date : " + this.addDate);
            database.delete("offline_queue", clause, args);
            database.setTransactionSuccessful();
        } catch (SQLiteException sqEx) {
        	this.logger.error("[OfflineQueue] delete from queue failed : " + sqEx.getMessage());
        } finally {
        	database.endTransaction();
        }
		this.logger.debug("[OfflineQueue] delete successful");
	}

    /**
     * Deletes every row whose add_date is at or before a cutoff, and returns the count (0 if the
     * database cannot be opened). The cutoff is the later of addDate and the add_date of the
     * (number+1)th newest row. For example, with number 100 and 150 rows, that is the 101st newest
     * row, so about 50 rows go, plus ties. With 100 rows or fewer the query finds nothing, and
     * addDate alone is the cutoff.
     */
    public final static int trimQueue(DatabaseHelper helper, int number, String addDate, Logger logger) {
        Cursor cursor = null;
        int numberDeletedRecords = 0;
        // Produces LIMIT "number,1": skip the newest number rows and read one.
        String keepLimit = number + ",1 ";
		String oldestAddDate = addDate;
        String[] fields = new String[] { "add_date" };
        SQLiteDatabase database; 
    	try {
        	database = helper.getWritableDatabase();
        	// A null addDate becomes "0", so only the keep-count cutoff can delete rows.
        	if (oldestAddDate == null) {
        		oldestAddDate = "0";
        	}
        } catch (SQLiteException sqEx) {
        	logger.error("[OfflineQueue] getting SQLiteDatabase object failed : " + sqEx.getMessage());
        	return numberDeletedRecords;
		}
        try {
            cursor = database.query("offline_queue", fields, null, null, null, null, "add_date DESC ", keepLimit);
            logger.verbose("[OfflineQueue] keep_count : " + number);
			logger.verbose("[OfflineQueue] oldest time : " + oldestAddDate);
    		// String.compareTo is textual; it agrees with numeric order only for digit strings of
    		// equal length, such as 13-digit millisecond values.
    		if (cursor.moveToNext() && cursor.getString(0).compareTo(oldestAddDate) > 0) {
                oldestAddDate = cursor.getString(0); 
    			logger.verbose("[OfflineQueue] replaced oldest time : " + oldestAddDate);
    		}
        } catch (SQLiteException sqEx) {
        	logger.error("[OfflineQueue] query failed:" + sqEx.getMessage());
        } catch (Exception e) {
        	logger.error("[OfflineQueue] query failed:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Runs even if the query failed, using the unreplaced cutoff.
        database.beginTransaction();
        try {
            String clause = "add_date <= ? ";
            String addDates = oldestAddDate;
			logger.verbose("[OfflineQueue] add_date : " + addDates);
            String[] args = new String[] { addDates };
            numberDeletedRecords = database.delete("offline_queue", clause, args);
        	database.setTransactionSuccessful();
        } catch (SQLiteException sqEx) {
        	logger.error("[OfflineQueue] delete from queue failed : " + sqEx.getMessage());
		} finally {
			database.endTransaction();
		}
        logger.debug("[OfflineQueue] delete " + numberDeletedRecords + " record(s) successful");

        return numberDeletedRecords;
    }

    /**
     * Returns rows with add_date strictly greater than addDate, oldest first. The list is empty if
     * the database cannot be opened. If the query fails partway, it holds only the rows read
     * before the failure. The bound argument is Double.toString text, e.g. 0.0 gives "0.0".
     */
    public final static List loadSince(DatabaseHelper helper, double addDate, Logger logger) {
        Cursor cursor = null;
        List records = new ArrayList();
        String[] fields = new String[] { "url", "data", "user_agent", "add_date" };
        String where = "add_date > ? ";
        String[] args = { Double.toString(addDate) };
        SQLiteDatabase database = null; 
    	try {
        	database = helper.getReadableDatabase();
        } catch (SQLiteException sqEx) {
        	logger.error("[OfflineQueue] getting SQLiteDatabase object failed : " + sqEx.getMessage());
        	return records;
		}
        try {
            cursor = database.query("offline_queue", fields, where, args, null, null, "add_date ASC ");
            while (cursor.moveToNext()) {
                OfflineRecord record = new OfflineRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), logger);
                records.add(record);
            }
        } catch (SQLiteException sqEx) {
        	logger.error("[OfflineQueue] query failed : " + sqEx.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return records;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getData() {
        return this.data;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public final String toString() {
        return "url : " + this.url + ", data : " + this.data + ", user_agent : " + this.userAgent + ", add_date : " + this.addDate;
    }
}
