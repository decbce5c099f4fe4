/*
 * Switches VolumeDialog between following the ringer and an independent alarm volume when its
 * checkbox changes. Checked disables the volume bar, copies the scaled ring level onto the alarm
 * stream, and points the hardware volume keys at the ring stream. Unchecked points the keys back
 * at the alarm stream and re-enables the bar.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.media.AudioManager;
import android.widget.CompoundButton;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class VolumeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VolumeDialog activity;

    VolumeCheckListener(VolumeDialog activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Linked to the ringer: mirror the ring volume onto the alarm stream.
            activity.volumeBar.setEnabled(false);
            int barVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // The ring level is converted by RingtoneUtils.scaleVolume from the ring stream to the
            // alarm stream before the bar and the stream receive it.
            int alarmRepresentingVolume = RingtoneUtils.scaleVolume(buttonView.getContext(), barVolume, AudioManager.STREAM_RING,
                    AudioManager.STREAM_ALARM);
            activity.volumeBar.setProgress(alarmRepresentingVolume);
            // Flag 0 changes the alarm volume without showing the system volume panel.
            activity.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmRepresentingVolume, 0);
            activity.setVolumeControlStream(AudioManager.STREAM_RING);
        } else {
            activity.setVolumeControlStream(AudioManager.STREAM_ALARM);
            activity.volumeBar.setEnabled(true);
        }
    }
}
