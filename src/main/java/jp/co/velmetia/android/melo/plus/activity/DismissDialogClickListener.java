package jp.co.velmetia.android.melo.plus.activity;

import android.app.Dialog;
import android.view.View;

/**
 * ダイアログを閉じるためのリスナ。
 */
final class DismissDialogClickListener implements View.OnClickListener {


	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * 閉じるためのダイアログ。
	 */
	final Dialog dialog;

	/**
	 * コンストラクタ。
	 *
	 * @param activity
	 *            親 Activity
	 * @param dialog
	 *            閉じるためのダイアログ
	 */
	DismissDialogClickListener(final BaseActivity activity,
			final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Only the dialog closes; the parent activity keeps running.
		dialog.dismiss();
	}
}
