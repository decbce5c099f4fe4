/*
 * When ConfigPlayer's playback ends, the button label is reset to start-playback and the player is
 * rewound to position 0, so its position is back at the beginning.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.media.MediaPlayer;
import jp.co.velmetia.android.melo.plus.R;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final ConfigPlayer player;

    PlayerCompletionListener(ConfigPlayer activity) {
        this.player = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        player.playButton.setText(R.string.start_playback);
        player.mediaPlayer.seekTo(0);
    }
}
