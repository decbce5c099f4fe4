/*
 * Handles cancel on the final delete dialog by calling show() on the builder held by the parent
 * ConfirmDeleteDialogListener. This builds and shows the first confirmation dialog again.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;

/**
 * 確認ダイアログを表示するクリックリスナー。
 */
final class RedisplayDialogClickListener
implements DialogInterface.OnClickListener {

	/**
	 * 親リスナー。
	 */
	final ConfirmDeleteDialogListener parent;

	/**
	 * コンストラクタ。
	 *
	 * @param parent
	 *            親リスナー
	 */
	RedisplayDialogClickListener(final ConfirmDeleteDialogListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		parent.builder.show();
	}
}
