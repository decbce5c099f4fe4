/*
 * Positive-button handler for the error dialog built by PlayerErrorListener. Its click does
 * nothing, so pressing the button only closes the dialog.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
    final PlayerErrorListener listener;

    ErrorDialogListener(PlayerErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
