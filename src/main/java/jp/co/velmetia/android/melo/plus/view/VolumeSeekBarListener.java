/*
 * Seek bar listener for VolumeDialog. It applies every progress change straight to the alarm
 * stream, so the new level is heard live during preview. Tracking start and stop are ignored.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final VolumeDialog dialog;

	VolumeSeekBarListener(final VolumeDialog dialog) {
		this.dialog = dialog;
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// This fires for programmatic setProgress calls as well as user drags. Flags of 0 change
		// the volume without showing the system volume panel or playing a sound.
		dialog.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override public final void onStartTrackingTouch(SeekBar seekBar) {
		;// do nothing
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override public final void onStopTrackingTouch(SeekBar seekBar) {
		;// do nothing
	}

}
