/*
 * Compares String[] rows by entry 3 using TextCollator. Arguments of other types fail the cast,
 * and arrays shorter than four entries throw an index exception.
 */
package jp.co.velmetia.android.common.contacts;

import java.util.Comparator;

import jp.co.velmetia.android.common.util.TextCollator;

/**
 * 2つの行 ({@code String[]}) を 4 番目のカラムの文字列で比較する。
 */
final class RowComparator implements Comparator {
    @Override
    public final int compare(final Object lhs, final Object rhs) {
        final String[] lvalues = (String[]) lhs;
        final String[] rvalues = (String[]) rhs;
        return TextCollator.compare(lvalues[3], rvalues[3]);
    }
}
