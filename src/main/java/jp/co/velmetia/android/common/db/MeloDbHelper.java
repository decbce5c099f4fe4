/*
 * Defines melo.db, which holds audio URI assignments per contact, per channel and per app ring
 * type, and migrates older files to version 9. onCreate builds all seven tables in their current
 * shape. onUpgrade applies cumulative steps keyed on the old version, so a file at version 5
 * passes through every block in the order written: app-notice additions, a rebuild of the
 * per-channel tables, a merge of default-contact rows, and lookup keys. The last step asks the
 * contacts provider, through the stored Context, for each ringtone contact's lookup key.
 */
package jp.co.velmetia.android.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public final class MeloDbHelper extends ExternalStorageDbHelper {
    /**
     * Used only during upgrade, to reach the content resolver.
     */
    private Context context;

    public MeloDbHelper(Context context) {
        // The base class compares this 9 with the file's stored version to decide whether
        // onUpgrade runs.
        super("melo.db", 9);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w("MeloDbOpenHelper", "Creating Database " + db.getPath());

        String sql;
        
       
        //melo.db　→  media_setting テーブル作成
        sql = "CREATE TABLE media_setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_uri TEXT"
            + ", is_alarm INTEGER, is_ringtone INTEGER, is_calendar INTEGER, is_mail INTEGER"
            + ", is_gmail INTEGER, is_sms INTEGER, is_sp_mode INTEGER,is_app_notice  INTEGER,update_date long);";
        db.execSQL(sql);
        //melo.db　→  ringtone テーブル作成
        sql = "CREATE TABLE ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                + ", audio_uri text"
                + ", offset long"
                + ", lookup_key text"
                + ");";
        // Only ringtone carries lookup_key; the four per-channel tables that follow share the
        // contact_uri, audio_uri and offset layout without it.
        db.execSQL(sql);
        sql = "CREATE TABLE gmail_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                + ", audio_uri text"
                + ", offset long"
                + ");";
        db.execSQL(sql);
        sql = "CREATE TABLE sms_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                + ", audio_uri text"
                + ", offset long"
                + ");";
        db.execSQL(sql);
        sql = "CREATE TABLE ringtone_default_mail (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                + ", audio_uri text"
                + ", offset long"
                + ");";
        db.execSQL(sql);
        sql = "CREATE TABLE sp_mode_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                + ", audio_uri text"
                + ", offset long"
                + ");";
        db.execSQL(sql);
        //melo.db → app_notice_ringtone テーブル作成
        sql = "CREATE TABLE app_notice_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " app_ringtonetype int, audio_uri text,"
            + " start_offset int,"
            + " end_offset int,"
            + " play_length int"
            + ");";
        // Keyed by app_ringtonetype instead of a contact, with start and end offsets and a play
        // length instead of a single offset.
        db.execSQL(sql);
        


        // getDatabase stamps the version again after this returns.
        db.setVersion(9);
        
    }

    //DBのver.をあげることでDBが更新される
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("MeloDbOpenHelper", "Upgrading database " + db.getPath() + " from version " + oldVersion + " to " + newVersion);
        
        // Stamped before any step runs; getDatabase stamps the constructor's version again
        // afterwards.
        db.setVersion(9);
        
        // For a file below 6 this still runs first: it adds the column to the old media_setting,
        // which the next block then drops and rebuilds with is_app_notice already included.
        if(oldVersion <= 7){
            db.execSQL("ALTER TABLE media_setting ADD COLUMN  is_app_notice  integer DEFAULT 0;");
            db.execSQL("CREATE TABLE app_notice_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " app_ringtonetype int, audio_uri text,"
                    + " start_offset int, end_offset int, play_length int"
                    + ");");
        }
        
        // Below version 6, five tables are rebuilt empty and lose their rows; ringtone and
        // app_notice_ringtone are kept.
        if(oldVersion < 6) {
            db.execSQL(  "DROP TABLE IF EXISTS media_setting"  );
            db.execSQL(  "DROP TABLE IF EXISTS gmail_ringtone"  );
            db.execSQL(  "DROP TABLE IF EXISTS sms_ringtone"  );
            db.execSQL(  "DROP TABLE IF EXISTS ringtone_default_mail"  );
            db.execSQL(  "DROP TABLE IF EXISTS sp_mode_ringtone"  );
            db.execSQL(  "CREATE TABLE media_setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_uri TEXT"
                    + ", is_alarm INTEGER, is_ringtone INTEGER, is_calendar INTEGER, is_mail INTEGER"
                    + ", is_gmail INTEGER, is_sms INTEGER, is_sp_mode INTEGER,is_app_notice  INTEGER,update_date long);"  );
            db.execSQL(  "CREATE TABLE gmail_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                    + ", audio_uri text"
                    + ", offset long"
                    + ");"  );
            db.execSQL(  "CREATE TABLE sms_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                    + ", audio_uri text"
                    + ", offset long"
                    + ");"  );
            db.execSQL(  "CREATE TABLE ringtone_default_mail (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                    + ", audio_uri text"
                    + ", offset long"
                    + ");"  );
            db.execSQL(  "CREATE TABLE sp_mode_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text"
                    + ", audio_uri text"
                    + ", offset long"
                    + ");"  );
        }
        
        //contact_uri が content://contacts(/0) の行を _id 0 の行にまとめる
        if(oldVersion <= 6) {
            
            Cursor cursor = db.rawQuery("select _id, audio_uri, offset from ringtone where contact_uri in(\"content://contacts\", \"content://contacts/0\") order by _id", null);
            if(cursor != null) {
                long id = 0;
                String audio_uri = null;
                int offset = 0;
                boolean ifRecord = false; 
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                    audio_uri = cursor.getString(1);
                    offset = cursor.getInt(2);
                    ifRecord = true;
                }
                cursor.close();
                
                if(ifRecord) {
                    // A positive id means no matching row sits at _id 0, since ordering by _id
                    // would have returned it first; the inserted row gets a null contact_uri.
                    if (id > 0) {
                        ContentValues values = new ContentValues();
                        values.put("_id", 0);
                        values.put("audio_uri", audio_uri);
                        values.put("offset", offset);
                        db.insert("ringtone", null, values);
                        
                    } else {
                        // Here the lowest matching row is _id 0 itself, so it keeps its audio and
                        // only its contact_uri is cleared.
                        ContentValues values = new ContentValues();
                        values.put("contact_uri", (String)null);
                        db.update("ringtone", values, "_id = 0", null);
                    }
                    
                    // After either branch, row 0's contact_uri is null, so this removes every
                    // other matching row.
                    db.delete( "ringtone"
                            , "contact_uri in(\"content://contacts\", \"content://contacts/0\") and _id <> 0", null);

                }
            }
        }
        
        //lookup_keyフィールドを連絡先ringtoneテーブルに追加
        if(oldVersion <= 8){
            // The column has no default, so rows stay null until the loop below fills what it can.
            db.execSQL("ALTER TABLE ringtone ADD COLUMN lookup_key text");
            // On SDK 4 and below, the column is added but no keys are filled.
            if(Build.VERSION.SDK_INT > 4 ){
                Cursor cursor = db.rawQuery("select _id, contact_uri from ringtone", null);
                if(cursor != null){
                    while(cursor.moveToNext()){
                        long id = cursor.getLong(0);
                        String contact_uri = cursor.getString(1);
                        // Skips null or empty URIs, such as row 0 once merged above, and any URI
                        // containing "groups".
                        if(contact_uri != null && ! "".equals(contact_uri) && !contact_uri.contains("groups")){
                            Uri contactUri = Uri.parse(contact_uri);
                            //連絡先から lookup キーを取得
                            String lookup;
                            if(Build.VERSION.SDK_INT <= 4){
                                lookup = "";
                            } else {
                                // Queries the stored contact URI directly for its lookup column;
                                // the first row's value is used, and no row or a null cursor
                                // leaves lookup empty.
                                Cursor lookupCursor = context.getContentResolver()
                                        .query(contactUri, new String[]{"lookup"}, null, null, null);
                                if(lookupCursor != null){
                                    if(lookupCursor.moveToFirst()){
                                        lookup = lookupCursor.getString(0);
                                    } else {
                                        lookup = "";
                                    }
                                    lookupCursor.close();
                                } else {
                                    lookup = "";
                                }
                            }
                            // An empty key is never written, so that row's lookup_key stays null.
                            if(lookup != null && ! "".equals(lookup)){
                                ContentValues values = new ContentValues();
                                values.put("lookup_key", lookup);
                                db.update("ringtone", values, "_id="+id, null);
                            }
                        }
                        
                    }
                    cursor.close();
                }
            }
        }
        
    }
}
