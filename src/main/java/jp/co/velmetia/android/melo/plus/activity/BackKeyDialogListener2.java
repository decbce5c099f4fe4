/*
 * Dialog key listener that returns true only for KEYCODE_BACK, consuming back key events so they
 * cannot cancel the dialog, while every other key gets default handling.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDialogListener2 implements DialogInterface.OnKeyListener {
    private final BaseActivity activity;

    BackKeyDialogListener2(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        return KeyEvent.KEYCODE_BACK == keyCode;
    }
}
