/*
 * Keeps the download log database log.db at schema version 4, with one download table recording
 * audio id, pid, download date, redownload flag, type and DRM type.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import jp.co.velmetia.android.common.db.ExternalStorageDbHelper;

/**
 * 端末内のログを保持するデータベース.
 *
 */
public final class LogDbHelper extends ExternalStorageDbHelper {

    /** データべースバージョン. */
    private static final int DATABASE_VERSION = 4;

    public LogDbHelper(final Context context) {
        super("log.db", DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.w("LogDbOpenHelper", "Creating Database " + db.getPath());

        // DBにテーブルを作成する
        db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT,audio_id text not null,pid text,date_downloaded date,is_redownload bool,type integer, drm_type integer);");

        db.setVersion(DATABASE_VERSION);
    }

    /**
     * Only an upgrade from version 2 changes the schema, adding drm_type with default 0 to
     * existing rows; from any other old version the table is kept as it is.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        Log.w("LogDbOpenHelper", "Upgrading database " + db.getPath() + " from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        
        // version2からの場合
        if(2 == oldVersion){
            //drm情報を追加するカラムを作成してみる
            db.execSQL("ALTER TABLE download ADD COLUMN drm_type integer DEFAULT 0;");

        }
    }
}
