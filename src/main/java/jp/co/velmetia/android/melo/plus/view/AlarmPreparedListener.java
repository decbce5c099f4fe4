/*
 * Once the VolumeDialog preview player is prepared, the dialog's preview button is enabled, and
 * only then is the dialog's file deleted through AppUtils.deleteFile.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.media.MediaPlayer;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class AlarmPreparedListener implements MediaPlayer.OnPreparedListener {
    final VolumeDialog activity;

    AlarmPreparedListener(VolumeDialog activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        activity.previewButton.setEnabled(true);
        AppUtils.deleteFile(activity.file);
    }
}
