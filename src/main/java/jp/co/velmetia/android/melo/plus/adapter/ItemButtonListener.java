/*
 * This click handler is bound to one AppItem. A click passes that item to the adapter's listener
 * through onItemButtonClick, or does nothing when no listener is set.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.view.View;

import jp.co.velmetia.android.melo.plus.entity.AppItem;

final class ItemButtonListener implements View.OnClickListener {

	final TrackListAdapter self;
	final AppItem item;

	ItemButtonListener(TrackListAdapter self, AppItem item) {
		this.self = self;
		this.item = item;
	}

	/**
	 * アイテムボタンのクリック処理
	 */
	@Override
	public void onClick(View v) {
		if (self.listener != null) {
			self.listener.onItemButtonClick(item);
		}
	}
}
