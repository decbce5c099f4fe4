/*
 * Seek-bar listener for ConfigPlayer. While the thumb is held, ready is true, so ProgressHandler
 * stops moving the bar. On release the player is paused, moved to the matching position and
 * started again.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ConfigPlayer player;

    ProgressSeekListener(ConfigPlayer activity) {
        this.player = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        player.ready = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        player.ready = false;
        int barMax = seekBar.getMax();
        int progress = seekBar.getProgress();
        // For example, progress 25 of 100 on a 240000 ms track gives 60000; the double maths
        // avoids int overflow.
        int playback = (int) (player.mediaPlayer.getDuration() * (double) progress / barMax);
        player.mediaPlayer.pause();
        player.mediaPlayer.seekTo(playback);
        player.mediaPlayer.start();
    }
}
