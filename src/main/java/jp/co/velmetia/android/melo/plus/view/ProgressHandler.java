/*
 * Refreshes ConfigPlayer's elapsed label, remaining label and progress bar once a second. Every
 * message, whatever its what value, schedules another one after 1000 ms, so one initial message
 * starts an endless loop.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.os.Handler;
import android.os.Message;
import jp.co.velmetia.android.common.util.TextCollator;

public final class ProgressHandler extends Handler {
    final ConfigPlayer player;

    protected ProgressHandler(ConfigPlayer activity) {
        this.player = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // ready is set by ProgressSeekListener during a drag, which freezes these updates until
        // the thumb is released.
        if (player.isPlaying() && !player.ready) {
            int barMax = player.progressBar.getMax();
            int current = player.mediaPlayer.getCurrentPosition();
            int duration = player.mediaPlayer.getDuration();
            player.elapsedView.setText(TextCollator.formatSeconds(current / 1000));
            player.durationView.setText("-" + TextCollator.formatSeconds((duration - current) / 1000));
            // For example, a max of 1000 at 45000 of 180000 ms gives 250.
            int barProgress = (int) (barMax * (double) current / duration);
            player.progressBar.setProgress(barProgress);
        }
        sendEmptyMessageDelayed(0, 1000);
    }
}
