/*
 * Handles a MediaPlayer error for ConfigPlayer. It logs the what and extra codes under the
 * ConfigPlayer tag, hides the progress indicator, then shows an error dialog with one button that
 * does nothing beyond closing it.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.melo.plus.R;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final ConfigPlayer player;

    PlayerErrorListener(ConfigPlayer activity) {
        this.player = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.logError(player.context, "ConfigPlayer", "what:" + what + " extra:" + extra, null);
        player.dismissProgress();
        new AlertDialog.Builder(player.context)
                .setMessage(R.string.error_audio_file_playback)
                .setPositiveButton(R.string.tv_confirm,
                        new ErrorDialogListener(this))
                .create()
                .show();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
