/*
 * Click handler that reports ConfigPlayer's audioUri, with the player's current position in
 * milliseconds, to its PositionListener. It does nothing when no listener is set.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.view.View;

final class ResumeListener implements View.OnClickListener {
    final ConfigPlayer player;

    ResumeListener(ConfigPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        if (player.listener != null) {
            player.listener.onPositionSelected(player.audioUri, player.mediaPlayer.getCurrentPosition());
        }
    }
}
