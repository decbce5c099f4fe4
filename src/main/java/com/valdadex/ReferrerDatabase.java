package com.valdadex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite helper for database "referrer", schema version 2, with tables mst_referrer and
 * trn_billing. Each method opens a writable database and closes it before returning.
 */
public class ReferrerDatabase extends SQLiteOpenHelper {
		
	private static final String TAG = ReferrerDatabase.class.getCanonicalName(); 
	
	/**
	 * Column ID ("_id").
	 */
	private static String COLUMN_ID = "_id";

	/**
	 * Column name of "referrer" in DB.
	 */
	private static String COLUMN_REFERRER = "referrer";
	
	/**
	 * Column name of "date" in DB.
	 */
	private static String COLUMN_DATE = "date";

	/**
	 * Column name of "appname" in DB.
	 */
	private static String COLUMN_APP_NAME = "appname";

	/**
	 * Column name of "pkgname" in DB.
	 */
	private static String COLUMN_PKG_NAME = "pkgname";

	/**
	 * Column name of "vercode" in DB.
	 */
	private static String COLUMN_VER_CODE = "vercode";

	/**
	 * Column name of "vername" in DB.
	 */
	private static String COLUMN_VER_NAME = "vername";

	/**
	 * Column name of "brand" in DB.
	 */
	private static String COLUMN_BRAND = "brand";

	/**
	 * Column name of "manufacturer" in DB.
	 */
	private static String COLUMN_MANUFACTURER = "manufacturer";

	/**
	 * Column name of "model" in DB.
	 */
	private static String COLUMN_MODEL = "model";

	/**
	 * Column name of "osver" in DB.
	 */
	private static String COLUMN_OS_VER = "osver";

	/**
	 * Column name of "operator" in DB.
	 */
	private static String COLUMN_OPERATOR = "operator";

	/**
	 * Column name of "country" in DB.
	 */
	private static String COLUMN_COUNTRY = "country";

	/**
	 * Column name of "first_install" in DB.
	 */
	private static String COLUMN_FIRST_INSTALL = "first_install";

	/**
	 *	Column name of "update_from" in DB.
	 */
	private static String COLUMN_UPDATE_FROM = "update_from";

	/**
	 *	Column name of "update_count" in DB.
	 */
	private static String COLUMN_UPDATE_COUNT = "update_count";
	
	/**
	 * Column name of "sent" in DB.
	 */
	private static String COLUMN_SENT = "sent";
	
	/**
	 * Application context.
	 */
	private Context context;
	
	
	/**
	 * Constructor.
	 * @param context Application context.
	 */
	public ReferrerDatabase(Context context) {
		// Version 2: moving from version 1 runs createBillingSchema in onUpgrade.
		super(context, "referrer", null, 2);        			
        this.context = context;
	}
	
	/**
	 * Adds referer_id as the last column of mst_referrer, which is cursor index 17 in
	 * queryReferrer, and creates trn_billing. This must run once per database, because SQLite
	 * rejects a second ADD COLUMN with the same name.
	 */
	private void createBillingSchema(SQLiteDatabase db) {

		db.execSQL("ALTER TABLE mst_referrer " + 
				" ADD COLUMN referer_id text ");

		db.execSQL("CREATE TABLE trn_billing ( "  +
				COLUMN_ID + " integer PRIMARY KEY, " +
				"referer_id text , order_id text, product_id text, " +
				"purchase_time text, purchase_state integer , developer_payload text , " +
				COLUMN_SENT + " integer " +
				")   ");   
	}

	/**
	 *	Is there the same data as DB?
	 * @param pkgName Package name 
	 * @param installDate Installation date and time. 
	 * @return When the same data which is sent is available, return true.  
	 */
	private synchronized boolean checkReferrerSent(String pkgName, String installDate) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean checkFlg = false;

		String where =
			COLUMN_PKG_NAME + 
			" = '" + pkgName + "' AND " + 
			COLUMN_SENT + 
			" = 1 " + 
			" AND " + 
			"NOT " +
			COLUMN_DATE +
			" = '" + installDate + "' ";

		long cntSent = 0;
		
		checkFlg = cntSent != 0;
		db.close();
		return checkFlg;
	}

	/**
	 *	Read the latest data of the package from DB.
	 * @param pkgName Package name.
	 * @param sent (True : Data was/is sent, False : Data won't be sent.)
	 * @return Row data, or null on error.
	 */
	public final synchronized HashMap queryReferrer(String pkgName, boolean sent) {

		SQLiteDatabase db = this.getWritableDatabase();
		HashMap results = new HashMap();

		String queryParams = "";  

		queryParams += 
			COLUMN_PKG_NAME + "=?";
		// String.valueOf(null) gives "null", so a null package name matches rows whose pkgname is
		// the text "null".
		String[] queryArgs = {String.valueOf(pkgName)};
		
		// With sent true, rows are not filtered on sent at all; with false, only rows where sent=0
		// are returned.
		if (!sent) {
			queryParams += 
			" and " + 
			COLUMN_SENT +
			"=0";
		}

		// Newest _id first, limited to "1", so the loop below runs at most once; no match returns
		// an empty map, not null.
		String order = COLUMN_ID + " DESC ";

		try {

			Cursor cursor = db.query("mst_referrer", 
					null, queryParams, queryArgs, null, null, order, "1");

			while (cursor.moveToNext()) {
				
				// These indexes follow the column order in onCreate, with referer_id at 17 from
				// the ALTER; reordering the schema breaks them.
				String id = Integer.toString(cursor.getInt(0));
				results.put(COLUMN_ID, id);
				results.put(COLUMN_REFERRER, cursor.getString(1));
				results.put(COLUMN_DATE, cursor.getString(2));
				results.put(COLUMN_APP_NAME, cursor.getString(3));
				results.put(COLUMN_PKG_NAME, cursor.getString(4));
				results.put(COLUMN_VER_CODE, cursor.getString(5));
				results.put(COLUMN_VER_NAME, cursor.getString(6));
				results.put(COLUMN_BRAND, cursor.getString(7));
				results.put(COLUMN_MANUFACTURER, cursor.getString(8));
				results.put(COLUMN_MODEL, cursor.getString(9));
				results.put(COLUMN_OS_VER, cursor.getString(10));
				results.put(COLUMN_OPERATOR, cursor.getString(11));
				results.put(COLUMN_COUNTRY, cursor.getString(12));
				results.put(COLUMN_FIRST_INSTALL, Integer.toString(cursor.getInt(13)));
				results.put(COLUMN_UPDATE_FROM, Integer.toString(cursor.getInt(14)));
				results.put(COLUMN_UPDATE_COUNT, Integer.toString(cursor.getInt(15)));
				results.put(COLUMN_SENT, Integer.toString(cursor.getInt(16)));
				results.put("referer_id", cursor.getString(17));
			}
			
			cursor.close();
		} catch (Exception e) {
            
			// An error returns null, which callers must tell apart from the empty map returned for
			// no match.
			return null;
		}
		finally {
			db.close();
		}
		return results;
	}
	
	/**
	 *	Insert data to DB.
	 * @param values [key,value]data.
	 * @return Insert result.
	 */
	public final synchronized boolean insertReferrer(ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		boolean result = db.insert("mst_referrer", "", values) != -1;
		
		db.close();
		
		return result;
	}
	
	/**
	 *	There is send data or not? 
	 * @param pkgName Package name. 
	 * @param verCode Version Code.
	 * @return Result of check.
	 */
	public final synchronized boolean isSentForVersion(String pkgName, int verCode) {
		SQLiteDatabase db = getWritableDatabase();
		boolean checkFlg = false;
		
		String[] columns = {COLUMN_SENT};
		
		// verCode is written into the SQL as an integer literal; pkgName is bound as an argument.
		String where =
			COLUMN_PKG_NAME + "=? and " + 
			COLUMN_VER_CODE + " = " + verCode + " ";
		String[] whereArgs = {String.valueOf(pkgName)};
		
		String order = COLUMN_ID + " DESC ";

		try {
			Cursor cursor =
				db.query("mst_referrer", columns, where, whereArgs, null, null, order);

			try {
				// Only the newest row for this package and version decides the result; with no
				// row, or on error, the result is false.
				if (cursor.moveToNext()) {
					checkFlg = cursor.getInt(0) == 1;
				}
			} catch (Exception e) {
				throw e;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}

		return checkFlg;
	}
	
	/**
	 *	Mark as send completed. 
	 * @param pkgName Package name 
	 * @param installDate Installation date. 
	 * @return Result of check.
	 */
	public final synchronized boolean markReferrerSent(String pkgName, String installDate) {
		checkReferrerSent(pkgName, installDate);
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_SENT, 1);

		// Marks every row whose pkgname and date both match exactly; the result is true if at
		// least one row changed.
		boolean result =
			db.update("mst_referrer", values, 
					COLUMN_PKG_NAME + 
					" = ? AND " + 
					COLUMN_DATE + 
					" = ?",
					new String[] {String.valueOf(pkgName), String.valueOf(installDate)}) != 0;
		
		db.close();
		
		return result;
	}

	/**
	 * Returns information about the installation of the package.
	 * @param pkgName Package name to check.
	 * @return Installation information array. [first_install, vercode, update_count], -1 when not found.
	 */
	public final synchronized int[] getInstallInfo(String pkgName) {

		// Each value stays -1 when no row matches, and is reset to -1 on error.
		int[] info = new int[]{-1, -1, -1};

		SQLiteDatabase db = this.getWritableDatabase();

		String[] columns = {COLUMN_FIRST_INSTALL, COLUMN_VER_CODE, COLUMN_UPDATE_COUNT};

		String where = COLUMN_PKG_NAME + " = ?";
		String[] whereArgs = {pkgName};
		// The row with the highest vercode supplies all three values.
		String orderBy = COLUMN_VER_CODE + " DESC ";

		try {
			Cursor cursor =
				db.query("mst_referrer", columns, where, whereArgs, null, null, orderBy);

			if (cursor.moveToNext()) {
				info[0] = cursor.getInt(0);
				info[1] = cursor.getInt(1);
				info[2] = cursor.getInt(2);
			}

			cursor.close();
		} catch (Exception e) {
			info[0] = -1;
			info[1] = -1;
			info[2] = -1;
		} finally {
			db.close();
		}

		return info;
	}
	
	/**
	 *	Read data which isn't sent from DB.
	 * @param pkgName Package name.
	 * @return Row data, or null on error.
	 */
	public final synchronized HashMap queryUnsentReferrer(String pkgName) {
		// Calling another synchronized method is allowed because Java monitors are reentrant.
		return queryReferrer(pkgName, false);
	}
	
	/**
	 *	Insert data to DB.
	 * @param values [key,value]data.
	 * @return Insert result.
	 */
	public final synchronized boolean insertBilling(ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		boolean result = db.insert("trn_billing", "", values) != -1;
		
		db.close();
		
		return result;
	}
	
	/**
	 *	Mark as send completed. 
	 * @param refererId Referer ID.
	 * @param orderId Order ID.
	 * @return Result of check.
	 */
	public final synchronized boolean markBillingSent(String refererId, String orderId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_SENT, 1);

		// LIKE with % on both sides matches any referer_id that contains the given id, so "ab"
		// also matches "xaby". A % or _ inside refererId acts as a wildcard.
		boolean result =
			db.update("trn_billing", values, 
					"referer_id LIKE ? " + 
					" AND order_id = ?",
					new String[] {"%" + refererId + "%", String.valueOf(orderId)}) != 0;
		
		db.close();
		
		return result;
	}


	/**
	 *	Read data which isn't sent from DB.
	 * @param refererId Referer ID 
	 * @return List of unsent billing rows, or null on error.
	 */
	public final synchronized ArrayList queryUnsentBilling(String refererId) {

		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList results = new ArrayList();

		String queryParams = "";  

		queryParams += "referer_id " + 
		"LIKE ?  and " + 
		COLUMN_SENT + "=0";
		// Same containment match as in markBillingSent; only unsent rows are returned, newest
		// first.
		String[] queryArgs = {"%" + refererId + "%"};

		String order = COLUMN_ID + " DESC ";

		try {

			Cursor cursor = db.query("trn_billing", 
					null, queryParams, queryArgs, null, null, order);

			while (cursor.moveToNext()) {
				
				ContentValues v = new ContentValues();
				
				String id = Integer.toString(cursor.getInt(0));
				v.put(COLUMN_ID, id);
				// Indexes follow trn_billing's CREATE order: _id 0, referer_id 1 and so on through
				// sent 7.
				v.put("referer_id", cursor.getString(1));
				v.put("order_id", cursor.getString(2));
				v.put("product_id", cursor.getString(3));
				v.put("purchase_time", cursor.getString(4));
				v.put("purchase_state", Integer.toString(cursor.getInt(5)));
				v.put("developer_payload", cursor.getString(6));
				v.put(COLUMN_SENT, Integer.toString(cursor.getInt(7)));
				
				results.add(v);
			}
			
			cursor.close();
		} catch (Exception e) {
            
			// An error returns null; no matching rows returns an empty list.
			return null;
		}
		finally {
			db.close();
		}
		return results;
	}
	
	/**
	 *	There is send data already? 
	 * @param pkgName Package name. 
	 * @param installDate Installation date.
	 * @return Result of check.
	 */
	public final synchronized boolean hasReferrer(String pkgName, String installDate) {
		SQLiteDatabase db = getWritableDatabase();
		boolean checkFlg = false;
		
		String where =
			COLUMN_PKG_NAME + "=?" + "  and " + 
			COLUMN_DATE + 
			"=? " ;
		String[] whereArgs = {String.valueOf(pkgName), String.valueOf(installDate)};

		try {
			Cursor cursor = db.query("mst_referrer", 
					null, where, whereArgs, null, null, null);

			// True when any row has the same pkgname and date, whatever its sent value.
			checkFlg = cursor.moveToNext();
			cursor.close();

		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}

		return checkFlg;
	}

	@Override
	/**
	 *	Create tables mst_referrer and trn_billing.
	 * @param database Database. 
	 */
	public synchronized void onCreate(SQLiteDatabase database) {
		
        // This column order fixes the cursor indexes used in queryReferrer and must change
        // together with them.
        database.execSQL("CREATE TABLE mst_referrer ( "  +
        		COLUMN_ID + " integer PRIMARY KEY, " +
        		COLUMN_REFERRER + " text, " +
        		COLUMN_DATE +  " text, " +
        		COLUMN_APP_NAME + " text, " +
        		COLUMN_PKG_NAME + " text, " +
        		COLUMN_VER_CODE + " integer, " +
        		COLUMN_VER_NAME + " text, " +
        		COLUMN_BRAND + " text, " +
        		COLUMN_MANUFACTURER + " text, " +
        		COLUMN_MODEL + " text, " +
        		COLUMN_OS_VER + " text, " +
        		COLUMN_OPERATOR + " text, " +
        		COLUMN_COUNTRY + " text, " +
        		COLUMN_FIRST_INSTALL + " integer, " + 
       			COLUMN_UPDATE_FROM + " integer, " +
       			COLUMN_UPDATE_COUNT + " integer, " + 
    			COLUMN_SENT + " integer " +
        		")   ");
        
        // New databases get the billing schema directly, so onUpgrade is not needed for them.
        createBillingSchema(database);
	}

	@Override
	/**
	 *	Version up time processing. 
	 * @param database Database. 
	 * @param oldVersion Before-last version. 
	 * @param newVersion  Last version.
	 */
	public synchronized void onUpgrade(SQLiteDatabase database,
		int oldVersion, int newVersion) {
		// Only the exact 1 to 2 step changes the schema; any other version pair leaves it as it
		// is.
		if (oldVersion == 1 && newVersion == 2) {
			createBillingSchema(database);
		}
	}
}
