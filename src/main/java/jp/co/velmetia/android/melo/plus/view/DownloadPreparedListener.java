/*
 * Prepared callback bound to one DownloadPlayback. It keeps no state of its own and touches only
 * the MediaPlayer it is handed and the playback's tempFile field.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.media.MediaPlayer;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class DownloadPreparedListener implements MediaPlayer.OnPreparedListener {
    final DownloadPlayback playback;

    DownloadPreparedListener(DownloadPlayback playback) {
        this.playback = playback;
    }

    /**
     * Starts playback as soon as preparation finishes, then deletes playback.tempFile.
     */
    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.start();
        AppUtils.deleteFile(playback.tempFile);
    }
}
