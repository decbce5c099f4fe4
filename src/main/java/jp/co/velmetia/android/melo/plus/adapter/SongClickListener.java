/*
 * Toggles playback for one song row. A click on the row whose id is playing stops it and shows the
 * play icon. Otherwise any other playing song is stopped first, and the URI stored in this row's
 * play button tag is started.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.net.Uri;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;

/**
 * 音源再生イベントリスナ.<br>
 *
 * @see SongListAdapter
 * @see SongPreparedListener
 */
final class SongClickListener implements View.OnClickListener {

	final long id;
	final SongListAdapter self;
	final SongViewHolder h;

	SongClickListener(SongListAdapter self, long id, SongViewHolder h) {
		this.self = self;
		this.id = id;
		this.h = h;
	}

	/**
	 * 再生/停止ボタンのクリック処理
	 */
	@Override
	public void onClick(View v) {
		if(self.playingId == id) {
            // stopPlayback resets playingId only when a player exists, hence the explicit reset
            // below.
            self.stopPlayback();

            h.playButton.setImageDrawable(self.context.getResources().getDrawable(R.drawable.ic_playbtn_withline));

            // 再生中ファイルがないようにする
            self.playingId = -1;

        } else {
            // stopPlayback also calls notifyDataSetChanged, so the previously playing row's button
            // returns to the play icon.
            if(self.playingId != -1){
                self.stopPlayback();
            }
            // startPlayback()呼び出し
            SongListAdapter.startPlayback(self, (Uri)h.playButton.getTag(), true, h.playButton, id);
        }

	}
}
