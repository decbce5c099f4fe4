/*
 * Alert dialog for choosing an alarm volume, set either by a seek bar or by following the ringer
 * volume scaled to the alarm range, with a sound preview. The constructor records the alarm
 * stream's maximum and current level, wires the controls and calls prepare. prepare writes the
 * initial level and builds a new MediaPlayer, which onStart loads and prepares asynchronously. The
 * alarm stream changes live while the dialog is open and is restored in onStop. Only the positive
 * button reports the result.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;
import jp.co.velmetia.android.melo.plus.util.ValuePair;

public class VolumeDialog extends AlertDialog implements DialogInterface.OnClickListener {
	MediaPlayer player;
	AudioManager audioManager;
	private VolumeChangeListener volumeListener;
	private Uri uri;
	File file;
	private CheckBox useRingerCheck;
	SeekBar volumeBar;
	Button previewButton;
	private int maxVolume;
	/**
	 * Holds the alarm level from construction. onStop writes it back, so levels set during preview
	 * are temporary.
	 */
	private int savedVolume;
	boolean ready;

	private static final String tag = VolumeDialog.class.getPackage().getName();

	public VolumeDialog(final Context context, final int volume, final Uri uri, final boolean useRinger) {
		super(context);
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(2130903148, null);
		setView(layout);

		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

		volumeBar = (SeekBar)layout.findViewById(R.id.volume_bar);
		volumeBar.setMax(maxVolume);
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		useRingerCheck = (CheckBox)layout.findViewById(R.id.use_ringer_check);
		useRingerCheck.setOnCheckedChangeListener(new VolumeCheckListener(this));
		previewButton = (Button)layout.findViewById(R.id.preview_button);
		previewButton.setText(2131165462);
		previewButton.setOnClickListener(new PlayPauseListener(this));

		prepare(volume, RingtoneUtils.interpretAudioUri(context, uri), useRinger);

		setButton(context.getString(2131165465), this);
		setButton2(context.getString(2131165443), (OnClickListener)null);
	}

	public final void prepare(final int volume, final Uri uri, final boolean useRinger) {
		this.uri = uri;
		if(useRinger) {
			final int ringerVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			// When following the ringer, the current ring level is converted to the alarm scale.
			// That value becomes both the shown and the applied level, and the volume argument is
			// ignored.
			final int requiredVolume = RingtoneUtils.scaleVolume(getContext(), ringerVolume, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM);
			volumeBar.setProgress(requiredVolume);
			// setProgress notifies the seek bar listener only when the value changes. Writing the
			// stream directly covers the case where the value stays the same.
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, requiredVolume, 0);
		}else {
			volumeBar.setProgress(volume);
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
		}
		useRingerCheck.setChecked(useRinger);

		// ready is cleared and preview is disabled while a new player on the alarm stream replaces
		// the field. onStart must run afterwards to give that player a source.
		ready = false;
		previewButton.setEnabled(false);
		previewButton.setText(2131165462);
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_ALARM);
		player.setOnPreparedListener(new AlarmPreparedListener(this));
	}

	public final void setVolumeListener(final VolumeChangeListener listener) {
		this.volumeListener = listener;
	}

	@Override public void dismiss() {
		super.dismiss();
		// The player is released after dismissal. Showing the dialog again therefore needs prepare
		// to create a new player first.
		player.release();
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override public void onClick(final DialogInterface dialog, final int which) {
		// Only the positive button calls this. In ringer mode, the ring stream is read again at
		// click time instead of using the seek bar.
		if(volumeListener != null) {
			final boolean useRinger = useRingerCheck.isChecked();
			final int target;
			if(useRinger) {
				final int ringerVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
				final int requiredVolume = RingtoneUtils.scaleVolume(getContext(), ringerVolume, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM);
				target = requiredVolume;
			}else {
				target = volumeBar.getProgress();
			}
			volumeListener.onVolumeChanged(target, useRinger);
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Dialog#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override public boolean onKeyUp(final int keyCode, final KeyEvent event) {

	    // After a volume key is released, the level is read again and copied to the alarm stream
	    // and the seek bar, so both follow the key.
	    switch(keyCode) {
	    case KeyEvent.KEYCODE_VOLUME_UP:
	        // volume is declared in the up case but is also assigned and used in the down case,
	        // because all cases share one switch scope.
	        int volume;
	        if(useRingerCheck.isChecked()) {
	            final int level = audioManager.getStreamVolume(AudioManager.STREAM_RING);
	            volume = RingtoneUtils.scaleVolume(getContext(), level, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM);

	        }else {
	            volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
	            // Example: with maxVolume 7 and a reading of 7, the value stays 7, is written back
	            // and shows as a full bar.
	            if(volume > maxVolume) {
	                volume = maxVolume;
	            }
	        }
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
            volumeBar.setProgress(volume);
	        break;

	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	        if(useRingerCheck.isChecked()) {
	            final int level = audioManager.getStreamVolume(AudioManager.STREAM_RING);
	            volume = RingtoneUtils.scaleVolume(getContext(), level, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM);
	        }else {
	            volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
	            if(volume < 0) {
	                volume = 0;
	            }
	        }
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
            volumeBar.setProgress(volume);
	      break;
	    }
		return super.onKeyUp(keyCode, event);
	}

	/* (非 Javadoc)
	 * @see android.app.Dialog#onStart()
	 */
	@Override protected void onStart() {
		super.onStart();
		FileInputStream input = null;
		// While the ringer box is checked, hardware volume keys adjust the ring stream, otherwise
		// the alarm stream. This matches the stream onKeyUp reads. The box state is read only
		// here, at start.
		if(useRingerCheck.isChecked()) {
			setVolumeControlStream(AudioManager.STREAM_RING);
		}else {
			setVolumeControlStream(AudioManager.STREAM_ALARM);
		}

		final Context context = getContext();
		try {
			// setPlayerSource returns the file and the input stream it used. The file is kept. The
			// stream is closed in finally, after prepareAsync has been requested or an error was
			// caught.
			final ValuePair pair = AppUtils.setPlayerSource(context, uri, player);
			file = (File)pair.first;
			input = (FileInputStream)pair.second;
			player.prepareAsync();
		}catch(final IllegalArgumentException e) {
			// Each failure type logs its own code, E01 to E05, to both loggers and shows an error
			// dialog with its own message.
			AppLogger.logMessageWithError(tag, "E01", e);
			AppLog.logError(context, tag, e.getMessage(), e);
			AppUtils.showErrorDialog(context, context.getString(2131165728), null, e);
		}catch(final SecurityException e) {
			AppLogger.logMessageWithError(tag, "E02", e);
			AppLog.logError(context, tag, e.getMessage(), e);
			AppUtils.showErrorDialog(context, context.getString(2131165729), null, e);
		}catch(final IllegalStateException e) {
			AppLogger.logMessageWithError(tag, "E03", e);
			AppLog.logError(context, tag, e.getMessage(), e);
			AppUtils.showErrorDialog(context, context.getString(2131165730), null, e);
		}catch(final IOException e) {
			AppLogger.logMessageWithError(tag, "E04", e);
			AppLog.logError(context, tag, e.getMessage(), e);
			AppUtils.showErrorDialog(context, context.getString(2131165731), null, e);
		}catch(final UnsupportedOperationException e) {
			AppLogger.logMessageWithError(tag, "E05", e);
			AppLog.logError(context, tag, e.getMessage(), e);
			AppUtils.showErrorDialog(context, context.getString(2131165732), null, e);
		}finally {
			if(input != null) {
				try {
					input.close();
				}catch(final IOException e) {
					;// ignore
				}
			}
		}
	}

	@Override protected void onStop() {
		super.onStop();
		// Stops playback only if it is running, then restores the alarm level captured at
		// construction. This undoes any live changes made with the bar or the keys.
		if(player.isPlaying()) {
			player.stop();
		}
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0);
	}
}
