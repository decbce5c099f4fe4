/*
 * Creates and versions the alarms.db SQLite file at schema version 4 through
 * ExternalStorageDbHelper, holding one alarms table with time, repeat, sound, volume, image and
 * snooze columns.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import jp.co.velmetia.android.common.db.ExternalStorageDbHelper;

public final class AlarmDbHelper extends ExternalStorageDbHelper {
    public AlarmDbHelper(final Context context) {
        super("alarms.db", 4);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        Log.w("AlarmDbOpenHelper", "Creating Database " + db.getPath());

        // DBにテーブルを作成する
        db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY,hour INTEGER, minute INTEGER, day_of_week INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, alert TEXT, volume INTEGER, image TEXT, snooze INTEGER, is_ringtone_volume INTEGER, repeatType INTEGER, offset LONG);");
    }

    /**
     * Any version change drops the alarms table and rebuilds it through onCreate, so every stored
     * alarm is lost on upgrade.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        Log.w("AlarmDbOpenHelper", "Upgrading database " + db.getPath()
                + " from version " + oldVersion
                + " to " + newVersion);

        // 既存のテーブルを削除
        db.execSQL("DROP TABLE IF EXISTS alarms");
        
        // テーブルを再作成
        onCreate(db);
    }
}
