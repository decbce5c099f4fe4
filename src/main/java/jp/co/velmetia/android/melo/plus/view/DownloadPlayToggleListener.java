/*
 * Toggles DownloadPlayback between paused and playing on each click. The choice is made from
 * isPlaying, not from the button label. Afterwards the label is set to the action the next click
 * will perform.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.view.View;
import jp.co.velmetia.android.melo.plus.R;

final class DownloadPlayToggleListener implements View.OnClickListener {
    final DownloadPlayback playback;

    DownloadPlayToggleListener(DownloadPlayback playback) {
        this.playback = playback;
    }

    @Override
    public final void onClick(View v) {
        if (playback.isPlaying()) {
            playback.pausePlayback();
            playback.playButton.setText(R.string.start_playback);
        } else {
            playback.resumePlayback();
            playback.playButton.setText(R.string.pause_audio);
        }
    }
}
