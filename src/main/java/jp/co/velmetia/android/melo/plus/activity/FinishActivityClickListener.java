package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;

/**
 * Activity の処理を終了するリスナ クラス。
 */
final class FinishActivityClickListener
implements DialogInterface.OnClickListener {

	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * コンストラクタ。
	 *
	 * @param activity
	 *            親 Activity
	 */
	FinishActivityClickListener(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Finishes the parent activity whichever button was pressed; which is not read.
		activity.finish();
	}
}
