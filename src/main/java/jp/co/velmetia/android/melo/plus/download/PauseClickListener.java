/*
 * Handles the pause button that bindViews wires on the progress view: each click calls the
 * controller's pause, which switches to the mini background panel.
 */
package jp.co.velmetia.android.melo.plus.download;

import android.view.View;

/**
 * Pauseボタンに対するイベントを処理します。
 */
final class PauseClickListener implements View.OnClickListener {

    final DownloadController owner;

    PauseClickListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.pause();
    }
}
