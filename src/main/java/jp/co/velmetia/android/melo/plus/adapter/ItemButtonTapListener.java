/*
 * This click handler holds one AppItem and behaves like ItemButtonListener. The adapter's listener
 * field is read at click time, so a listener set after binding still receives the item through
 * onItemButtonClick.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.view.View;

import jp.co.velmetia.android.melo.plus.entity.AppItem;

/**
 * アイテムリスト用のリストアイテムクリック時のイベントリスナ.
 *
 */
final class ItemButtonTapListener implements View.OnClickListener {

    final TrackListAdapter self;
    final AppItem item;

    ItemButtonTapListener(TrackListAdapter self, AppItem item) {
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
