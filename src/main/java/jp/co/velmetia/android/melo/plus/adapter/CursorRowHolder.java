/*
 * Holds a row's three TextViews, set in SelectableCursorAdapter.newView and kept on the view's tag
 * for bindView.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.TextView;

final class CursorRowHolder {

	TextView titleView;

	TextView nameView;

	TextView durationView;

	/**
	 * ホルダ
	 */
	private CursorRowHolder() {

	}

	// パッケージ内から生成するためのコンストラクタ
	CursorRowHolder(final byte ignored) {
		this();
	}

}
