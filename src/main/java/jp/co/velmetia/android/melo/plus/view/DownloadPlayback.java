/*
 * Playback panel for one downloaded ringtone, with title and artist labels, a play toggle, two
 * ringtone-option buttons, time labels and a seek bar, each control wired to a listener object
 * that receives this view. Callers set a URI with setAudioUri, then call play(), which discards
 * any earlier MediaPlayer, refreshes labels and buttons from the stored entry and starts
 * asynchronous preparation. release() frees the player and clears it to null.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class DownloadPlayback
extends LinearLayout
{
	private DownloadProgressHandler handler = new DownloadProgressHandler(this, (byte) 0);
	/**
	 * Null until play() runs and again after release(); like the other fields without an access
	 * modifier it is package-private, so classes in this package can reach it.
	 */
	MediaPlayer mediaPlayer;
	Button playButton;
	RingtoneListener listener;
	TextView currentTimeView;
	TextView totalTimeView;
	SeekBar seekBar;
	
	private Context context;
	private TextView titleView;
	private TextView artistView;
	private Button actionButton;
	private Button secondActionButton;
	File tempFile;
	
	boolean prepared;
	Uri audioUri;
	
	public DownloadPlayback(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		View layout = inflate.inflate(R.layout.bottomplaysetting_downloadlist, null);
		// A null click listener still makes the panel clickable, so taps on its empty areas are
		// consumed rather than reaching views beneath.
		layout.setOnClickListener(null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(layout, params);

		titleView = (TextView) findViewById(R.id.bottomplaysetting_downloadlist_songinfo_titletext);
		artistView = (TextView) findViewById(R.id.bottomplaysetting_downloadlist_songinfo_artistname);
		RadioButton homeButton = (RadioButton) findViewById(R.id.playbackdialog_playbackoption_home);
		RadioButton eventButton = (RadioButton) findViewById(R.id.playbackdialog_playbackoption_event);
		actionButton = (Button) findViewById(R.id.downloadrtdialog_playbackoption_select);
		secondActionButton = (Button) findViewById(R.id.downloadrtdialog_playbackoption_second_select);
		playButton = (Button) findViewById(R.id.bottomplaysetting_downloadlist_songinfo_playbutton);

		playButton.setOnClickListener(new DownloadPlayToggleListener(this));
		actionButton.setOnClickListener(new RingtoneOptionListener(this, homeButton, eventButton));
		secondActionButton.setOnClickListener(new RingtonePositionListener(this, homeButton, eventButton));
		currentTimeView = (TextView) findViewById(R.id.currentTimeLabel);
		totalTimeView = (TextView) findViewById(R.id.totalTimeLabel);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new DownloadSeekListener(this));
	}

	/**
	 * Dereferences mediaPlayer directly, so it needs a player from play() that has not been
	 * released; resumePlayback has the same need.
	 */
	void pausePlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	void resumePlayback() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public final void play() throws IOException {
		// A paused player counts as not playing, so calling play() again while paused discards it
		// and builds a fresh one rather than resuming.
		if (isPlaying()) {
			return;
		}
		if (audioUri == null) {
			throw new UnsupportedOperationException("please set audio first.");
		}
		release();
		playButton.setText(context.getString(R.string.downloadrtdialog_playbackoption_stop));
		ContactInfo currentContact = CursorFactory.loadEntry(audioUri, context.getContentResolver());
		if (currentContact != null) {
			titleView.setText(currentContact.title);
			artistView.setText(currentContact.artist);
			// Paths containing /mastertones/ or /nondrm/ get one main-screen button; other paths
			// get the second button and the combined label unless supportsStartDisplay is false,
			// which falls back to the single button. A null entry leaves labels and buttons as
			// they were.
			if (currentContact.filePath.contains("/mastertones/") || currentContact.filePath.contains("/nondrm/")) {
				secondActionButton.setVisibility(View.GONE);
				actionButton.setText(R.string.ring_screen_main);
			} else {
				secondActionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.ring_screen_main_and_first);
				if (!AppUtils.supportsStartDisplay(context)) {
					secondActionButton.setVisibility(View.GONE);
					actionButton.setText(R.string.ring_screen_main);
				}
			}
		}

		handler.sendEmptyMessage(0);
		FileInputStream fis = null;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new DownloadCompletionListener(this));
			mediaPlayer.setOnPreparedListener(new DownloadPreparedListener(this));
			// The returned pair holds the temporary file, kept in tempFile, and an input stream
			// that the finally block closes whether or not preparation started.
			ValuePair pair = AppUtils.setPlayerSource(context, audioUri, mediaPlayer);
			tempFile = (File) pair.first;
			fis = (FileInputStream) pair.second;
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			AppLogger.logMessageWithError("DownloadPlayback", e.getMessage(), e);
			AppLog.logError(context, "DownloadPlayback", e.toString(), e);
			throw e;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {					
				}
			}
		}
	}

	public final void setAudioUri(Uri audioUri) {
		this.audioUri = audioUri;
	}

	public final void setListener(RingtoneListener listener) {
		this.listener = listener;
	}

	public final void release() {
		// Stops only a playing player, then releases it and clears the field, so isPlaying() turns
		// false and play() can start again.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public final boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}
}
