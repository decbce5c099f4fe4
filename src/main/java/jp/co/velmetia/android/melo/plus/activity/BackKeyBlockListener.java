/*
 * Consumes the back key for the dialog it is set on: onKey returns true for KEYCODE_BACK on both
 * press and release, so the dialog's default back handling never runs, and false for other keys.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * バックキーを押したのイベントのためのリスナー(処理の中止)
 */
final class BackKeyBlockListener implements DialogInterface.OnKeyListener {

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
	BackKeyBlockListener(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return KeyEvent.KEYCODE_BACK == keyCode;
	}
}
