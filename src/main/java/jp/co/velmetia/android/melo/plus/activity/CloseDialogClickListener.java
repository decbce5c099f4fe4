package jp.co.velmetia.android.melo.plus.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 広告ダイアログを閉じるためのリスナー クラス。
 */
final class CloseDialogClickListener implements View.OnClickListener {

	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * 広告ダイアログ。
	 */
	final Dialog dialog;

	/**
	 * コンストラクタ。
	 *
	 * @param activity
	 *        親 Activity
	 * @param dialog
	 *        広告ダイアログ
	 */
	CloseDialogClickListener(final BaseActivity activity,
			final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Closes only the ad dialog; the activity keeps running and nothing else changes.
		dialog.dismiss();
	}
}
