/*
 * Button handler that dismisses the single dialog given at construction; TitledDialogOpener
 * creates a separate instance for each dialog it builds.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.Dialog;
import android.view.View;

final class TitledDialogDismissListener implements View.OnClickListener {
    private final TitledDialogOpener owner;
    private final Dialog _dialog;

    TitledDialogDismissListener(final TitledDialogOpener owner, final Dialog dialog) {
        this.owner = owner;
        this._dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        _dialog.dismiss();
    }
}
