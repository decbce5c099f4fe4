package jp.co.velmetia.android.common.util;

import android.database.Cursor;

public final class CursorReader {

    /** Every column of the cursor's current row, as strings. */
    public static String[] readRow(Cursor cursor) {
        String[] row = new String[cursor.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            row[i] = cursor.getString(i);
        }
        return row;
    }
}
