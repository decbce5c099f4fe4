package jp.co.velmetia.android.melo.plus.download;

import android.content.DialogInterface;

/**
 * The error dialog's yes button: retries the current item.
 */
final class PositiveButtonListener implements DialogInterface.OnClickListener {

    final DownloadController owner;

    PositiveButtonListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.retryCurrent();
    }
}
