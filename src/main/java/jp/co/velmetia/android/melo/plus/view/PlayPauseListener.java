/*
 * Toggles VolumeDialog's preview player on each click, using the dialog's ready flag as the
 * playing state. Starting always seeks to 0, so the preview restarts from the beginning instead of
 * resuming where the pause left it.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.view.View;
import jp.co.velmetia.android.melo.plus.R;

final class PlayPauseListener implements View.OnClickListener {
    final VolumeDialog activity;

    PlayPauseListener(VolumeDialog activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.ready = !activity.ready;
        if (activity.ready) {
            activity.previewButton.setText(R.string.pause_audio);
            activity.player.seekTo(0);
            activity.player.start();
        } else {
            activity.previewButton.setText(R.string.start_playback);
            activity.player.pause();
        }
    }
}
