package jp.co.velmetia.android.common.util;

import android.database.Cursor;

import java.util.Iterator;

/**
 * Joins two cursors sorted ascending on their key columns, like android.database.CursorJoiner;
 * keys that are both numbers compare as numbers, as the queries sort them.
 */
public final class CursorJoiner implements Iterable<JoinType>, Iterator<JoinType> {
    private final Cursor left;
    private final Cursor right;
    private final int[] leftColumns;
    private final int[] rightColumns;
    private JoinType last;

    public CursorJoiner(Cursor left, String[] leftKeys, Cursor right, String[] rightKeys) {
        this.left = left;
        this.right = right;
        this.leftColumns = columns(left, leftKeys);
        this.rightColumns = columns(right, rightKeys);
        left.moveToFirst();
        right.moveToFirst();
    }

    private static int[] columns(Cursor cursor, String[] keys) {
        int[] columns = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            columns[i] = cursor.getColumnIndexOrThrow(keys[i]);
        }
        return columns;
    }

    @Override
    public Iterator<JoinType> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        advance();
        return !left.isAfterLast() || !right.isAfterLast();
    }

    @Override
    public JoinType next() {
        advance();
        if (left.isAfterLast()) {
            last = JoinType.RIGHT;
        } else if (right.isAfterLast()) {
            last = JoinType.LEFT;
        } else {
            int order = compare();
            last = order < 0 ? JoinType.LEFT : order > 0 ? JoinType.RIGHT : JoinType.BOTH;
        }
        return last;
    }

    /** Moves past the rows that the last step returned. */
    private void advance() {
        if (last == JoinType.LEFT || last == JoinType.BOTH) {
            left.moveToNext();
        }
        if (last == JoinType.RIGHT || last == JoinType.BOTH) {
            right.moveToNext();
        }
        last = null;
    }

    private int compare() {
        for (int i = 0; i < leftColumns.length; i++) {
            String l = left.getString(leftColumns[i]);
            String r = right.getString(rightColumns[i]);
            int order;
            if (l == null || r == null) {
                order = l == null ? (r == null ? 0 : -1) : 1;
            } else {
                try {
                    order = Long.compare(Long.parseLong(l), Long.parseLong(r));
                } catch (NumberFormatException e) {
                    order = l.compareTo(r);
                }
            }
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
