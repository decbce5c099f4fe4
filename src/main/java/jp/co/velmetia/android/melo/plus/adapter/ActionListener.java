/*
 * These are the callbacks a list screen implements to receive item button taps and access taps.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.Context;

import jp.co.velmetia.android.melo.plus.entity.AppItem;

/**
 * ListView用のリストアイテムクリック時のイベントリスナ.
 *
 */
public interface ActionListener {
	void onItemButtonClick(AppItem item);
	void onAccessClick(Context ctx);
}
