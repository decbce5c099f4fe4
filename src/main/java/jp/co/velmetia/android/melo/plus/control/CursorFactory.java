/*
 * Picks the music cursor implementation for a numeric type code and returns it ready to read.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.ContentResolver;
import android.database.Cursor;

import jp.co.velmetia.android.melo.plus.cursor.DelegatingCursor;
import jp.co.velmetia.android.melo.plus.cursor.MergedCursor;
import jp.co.velmetia.android.melo.plus.cursor.PlaylistCursorFactory;

/**
 * ミュージックカーソルの生成を管理する。<br>
 *
 */
public final class CursorFactory {
    /**
     * Maps a type code to a cursor: 9 delegating (the app's downloads), 5 merged (artists), 12 and
     * 11 playlist cursors with arguments 0 and 2, anything else the default merged cursor.
     */
    public static final Cursor createCursor(int type, ContentResolver resolver) {
        Cursor cursor;
        switch (type) {
        case 9:
            DelegatingCursor delegatingCursor = new DelegatingCursor(resolver);
            cursor = delegatingCursor;
            // The delegating and merged cursors are queried here, before return, so callers get
            // rows without calling requery themselves.
            delegatingCursor.requery();
            break;

        case 5:
            MergedCursor mergedCursor = new MergedCursor(resolver);
            cursor = mergedCursor;
            mergedCursor.requery();
            break;

        case 12:
            // Types 12 and 11 differ only in the argument passed to openCursor.
            cursor = PlaylistCursorFactory.openCursor(resolver, 0);
        	break;

        case 11:
            cursor = PlaylistCursorFactory.openCursor(resolver, 2);
        	break;

        default:
            // Fully qualified because this class shares its simple name with the cursor package's
            // factory.
            cursor = jp.co.velmetia.android.melo.plus.cursor.CursorFactory.createMergedCursor(resolver);
        }

       return cursor;
    }
}
