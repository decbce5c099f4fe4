/*
 * Swallows the back key for a dialog by returning true whenever the key code is KEYCODE_BACK; any
 * other key returns false and keeps the dialog's normal handling.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * バックキーを押したのイベントのためのリスナー<br>
 * 処理なし
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {

	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * コンストラクタ
	 *
	 * @param activity
	 *            親 Activity
	 */
	BackKeyListener(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return KeyEvent.KEYCODE_BACK == keyCode;
	}
}
