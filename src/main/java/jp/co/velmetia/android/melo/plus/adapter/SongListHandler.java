/*
 * Shows an alert dialog for a playback failure code sent by startPlayback, on the thread that
 * created the adapter. Codes 1 to 5 map to dlg_msg_1 through dlg_msg_5. Any other value, including
 * the 0 sent when a song starts, is ignored.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.os.Handler;
import android.os.Message;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**
 * オーディオ再生処理のエラー表示に使うハンドラ.<br>
 */
final class SongListHandler extends Handler {

	final SongListAdapter self;

	SongListHandler(SongListAdapter self) {
		this.self = self;
	}

	/**
	 * メッセージ受信時の処理.
	 */
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			AppUtils.showAlertDialog(self.context, self.context.getString(R.string.dlg_msg_1), null);
			break;
		case 2:
			AppUtils.showAlertDialog(self.context, self.context.getString(R.string.dlg_msg_2), null);
			break;
		case 3:
			AppUtils.showAlertDialog(self.context, self.context.getString(R.string.dlg_msg_3), null);
			break;
		case 4:
			AppUtils.showAlertDialog(self.context, self.context.getString(R.string.dlg_msg_4), null);
			break;
		case 5:
			AppUtils.showAlertDialog(self.context, self.context.getString(R.string.dlg_msg_5), null);
			break;
		}
	}

}
