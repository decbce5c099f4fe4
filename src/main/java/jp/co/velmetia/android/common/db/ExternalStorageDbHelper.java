/*
 * Opens a SQLite file in a fixed external-storage directory and hands schema work to subclass
 * hooks. The first call that finds storage mounted opens the file, runs onCreate for a new file or
 * onUpgrade for an older one, and then stamps the constructor's version. Because the getter is
 * synchronized, concurrent callers cannot initialise the file twice.
 */
package jp.co.velmetia.android.common.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 
 * DBの作成及びアップデートを行うDBHelperクラスです。<br>
 * 
 */
public abstract class ExternalStorageDbHelper {
    private SQLiteDatabase database;
    private String name;
    private int version;
    
    public ExternalStorageDbHelper(String name, int version) {
        this.name = name;
        this.version = version;
    }
    
    /**
     * Receives the new, empty file before its version is stamped.
     */
    public abstract void onCreate(SQLiteDatabase db);
    
    /**
     * Receives the file's stored version as oldVersion; a stored version above the constructor's
     * gets no hook at all.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    
    /**
     * Opens once and caches; returns null while external storage is not mounted and nothing is
     * cached. The file lives under the external storage root in jp.co.velmetia.android.common.
     */
    public final synchronized SQLiteDatabase getDatabase() {
        if (database == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	File dataDir = new File(Environment.getExternalStorageDirectory(),"jp.co.velmetia.android.common") ;
            File path = new File(dataDir, name);
            if (path.exists()) {
                Log.i("SQLiteOnExternalStorageOpenHelper", "Opening database at " + path);
                // The handle is cached before either hook runs, so if a hook throws, later calls
                // return this handle without retrying the hook.
                database = SQLiteDatabase.openOrCreateDatabase(path, null);
                if (version > database.getVersion()) {
                    onUpgrade(database, database.getVersion(), version);
                    database.setVersion(version);
                }
            } else {
                if (!dataDir.exists()) {
                    // Only the directory is made here; openOrCreateDatabase creates the file
                    // itself.
                    dataDir.mkdirs();
                }
                
                Log.i("SQLiteOnExternalStorageOpenHelper", "Creating database at " + path);
                database = SQLiteDatabase.openOrCreateDatabase(path, null);
                onCreate(database);                
                database.setVersion(version);
            }
        }
        
        return database;
    }
}
