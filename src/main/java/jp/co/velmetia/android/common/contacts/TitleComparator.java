/*
 * Orders GroupRow objects by header with String.compareTo, which is case-sensitive and compares
 * UTF-16 code units.
 */
package jp.co.velmetia.android.common.contacts;

import java.util.Comparator;

/**
 * 2つの {@code GroupRow} を見出しの文字列で比較する。
 */
final class TitleComparator implements Comparator {

	@Override
	public final int compare(final Object lhs, final Object rhs) {
		GroupRow l = (GroupRow) lhs;
		GroupRow r = (GroupRow) rhs;
		return l.title.compareTo(r.title);
	}
}
