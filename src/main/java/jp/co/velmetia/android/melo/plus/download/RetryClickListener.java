/*
 * Handles the retry button that bindViews wires on the complete view: each click calls the
 * controller's retryCurrent for the head item.
 */
package jp.co.velmetia.android.melo.plus.download;

import android.view.View;

/**
 * Retryボタンに対するイベントを処理します。
 */
final class RetryClickListener implements View.OnClickListener {

    final DownloadController owner;

    RetryClickListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.retryCurrent();
    }

}
