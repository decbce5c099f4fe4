/*
 * Compound view that shows a track's title and artist and plays it with MediaPlayer. The
 * constructor inflates the layout, wires the button and seek bar listeners and shows a spinner
 * dialog; callers then set the URI, media type and listener, and playAudio builds a fresh player
 * and dismisses the spinner. Setup failures become negative codes on handler, while updateHandler
 * gets message 0 whenever the view is refreshed or shown and loses it when hidden.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.CursorFactory;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.ValuePair;

/** 設定用の楽曲情報を表示/再生するプレイヤーUIです。*/
public class ConfigPlayer extends LinearLayout{

		Button playButton;
	
		private SeekBar volumeBar;
		private AudioManager audioManager;
		private int maxVolume;
		TextView elapsedView;
		TextView durationView;
		SeekBar progressBar;
		private TextView titleView;
		private TextView artistView;
		/**
		 * Null whenever no player exists; release sets it back to null, and pause, resume and
		 * isPlaying check it first.
		 */
		MediaPlayer mediaPlayer = null;
		boolean ready;
		private ProgressDialog progressDialog;
		private int mediaType;
		/**
		 * Receives the codes -1 to -5 that playAudio sends when player setup fails with a known
		 * exception type.
		 */
		Handler handler = new ConfigMessageHandler(this);
		/**
		 * Receives message 0 from refreshView and hideControls; setVisibility removes pending
		 * message 0 when the view is not shown.
		 */
		private ProgressHandler updateHandler = new ProgressHandler(this);
		Uri audioUri;
		Context context;
		PositionListener listener;
		File audioFile;
	
	public ConfigPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.player, null);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		titleView = (TextView) findViewById(R.id.player_text_title);
		artistView = (TextView) findViewById(R.id.player_text_artist);
		Button b1 = (Button) findViewById(R.id.player_button_detail);
		b1.setOnClickListener(new ConfigPlayerClickListener(this));
		playButton = (Button) findViewById(R.id.player_button_play);
		playButton.setOnClickListener(new PlayToggleListener(this));
		Button b2 = (Button) findViewById(R.id.player_button_mohaya);
		b2.setOnClickListener(new RestartListener(this));
		Button b3 = (Button) findViewById(R.id.player_button_resume);
		b3.setOnClickListener(new ResumeListener(this));
		elapsedView = (TextView) findViewById(R.id.player_text_elapsed);
		durationView = (TextView) findViewById(R.id.player_text_duration);
		progressBar = (SeekBar) findViewById(R.id.player_seekbar);
		progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.progress_message));
		// The spinner appears on construction and is only dismissed through dismissProgress, which
		// playAudio calls in its finally block.
		progressDialog.show();
	}
	
	/**
	 * Maps the music stream volume onto the bar's scale, e.g. volume 5 with maxVolume 15 on a bar
	 * whose max is 100 gives (int)(100 * 0.333...) = 33; does nothing while volumeBar is null.
	 */
	private void updateVolumeBar() {
		if (null != this.volumeBar) {
			int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			this.volumeBar.setProgress((int)(this.volumeBar.getMax() * (currentVolume / (double)this.maxVolume)));
		}
	}
	
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public final void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public final void setAudioUri(Uri uri) {
		this.audioUri = uri;
	}
	
	public final void setListener(PositionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Each call starts a new PlayerThread given this view and returns at once.
	 */
	public final void prepareInBackground() {
		Thread t = new PlayerThread(this);
		t.start();
	}
	
	/**
	 * A null audioUri throws before the try block, so this UnsupportedOperationException reaches
	 * the caller instead of becoming code -5.
	 */
	public final void playAudio() {
		if (this.audioUri == null) {
			throw new UnsupportedOperationException("please set audio first.");
		}
		// Any previous player is stopped and released first, so only one MediaPlayer is held at a
		// time.
		release();
		FileInputStream fis = null;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
			mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
			mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
			// setPlayerSource returns the file in first and a FileInputStream in second; the
			// stream is closed in the finally block.
			ValuePair pair = AppUtils.setPlayerSource(context, audioUri, mediaPlayer);
			this.audioFile = (File)pair.first;
			fis = (FileInputStream)pair.second;
			// prepareAsync returns at once; readiness is reported to the PlayerPreparedListener
			// set above.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			AppLogger.logMessageWithError("ConfigPlayer", "E01", e);
			AppLog.logError(context, "ConfigPlayer", e.toString(), e);
			handler.sendEmptyMessage(-1);
		} catch (SecurityException e) {
			AppLogger.logMessageWithError("ConfigPlayer", "E02", e);
			AppLog.logError(context, "ConfigPlayer", e.toString(), e);
			handler.sendEmptyMessage(-2);
		} catch (IllegalStateException e) {
			AppLogger.logMessageWithError("ConfigPlayer", "E03", e);
			AppLog.logError(context, "ConfigPlayer", e.toString(), e);
			handler.sendEmptyMessage(-3);
		} catch (IOException e) {
			AppLogger.logMessageWithError("ConfigPlayer", "E04", e);
			AppLog.logError(context, "ConfigPlayer", e.toString(), e);
			handler.sendEmptyMessage(-4);
		} catch (UnsupportedOperationException e) {
			AppLogger.logMessageWithError("ConfigPlayer", "E05", e);
			AppLog.logError(context, "ConfigPlayer", e.toString(), e);
			handler.sendEmptyMessage(-5);
		} catch (Exception e) {
			AppLogger.logMessageWithError("ConfigPlayer", e.toString(), e);
			AppLog.logError(context, "ConfigPlayer", e.toString(), e);
		} finally{
			// The spinner is dismissed and the stream closed on every path, including the generic
			// exception case, which is only logged and sends no code.
			dismissProgress();
			if (null != fis)
				try {
					fis.close();
				} catch (IOException e) {
					;
				}
		}
	}
	
	public final void release() {
		if (this.mediaPlayer != null) {
			// stop is called only while playing; release then frees the player and the field is
			// cleared so a second call does nothing.
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
			}
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}
	
	public final void pause() {
		if (this.mediaPlayer != null) {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.pause();
			}
		}
	}
	
	public final void resume() {
		if (this.mediaPlayer != null) {
			if (!this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.start();
			}
		}
	}
	
	public final boolean isPlaying() {
		return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
	}
	
	/**
	 * Resets the play button label, reloads title and artist for audioUri, chooses button labels,
	 * then queues message 0 on updateHandler.
	 */
	public final void refreshView() {
		Button saveBtn = (Button) findViewById(R.id.player_button_mohaya);
		playButton.setText(this.context.getString(R.string.ui_player_play));
		updateVolumeBar();
		ContactInfo ci = CursorFactory.loadEntry(this.audioUri, this.context.getContentResolver());
		// When loadEntry finds nothing, title, artist and button labels stay unchanged, but
		// message 0 is still queued below.
		if (ci != null) {
			this.titleView.setText(ci.title);
			this.artistView.setText(ci.artist);
			// Master tones, files under /nondrm/, or devices where supportsStartDisplay is false
			// hide the resume button and pick the save label by mediaType 1400; otherwise only
			// mediaType 1400 relabels both buttons, and other types keep the layout's labels.
			if (ci.filePath.contains("/mastertones/") || ci.filePath.contains("/nondrm/") || !AppUtils.supportsStartDisplay(context)) {
				//マスタートーン・非DRM、または非対応の場合は着メロ起動ボタンは非表示
				findViewById(R.id.player_button_resume).setVisibility(View.GONE);
				//種別に応じて表記を変更する
				if (mediaType == 1400) {
					saveBtn.setText(R.string.set_ringtone2_protected);
				} else {
					saveBtn.setText(R.string.set_ringtone);
				}
			} else if (mediaType == 1400) {
				//非マスタートーン
				saveBtn.setText(R.string.set_ringtone2);
				((Button) findViewById(R.id.player_button_resume)).setText(R.string.set_ringtone3);
			}
		}
		updateHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Hides the tuner section and queues message 0 like refreshView, without reloading track
	 * details.
	 */
	public final void hideControls() {
		findViewById(R.id.player_setting_tuner).setVisibility(View.GONE);
		this.updateHandler.sendEmptyMessage(0);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AppLog.log(context, "ConfigPlayer", "onKeyUp:code=" + keyCode + ",event=" + event.getAction());
		boolean result = false;
		// Volume keys refresh the bar after the key is released; every key is still passed on to
		// LinearLayout.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			updateVolumeBar();
		}
		result = super.onKeyUp(keyCode, event);
		return result;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Becoming visible refreshes the view and queues message 0 before the visibility change is
		// applied; any other visibility removes pending message 0 from updateHandler.
		if (visibility == View.VISIBLE) {
			refreshView();
		} else {
			updateHandler.removeMessages(0);
		}
		super.setVisibility(visibility);
	}

}
