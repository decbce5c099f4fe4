package jp.co.velmetia.android.melo.plus.view;

import android.view.View;
import android.widget.RadioButton;

/**
 * Sends the current playback position in milliseconds for types 0 and 1. Type 2, sent when neither
 * radio is checked, always uses position 0. Nothing is sent without a listener.
 */
final class RingtonePositionListener implements View.OnClickListener {
    final RadioButton firstRadio;
    final DownloadPlayback playback;
    final RadioButton secondRadio;

    RingtonePositionListener(DownloadPlayback playback, RadioButton radio1, RadioButton radio2) {
        this.playback = playback;
        firstRadio = radio1;
        secondRadio = radio2;
    }

    @Override
    public final void onClick(View v) {
        if (playback.listener != null) {
            if (firstRadio.isChecked()) {
                playback.listener.onSetRingtone(playback.audioUri, playback.mediaPlayer.getCurrentPosition(), 0);
            } else if (secondRadio.isChecked()) {
                playback.listener.onSetRingtone(playback.audioUri, playback.mediaPlayer.getCurrentPosition(), 1);
            } else {
                playback.listener.onSetRingtone(playback.audioUri, 0, 2);
            }
        }
    }
}
