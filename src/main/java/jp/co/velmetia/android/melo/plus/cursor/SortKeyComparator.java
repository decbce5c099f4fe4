/*
 * Orders String[] rows by the cell at one column, 3 unless another is given, leaving the
 * comparison itself to TextCollator.compare.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import java.util.Comparator;

import jp.co.velmetia.android.common.util.TextCollator;

/**
 * 指定した列の文字列による並び替え
 */
public final class SortKeyComparator implements Comparator<Object> {
	private int column = 3;

	SortKeyComparator() {
	}

	SortKeyComparator(int column) {
		this.column = column;
	}

	/**
	 * 指定した列の文字列順に並べ替える。<br>
	 * @param object1
	 * @param object2
	 * @return int
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	@Override
	public final int compare(Object object1, Object object2) {
		int result = 0;

		// Arguments that are not String[] throw ClassCastException, and a column past a row's end
		// throws ArrayIndexOutOfBoundsException.
		String[] array1 = (String[]) object1;
		String[] array2 = (String[]) object2;

		result = TextCollator.compare(array1[this.column], array2[this.column]);
		return result;
	}
}
