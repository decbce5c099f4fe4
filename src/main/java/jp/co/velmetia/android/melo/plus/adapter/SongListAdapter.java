/*
 * Lists songs from a cursor, one row per song with status icons, a category label and a play/stop
 * button, and previews one song at a time. getView fills each row, and its play button hands
 * clicks to SongClickListener, which calls stopPlayback or the static startPlayback. startPlayback
 * replaces the shared MediaPlayer, prepares it asynchronously and records playingId.
 * SongPreparedListener starts the player once it is prepared and deletes the playback file.
 * Failures become message codes 1 to 5 for SongListHandler, and notifyDataSetChanged makes getView
 * redraw every button from playingId.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;
import jp.co.velmetia.android.melo.plus.util.AlbumArt;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.ValuePair;

/**
 * AudioEntryのリストを表示する際に使用するアダプター.
 *
 */
public final class SongListAdapter extends CursorAdapter {

	/** 再生中のAudioID */
    long playingId = -1;

    private LayoutInflater inflater;

 // MediaPlayerのインスタンス
    MediaPlayer player;

    // Handlerのインスタンス
    Handler handler = new SongListHandler(this);

    // 音源情報を取得するためのインスタンス
    private SoundStore songInfoLoader;

    // 利用する再生用メディアファイル
    File audioFile;

    // 再生時に使うコンテキスト
    Context context;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param c カーソル
     */
	public SongListAdapter(Context context, Cursor c) {
		super(context, c);

        this.context = context;

        Log.d("hoge", "count:"+c.getCount());

        inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // getView uses this loader to look up each row's AudioEntry flags by URI.
        songInfoLoader = new SoundStore(context.getContentResolver());

	}

	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
		return null;
	}

	@Override
	public void bindView(View arg0, Context arg1, Cursor arg2) {

	}

	/**
	 * Overrides CursorAdapter's getView, so rows are built here rather than through newView and
	 * bindView. Cursor columns read: 0 id, 1 artist, 2 album, 3 title, 8 category, 15 base content
	 * URI.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SongViewHolder holder;
		// A recycled row already carries its holder in the tag, so view lookups and background
		// tinting run only for newly inflated rows.
		if (convertView != null) {
			holder = (SongViewHolder)convertView.getTag();
		}
		else {
			convertView = inflater.inflate(R.layout.cell_normal_melo, null);
			convertView.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, R.drawable.bg_list));

			holder = new SongViewHolder();
			holder.icon1 = (ImageView)convertView.findViewById(R.id.img_item_icon1);
			holder.icon2 = (ImageView)convertView.findViewById(R.id.img_item_icon2);
			holder.icon3 = (ImageView)convertView.findViewById(R.id.img_item_icon3);
			holder.icon4 = (ImageView)convertView.findViewById(R.id.img_item_icon4);

			holder.titleView = (TextView)convertView.findViewById(R.id.txt_melo);
			holder.playButton = (ImageView)convertView.findViewById(R.id.img_play_button);
			holder.artistView = (TextView)convertView.findViewById(R.id.txt_artist);

			holder.categoryLabel = (TextView)convertView.findViewById(R.id.txt_category_label);
			holder.categoryLabel.setBackgroundDrawable(AlbumArt.getTintedDrawable(context, R.drawable.ic_musictype_melo));

			// Viewにタグをつける
			convertView.setTag(holder);
		}

		// Cursorのキャッシュからpositionにあるcursorを取得する
		Cursor c = getCursor();
		// The cursor is moved here because this override bypasses CursorAdapter's own getView,
		// which would otherwise position it.
		c.moveToPosition(position);
		// アイテムのIDを取得する
		long id = c.getLong(0);

		String category = c.getString(8);

		// The checks are substring matches taken in this order, so a category containing both
		// "uta" and "melo" shows the uta label; an empty or null category hides the label.
		if (!TextUtils.isEmpty(category)) {
			if (category.contains("uta")) {
				holder.categoryLabel.setVisibility(View.VISIBLE);
				holder.categoryLabel.setText(context.getString(R.string.label_category_uta));
			}
			else if(category.contains("melo")) {
				holder.categoryLabel.setVisibility(View.VISIBLE);
				holder.categoryLabel.setText(context.getString(R.string.label_category_melo));
			}
			else if(category.contains("other")) {
				holder.categoryLabel.setVisibility(View.VISIBLE);
				holder.categoryLabel.setText(context.getString(R.string.label_category_other));
			}
			else {
				holder.categoryLabel.setVisibility(View.GONE);
			}
		}
		else {
			holder.categoryLabel.setVisibility(View.GONE);
		}

		String uriString = c.getString(15);

		// アイテムの音源のURIを構築する
		Uri audioUri = ContentUris.withAppendedId(Uri.parse(uriString), id);
		AudioEntry songInfo = songInfoLoader.findByUri(audioUri.toString());

		// Recycled rows still show the previous song's icons, so all four are cleared before the
		// flags set them again; when no AudioEntry is found, all four stay empty.
		holder.icon1.setImageResource(0);
		holder.icon2.setImageResource(0);
		holder.icon3.setImageResource(0);
		holder.icon4.setImageResource(0);

		// 音源の状態をアイコン表示する
		if (songInfo != null && songInfo.female) {
			holder.icon1.setImageResource(R.drawable.ic_female_melo_large);
		}
		if (songInfo != null && songInfo.downloaded) {
			holder.icon2.setImageResource(R.drawable.ic_download_button_in_play);
		}
		// icon3 shows the same drawable when any one of the midi, smaf, mfi or mld flags is set.
		if (songInfo != null && songInfo.midi) {
			holder.icon3.setImageResource(R.drawable.ic_midi_melo);
		}
		if (songInfo != null && songInfo.smaf) {
			holder.icon3.setImageResource(R.drawable.ic_midi_melo);
		}
		if (songInfo != null && songInfo.mfi) {
			holder.icon3.setImageResource(R.drawable.ic_midi_melo);
		}
		if (songInfo != null && songInfo.mld) {
			holder.icon3.setImageResource(R.drawable.ic_midi_melo);
		}
		if (songInfo != null && songInfo.edited) {
			holder.icon4.setImageResource(R.drawable.ic_soundedit_melo);
		}

		holder.titleView.setText(c.getString(3));
		String artistName = c.getString(1);
		String albumName = c.getString(2);

		// For example, artist A and album B display as A(B); a null name appears as the text null.
		holder.artistView.setText(artistName+"("+albumName+")");
		// SongClickListener reads this tag to learn which URI to play.
		holder.playButton.setTag(ContentUris.withAppendedId(Uri.parse(c.getString(15)), c.getLong(0)));

		// The icon is chosen from playingId on every bind, so recycled rows and rows redrawn after
		// notifyDataSetChanged show stop only when their id equals playingId.
		if(playingId == id) {
			holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_stopbtn_withline));
		} else {
			holder.playButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_playbtn_withline));
		}

        // A new listener is created on each bind and captures this row's id and holder, so a
        // recycled view never plays the song it showed before.
        holder.playButton.setOnClickListener(new SongClickListener(this, id, holder));

		return convertView;
	}


    /**
     * 再生実行メゾット
     *
     * @param self アダプター
     * @param target 再生する音源のURI
     * @param button クリックされたImageView
     * @param id 再生開始するAudioID
     */
    static void startPlayback(final SongListAdapter self, Uri target, boolean isfirst, final ImageView button, final long id) {
        // This throw happens before the try block, so it reaches the caller instead of the
        // UnsupportedOperationException catch below.
        if (target == null) {
            throw new UnsupportedOperationException("please set audio first.");
        }

        // The adapter holds one player, and the previous one is released before a new one replaces
        // it.
        if (self.player != null) {
            // 新規に再生開始するために既存のプレイヤーを停止する
        	self.player.release();
        }

    	FileInputStream fd = null;

    	try {

            self.player = new MediaPlayer();
            // 再生準備完了時のリスナーを登録
            self.player.setOnPreparedListener(new SongPreparedListener(self));
            // Looping keeps the preview repeating until stopPlayback or the next startPlayback.
            self.player.setLooping(true);

			// setPlayerSource returns a pair. The first value is the File behind playback, kept in
			// audioFile for SongPreparedListener to delete. The second is an input stream, which
			// the finally block closes.
			ValuePair p = AppUtils.setPlayerSource(self.context, target, self.player);

	        File audioFile = (File) p.first;
	        fd = (FileInputStream) p.second;

			self.audioFile = audioFile;

			// 再生準備を開始する
			self.player.prepareAsync();

			// The stop icon and playingId are set right after prepareAsync, before playback has
			// actually started; if any step above throws, neither is changed.
			button.setImageDrawable(self.context.getResources().getDrawable(R.drawable.ic_stopbtn_withline));

			// 再生中のAudioIDを更新する
            self.playingId = id;

		} catch(IllegalArgumentException e) {
			// Each catch logs a code from E01 to E05 and sends what 1 to 5 to the handler, in the
			// order IllegalArgument, Security, IllegalState, IO, UnsupportedOperation.
			AppLogger.logMessageWithError("SongListAdapter", "E01", e);
			AppLog.logError(self.context, "SongListAdapter", e.toString(), e);
			self.handler.sendEmptyMessage(1);
		} catch (SecurityException e) {
			AppLogger.logMessageWithError("SongListAdapter", "E02", e);
			AppLog.logError(self.context, "SongListAdapter", e.toString(), e);
			self.handler.sendEmptyMessage(2);
		} catch (IllegalStateException e) {
			AppLogger.logMessageWithError("SongListAdapter", "E03", e);
			AppLog.logError(self.context, "SongListAdapter", e.toString(), e);
			self.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			AppLogger.logMessageWithError("SongListAdapter", "E04", e);
			AppLog.logError(self.context, "SongListAdapter", e.toString(), e);
			self.handler.sendEmptyMessage(4);
		} catch (UnsupportedOperationException e) {
			AppLogger.logMessageWithError("SongListAdapter", "E05", e);
			AppLog.logError(self.context, "SongListAdapter", e.toString(), e);
			self.handler.sendEmptyMessage(5);
		}
		finally {
			try {
				// This runs after success and after every caught failure; a failed close is
				// ignored.
				if (fd != null) fd.close();
			} catch (IOException e) {
				// クローズの失敗は無視する
			}
		}
	}

    /**
	 * 再生停止のメゾット
	 */
    public final void stopPlayback() {
    	// The player is reset whether it is playing or still preparing, and playingId is cleared.
    	if (player != null) {
    		// reset returns the player to its idle state but keeps the instance, which the next
    		// startPlayback releases.
    		player.reset();
    		// 再生中のファイルが無いようにする
    		playingId =  -1;
        }
    	// 表示の再描画をする
		notifyDataSetChanged();
    }
}
