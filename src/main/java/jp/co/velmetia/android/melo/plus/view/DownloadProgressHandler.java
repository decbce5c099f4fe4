/*
 * Refreshes DownloadPlayback's elapsed label, remaining label and seek bar. Every handled message
 * schedules another one 1000 ms later, so one initial message keeps the refresh running on the
 * looper this handler was built on.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.os.Handler;
import android.os.Message;
import jp.co.velmetia.android.common.util.TextCollator;

final class DownloadProgressHandler extends Handler {
    final DownloadPlayback playback;

    private DownloadProgressHandler(DownloadPlayback downloadPlayback) {
        playback = downloadPlayback;
    }

    /**
     * The byte argument is unused; this package-visible constructor only delegates to the private
     * one.
     */
    DownloadProgressHandler(DownloadPlayback downloadPlayback, byte b) {
        this(downloadPlayback);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Skipped while prepared is true, which DownloadSeekListener sets for the length of a
        // drag.
        if (playback.isPlaying() && !playback.prepared) {
            int barMax = playback.seekBar.getMax();
            int current = playback.mediaPlayer.getCurrentPosition();
            int duration = playback.mediaPlayer.getDuration();
            playback.currentTimeView.setText(TextCollator.formatSeconds(current / 1000));
            playback.totalTimeView.setText("-" + TextCollator.formatSeconds((duration - current) / 1000));
            // For example, a max of 100 at 30000 of 120000 ms gives 25.
            int barProgress = (int) (barMax * (double) current / duration);
            playback.seekBar.setProgress(barProgress);
        }
        sendEmptyMessageDelayed(0, 1000);
    }
}
