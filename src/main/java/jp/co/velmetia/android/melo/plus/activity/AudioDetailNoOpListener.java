/*
 * Dialog click handler with an empty onClick, so a button using it does nothing beyond the
 * dialog's own behaviour; the stored activity is never read.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;

final class AudioDetailNoOpListener implements DialogInterface.OnClickListener {
    private final AudioDetailActivity activity;

    AudioDetailNoOpListener(final AudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Do nothing
    }
}
