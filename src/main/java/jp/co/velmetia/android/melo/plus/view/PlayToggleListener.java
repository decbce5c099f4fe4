/*
 * Handles ConfigPlayer's play button. It checks isPlaying to choose between pause and resume, then
 * sets the label to the action the next click will perform.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.view.View;
import jp.co.velmetia.android.melo.plus.R;

final class PlayToggleListener implements View.OnClickListener {
    final ConfigPlayer player;

    PlayToggleListener(ConfigPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        if (player.isPlaying()) {
            player.pause();
            player.playButton.setText(R.string.start_playback);
        } else {
            player.resume();
            player.playButton.setText(R.string.pause_audio);
        }
    }
}
