/*
 * Handles the close button that bindViews wires on the complete view: each click drops the current
 * item through the controller's finishCurrent.
 */
package jp.co.velmetia.android.melo.plus.download;

import android.view.View;

/**
 * Closeボタンに対するイベントを処理します。
 */
final class NextClickListener implements View.OnClickListener {

    final DownloadController owner;

    NextClickListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.finishCurrent();
    }
}
