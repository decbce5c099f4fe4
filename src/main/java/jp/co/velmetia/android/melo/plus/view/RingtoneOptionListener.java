package jp.co.velmetia.android.melo.plus.view;

import android.view.View;
import android.widget.RadioButton;

/**
 * Always sends position 0. The type is 0 when the first radio is checked, 1 for the second, and 2
 * when neither is. Nothing is sent without a listener.
 */
final class RingtoneOptionListener implements View.OnClickListener {
    final RadioButton firstRadio;
    final DownloadPlayback playback;
    final RadioButton secondRadio;

    RingtoneOptionListener(DownloadPlayback playback, RadioButton radio1, RadioButton radio2) {
        this.playback = playback;
        firstRadio = radio1;
        secondRadio = radio2;
    }

    @Override
    public final void onClick(View v) {
        if (playback.listener != null) {
            if (firstRadio.isChecked()) {
                playback.listener.onSetRingtone(playback.audioUri, 0, 0);
            } else if (secondRadio.isChecked()) {
                playback.listener.onSetRingtone(playback.audioUri, 0, 1);
            } else {
                playback.listener.onSetRingtone(playback.audioUri, 0, 2);
            }
        }
    }
}
