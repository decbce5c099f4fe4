/*
 * When DownloadPlayback's player reaches the end, the play button label returns to start-playback,
 * matching the stopped state that DownloadPlayToggleListener checks through isPlaying.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.media.MediaPlayer;
import jp.co.velmetia.android.melo.plus.R;

final class DownloadCompletionListener implements MediaPlayer.OnCompletionListener {
    final DownloadPlayback playback;

    DownloadCompletionListener(DownloadPlayback playback) {
        this.playback = playback;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        playback.playButton.setText(R.string.start_playback);
    }
}
