/*
 * Once ConfigPlayer's player is prepared, this hides the progress indicator and starts playback.
 * It then posts a message to the player's handler and deletes audioFile.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.media.MediaPlayer;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final ConfigPlayer player;

    PlayerPreparedListener(ConfigPlayer activity) {
        this.player = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        player.dismissProgress();
        player.mediaPlayer.start();
        player.handler.sendEmptyMessage(1);
        AppUtils.deleteFile(player.audioFile);
    }
}
