/*
 * Groups three TextViews and a Button of one row; from outside, instances come only through the
 * byte constructor.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.widget.Button;
import android.widget.TextView;

final class ItemHolder {

	TextView titleView;

	TextView subtitleView;

	TextView durationView;

	Button actionButton;

	/**
	 * ホルダ
	 */
	private ItemHolder() {
	}

	// パッケージ内から生成するためのコンストラクタ
	ItemHolder(final byte ignored) {
		this();
	}
}
