/*
 * Dialog click handler whose onClick does nothing, so a button using it has no effect beyond the
 * dialog's own behaviour; the stored activity is never read.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;

final class ArtistSongListNoOpListener implements DialogInterface.OnClickListener {
    private final ArtistSongListActivity activity;

    ArtistSongListNoOpListener(final ArtistSongListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Do nothing
    }
}
