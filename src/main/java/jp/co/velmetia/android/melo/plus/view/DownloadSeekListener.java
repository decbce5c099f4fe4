/*
 * Lets the user seek DownloadPlayback's player with its seek bar. Nothing happens while the thumb
 * moves; the jump is made once, on release.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.widget.SeekBar;

/**
 * `prepared` stays true while the thumb is held, so the progress loop does not move the bar
 * mid-drag.
 */
final class DownloadSeekListener implements SeekBar.OnSeekBarChangeListener {
    final DownloadPlayback playback;

    DownloadSeekListener(DownloadPlayback playback) {
        this.playback = playback;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        playback.prepared = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        playback.prepared = false;
        int barMax = seekBar.getMax();
        int progress = seekBar.getProgress();
        // Maps bar progress back to milliseconds, and the double maths keeps duration times
        // progress from overflowing int. For example, 50 of max 100 on a 200000 ms track gives
        // 100000.
        int playback2 = (int) (playback.mediaPlayer.getDuration() * (double) progress / barMax);
        playback.mediaPlayer.pause();
        playback.mediaPlayer.seekTo(playback2);
        playback.mediaPlayer.start();
    }
}
