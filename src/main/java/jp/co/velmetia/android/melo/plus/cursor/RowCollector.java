/*
 * Copies query rows as String arrays into a MatrixCursor in sorted blocks. appendRows() drains and
 * closes a cursor, then passes the rows to addSortedRows(). addSortedRows() sorts them with
 * SortKeyComparator, tags the block's first row with a category name and adds every row.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.velmetia.android.common.util.CursorReader;

/**
 * クエリー結果から {@link MatrixCursor} を生成する
 */
public class RowCollector {
	/**
	 * 行データを結果 {@link MatrixCursor} に追加する。(クエリーカーソルは閉じられる。)<br>
	 * @param queryCursor
	 * @param resultCursor
	 * @param categoryName
	 * @param sortColumnIndex
	 */
	protected static void appendRows(Cursor queryCursor, MatrixCursor resultCursor, String categoryName, int sortColumnIndex) {
		try {
			ArrayList<String[]> rows = new ArrayList<String[]>();

			if (queryCursor != null) {

				while (queryCursor.moveToNext()) {
					rows.add(CursorReader.readRow(queryCursor));
				}

				addSortedRows(rows, resultCursor, categoryName, sortColumnIndex);
			}
		}
		finally {
			// Closes the query cursor even when reading fails; a null cursor adds nothing.
			if (queryCursor != null) {
				queryCursor.close();
			}
		}
	}

	/**
	 * 行データを並べ替えて結果 {@link MatrixCursor} に追加する。<br>
	 * 先頭行にはカテゴリ名を設定する。
	 * @param rows
	 * @param resultCursor
	 * @param categoryName
	 * @param sortColumnIndex
	 */
	protected static void addSortedRows(ArrayList<String[]> rows, MatrixCursor resultCursor, String categoryName, int sortColumnIndex) {

		if (rows.size() > 0) {
			Collections.sort(rows, new SortKeyComparator(sortColumnIndex));

			if (categoryName != null && !"".equals(categoryName))	{
				String[] row = null;

				// Only sort columns 3 and 1 get a label; any other index adds the rows unlabelled.
				switch (sortColumnIndex) {
					case 3: {
						row =  rows.get(0);
						// Appends rather than replaces. A null cell becomes the text null followed
						// by the name, per Java string concatenation.
						row[8] += categoryName;

						break;
					}
					case 1: {
						row =  rows.get(0);
						row[5] = categoryName;
						break;
					}
				}
			}
				for (int posidx=0; posidx < rows.size(); posidx++) {
					resultCursor.addRow(rows.get(posidx));

				}

		}
	}
}
