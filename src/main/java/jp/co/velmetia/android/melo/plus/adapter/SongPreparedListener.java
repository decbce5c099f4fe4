/*
 * When asynchronous preparation finishes, this starts the adapter's current player, sends message
 * 0 to the handler and deletes the file that startPlayback recorded.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.media.MediaPlayer;

import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**
 * 音源再生イベントリスナ.<br>
 *
 * @see SongListAdapter
 * @see SongClickListener
 */
final class SongPreparedListener implements MediaPlayer.OnPreparedListener {

	final SongListAdapter self;

	SongPreparedListener(SongListAdapter self) {
		this.self = self;
	}

    @Override
    public void onPrepared(MediaPlayer player) {
        // 再生準備完了後に呼び出される
        self.player.start();

        // Handlerへ再生開始を通知する
        self.handler.sendEmptyMessage(0);

        // 再生用ファイルを削除する
        AppUtils.deleteFile(self.audioFile);
    }
}
