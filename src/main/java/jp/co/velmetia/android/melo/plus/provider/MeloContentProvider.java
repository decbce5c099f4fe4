/*
 * Serves ringtone settings, download logs and the music catalog through one content provider whose
 * URI codes pick both the database and the table. Each of query, insert, update and delete maps
 * the URI to a code, asks getDatabase for the right database, takes the table from getTableName
 * and builds the where clause from the caller's selection, the fixed row of getFixedSelection and
 * the id clause of getSelection. ensureTableExists runs before each statement and creates missing
 * ringtone-setting tables on first use. An unmatched URI yields no database, so the call does
 * nothing and returns 0 or null instead of throwing.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import jp.co.velmetia.android.common.db.MeloDbHelper;
import jp.co.velmetia.android.melo.plus.util.AppLogger;

public class MeloContentProvider extends ContentProvider {
    /**
     * The helpers are static, so all provider instances share them; onCreate replaces them and
     * getDatabase reads them, so it must not run before onCreate.
     */
    private static MeloDbHelper ringtoneDbHelper = null;

    private static LogDbHelper logDbHelper = null;

    private static AudioDbHelper audioDbHelper = null;

    // uri照合用
    private UriMatcher uriMatcher;
    
    /**
     * Maps a URI code to the database holding its table: codes 1, 3 to 8 and 23 go to the ringtone
     * settings database, 2 and 15 to the log database, 9 to 14 and 16 to 21 to the catalog
     * database. Any other code, including NO_MATCH (-1), gives null.
     */
    private static SQLiteDatabase getDatabase(final int type) {
        SQLiteDatabase db = null;
        switch (type) {
            // 着信音設定系
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 23:
                db = ringtoneDbHelper.getDatabase();
                break;
            // ダウンロードログ系
            case 2:
            case 15:
                db = logDbHelper.getDatabase();
                break;
            // 楽曲情報系
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                db = audioDbHelper.getDatabase();
                break;
            default:
                db = null;
                break;
        }
        return db;
    }

    /**
     * The mode is what the callers pass: 0 for insert, 1 for query, 2 for delete, 3 for update.
     * Only mode 1 sends audio and album codes to the joined views; e.g. code 12 gives audio for a
     * query but audio_meta for a delete.
     */
    private static String getTableName(final int type, final int mode) {
        String table = null;
        switch (type) {
            case 1:
            case 3:
                table = "ringtone";
            break;
            case 2:
                table = "download";
                break;
            case 4:
                table = "media_setting";
                break;
            case 5:
                table = "gmail_ringtone";
                break;
            case 6:
                table = "sms_ringtone";
                break;
            case 7:
                table = "ringtone_default_mail";
                break;
            case 8:
                table = "sp_mode_ringtone";
                break;
            case 23:
                table = "app_notice_ringtone";
                break;
            case 9:
            case 12:
                // 参照時はビュー、それ以外は実テーブルを使う
                if(1 == mode){
                    table = "audio";
                } else {
                    table = "audio_meta";
                }
                break;
            case 11:
            case 14:
                table ="artists";
                break;
            case 10:
            case 13:
            case 16:
                // 参照時はビュー、それ以外は実テーブルを使う
                if(1 == mode){
                    table = "albums";
                } else {
                    table = "albums_meta";
                }
                break;
            case 17:
            case 18:
                table = "playlists";
                break;
            case 19:
            case 20:
            case 21:
                table = "playlists_member";
                break;
            case 15:
                table = "drm_download";
                break;
            default:
                table = null;
                break;
        }
        return table;
    }

    /**
     * Turns the trailing id of a single-item URI into a where clause via ContentUris.parseId; e.g.
     * artists/albums/4 gives artist_id = 4, matching albums by artist. Codes without a case return
     * an empty string, which the callers treat as no clause.
     */
    private static String getSelection(final int type, final Uri uri) {
        String sel = "";
        switch (type) {
            case 12:
                sel = " _id = " + ContentUris.parseId(uri) + " ";
                break;
            case 14:
                sel = " _id = " + ContentUris.parseId(uri) + " ";
                break;
            case 13:
                sel = " _id = " + ContentUris.parseId(uri) + " ";
                break;
            case 16:
                sel = "artist_id = " + ContentUris.parseId(uri) + " ";
                break;
            case 18:
                sel = " _id = " + ContentUris.parseId(uri) + " ";
                break;
            case 20:
                sel = " _id = " + ContentUris.parseId(uri) + " ";
                break;
            // For playlists_member/3/member/9, segment 1 is 3 and the last segment is 9, giving
            // _id = 3 and audio_id = 9.
            case 21: {
                // 条件を組み立てて返す
                // playlists_member/<playlist id>/member/<audio id>
                final String memberSelection = "_id = " + uri.getPathSegments().get(1)
                        + " and audio_id = " + ContentUris.parseId(uri);
                sel = memberSelection;
                break;
            }
        }
        return sel;
    }


    /**
     * Looks the table up in sqlite_master and, when it is absent, creates it, but only for codes 3
     * to 8 and 23; other codes leave a missing table alone. Code 1 shares the ringtone table with
     * code 3 but is not in the switch, so that table is created only through ringtone/default.
     */
    private static void ensureTableExists(final int type, final SQLiteDatabase db, final String table){
        String sql = String.format(
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='%s';"
                , table
                );
        final Cursor c = db.rawQuery(sql, null);
        try{
            // COUNT(*) always yields exactly one row, so column 0 holds 0 or 1.
            c.moveToFirst();
            if(0 == c.getInt(0)){
                                
                switch (type) {
                    case 3:
                        // テーブルがないので生成していくよ
                        // 単一の着信音を設定できるように作っているけど、RINGTONESのテーブルと同じフォーマット
                        sql = "CREATE TABLE ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text, audio_uri text, offset long, lookup_key text);";
                        break;
                    case 4:
                        sql = "CREATE TABLE media_setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_uri TEXT, is_alarm INTEGER, is_ringtone INTEGER, is_calendar INTEGER, is_mail INTEGER, is_gmail INTEGER, is_sms INTEGER, is_sp_mode INTEGER,is_app_notice  INTEGER,update_date long);";
                        break;
                    case 5:
                        sql = "CREATE TABLE gmail_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text, audio_uri text, offset long);";
                        break;
                    case 6:
                        sql = "CREATE TABLE sms_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text, audio_uri text, offset long);";
                        break;
                    case 7:
                        sql = "CREATE TABLE ringtone_default_mail (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text, audio_uri text, offset long);";
                        break;
                    case 8:
                        sql = "CREATE TABLE sp_mode_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_uri text, audio_uri text, offset long);";
                        break;
                    case 23:
                        sql = "CREATE TABLE app_notice_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_ringtonetype int, audio_uri text, start_offset int, end_offset int, play_length int);";
                        break;
                    default:
                        sql = null;
                        break;
                }
                if(null != sql){
                    AppLogger.logMessage("MeloContentProvider", "create table " + table);
                    db.execSQL(sql);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when the CREATE statement throws.
            c.close();
        }
    }

    /**
     * Only code 3 pins its rows to _id 0, the single default ringtone entry; every other code adds
     * no fixed clause.
     */
    private static String getFixedSelection(final int type) {
        String sel = "";
        switch (type) {
            case 3:
                // RINGTONES_DEFAULTの時はID=0に単一の着信音を登録していく
                sel = " _id = 0 ";
                break;
        }
        return sel;
    }

    /**
     * Combines the caller's selection with the fixed clause first; e.g. ringtone/default with
     * audio_uri=? gives (audio_uri=?) AND ( _id = 0 ), while an empty selection keeps just the
     * fixed clause without brackets.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int ret = 0;
        final int type = uriMatcher.match(uri);
        final SQLiteDatabase db = getDatabase(type);
        if (null != db) {
            final String table = getTableName(type, 2);
            String sel = getFixedSelection(type);
            if (TextUtils.isEmpty(selection)) {
                // パラメータがなければそのまま
            } else if (TextUtils.isEmpty(sel)) {
                // fix値に問題なければselectionを採用
                sel = "(" + selection + ")";
            } else {
                // selectionにfix値をAndする
                sel = "(" + selection + ") AND (" + sel + ")";
            }
            // Step 2 ANDs the id condition from the URI. For "audio/7" with selection "title=?",
            // the result is "(title=?) AND ( _id = 7 )" against audio_meta.
            final String selArgs = getSelection(type, uri);
            // With both parts empty the clause stays empty, which SQLiteDatabase.delete treats as
            // no WHERE, so every row of the table goes; e.g. download with no selection clears the
            // log.
            if (TextUtils.isEmpty(sel)) {
                if (!TextUtils.isEmpty(selArgs)) {
                    sel += " (" + selArgs + ")";
                }
            } else if (!TextUtils.isEmpty(selArgs)) {
                // selectionにargsをAndする
                sel += " AND (" + selArgs + ")";
            }
            
            // The table check comes right before the statement so that a first delete on a
            // ringtone-setting table that was never created does not fail with no such table.
            ensureTableExists(type, db, table);
            
            ret = db.delete(table, sel, selectionArgs);
        
            // Observers of the URI are told about a change even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            Log.w("MeloContentProvider", "DB is null.can't delete.");
        }
        return ret;
    }

    /**
     * Reports no MIME type for any URI.
     */
    @Override
    public String getType(final Uri uri) {
        // TODO 実装していないけど、大丈夫?
        return null;
    }

    /**
     * Inserts the values as given into the table for the code; no fixed or id clause applies here,
     * so a ringtone/default insert gets a new _id unless the values carry one.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        Uri rowUri = null;
        final int type = uriMatcher.match(uri);
        final SQLiteDatabase db = getDatabase(type);
        if (null != db) {
            final String table = getTableName(type, 0);
            
            ensureTableExists(type, db, table);
            
            // A failed insert gives rowId -1, and then null is returned.
            final long rowId = db.insert(table, null, values);
            if (-1 != rowId) {
                // The new row's URI is the incoming one with the id appended; e.g. inserting into
                // media_setting as row 4 gives .../media_setting/4.
                rowUri = uri.buildUpon().appendPath(String.valueOf(rowId)).build();

                getContext().getContentResolver().notifyChange(rowUri, null);
            }
        }
        return rowUri;
    }

    @Override
    public boolean onCreate() {
        ringtoneDbHelper = new MeloDbHelper(getContext());
        logDbHelper = new LogDbHelper(getContext());
        audioDbHelper = new AudioDbHelper(getContext());

        // The codes registered here are the case labels of getDatabase, getTableName,
        // getSelection, getFixedSelection and ensureTableExists; a new path needs at least a
        // getDatabase and a getTableName case or it resolves to no database.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "ringtone", 1);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "download", 2);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "ringtone/default", 3);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "media_setting", 4);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "gmail_ringtone", 5);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "sms_ringtone", 6);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "ringtone_default_mail", 7);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "sp_mode_ringtone", 8);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "app_notice_ringtone", 23);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "audio", 9);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "albums", 10);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "artists", 11);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "audio/#", 12);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "albums/#", 13);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "artists/#", 14);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "drm_download", 15);
        // The literal albums segment keeps this apart from artists/#, which needs a number in that
        // place.
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "artists/albums/#", 16);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "playlists", 17);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "playlists/#", 18);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "playlists_member", 19);
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "playlists_member/#", 20);
        // Addresses one audio entry of one playlist, the first number being the playlist id.
        uriMatcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "playlists_member/#/member/#", 21);

        return true;
    }

    /**
     * Builds the same clause as delete into fixedSelection but reads through the joined views
     * (mode 1); the cursor is registered on the URI so that notifyChange from the writes here can
     * refresh it. An unmatched URI returns null.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        Cursor c = null;

        final int type = uriMatcher.match(uri);

        final SQLiteDatabase db = getDatabase(type);
        if (null != db) {
            final String table = getTableName(type, 1);
            String sel = getFixedSelection(type);
            if (TextUtils.isEmpty(selection)) {
                // パラメータがなければそのまま
            } else if (TextUtils.isEmpty(sel)) {
                // fix値に問題なければselectionを採用
                sel = "(" + selection + ")";
            } else {
                // selectionにfix値をAndする
                sel = "(" + selection + ") AND (" + sel + ")";
            }
            final String selArgs = getSelection(type, uri);
            String fixedSelection = null;
            // Four outcomes: only an id clause gives, e.g. for audio/12, ( _id = 12 ) with a
            // leading space; both parts give sel AND (id clause); only sel, or neither, keeps sel,
            // which may be empty.
            if (TextUtils.isEmpty(sel)) {
                if (!TextUtils.isEmpty(selArgs)) {
                    fixedSelection = sel + " (" + selArgs + ")";
                } else {
                    // パラメータがなければそのまま
                    fixedSelection = sel;
                }
            } else if (!TextUtils.isEmpty(selArgs)) {
                // selectionにargsをAndする
                fixedSelection = sel + " AND (" + selArgs + ")";
            } else {
                fixedSelection = sel;
            }

            ensureTableExists(type, db, table);
            
            final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(table);

            // An empty fixedSelection yields a query with no WHERE, returning the whole table or
            // view.
            c = qb.query(db, projection, fixedSelection, selectionArgs, null,
                    null, sortOrder);
            if (null != c) {
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }

        return c;
    }

    /**
     * Writes to the base tables (mode 3) with the same clause composition as delete; e.g. albums/2
     * updates albums_meta where ( _id = 2 ). Without a database it logs and returns 0.
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        int ret = 0;

        final int type = uriMatcher.match(uri);
        final SQLiteDatabase db = getDatabase(type);
        if (null != db) {

            final String table = getTableName(type, 3);
            String sel = getFixedSelection(type);
            if (TextUtils.isEmpty(selection)) {
                // パラメータがなければそのまま
            } else if (TextUtils.isEmpty(sel)) {
                // fix値に問題なければselectionを採用
                sel = "(" + selection + ")";
            } else {
                // selectionにfix値をAndする
                sel = "(" + selection + ") AND (" + sel + ")";
            }
            final String selArgs = getSelection(type, uri);
            if (TextUtils.isEmpty(sel)) {
                if (!TextUtils.isEmpty(selArgs)) {
                    sel += " (" + selArgs + ")";
                }
            } else if (!TextUtils.isEmpty(selArgs)) {
                // selectionにargsをAndする
                sel += " AND (" + selArgs + ")";
            }
            
            ensureTableExists(type, db, table);
            
            ret = db.update(table, values, sel, selectionArgs);

            // Notification happens whether or not any row changed.
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            Log.w("MeloContentProvider", "DB is null.can't update.");
        }
        return ret;
    }

}
