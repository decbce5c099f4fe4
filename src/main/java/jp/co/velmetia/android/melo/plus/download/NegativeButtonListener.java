package jp.co.velmetia.android.melo.plus.download;

import android.content.DialogInterface;

/**
 * The error dialog's cancel button: drops the current item and shows the next.
 */
final class NegativeButtonListener implements DialogInterface.OnClickListener {

    final DownloadController owner;

    NegativeButtonListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.cancelCurrent();
    }
}
