/*
 * Opens a second, final delete confirmation when the first dialog's OK is pressed. The new
 * dialog's delete button goes to DeleteFileClickListener, and its cancel button goes to
 * RedisplayDialogClickListener, which shows the first dialog again from the builder kept here.
 * Both of those listeners reach the activity and the builder through this listener's fields.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import jp.co.velmetia.android.melo.plus.R;

/**
 * 確認ダイアログの OK ボタンクリックのリスナクラス。
 */
final class ConfirmDeleteDialogListener
implements DialogInterface.OnClickListener {

	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * ダイアログビルダー。
	 */
	final AlertDialog.Builder builder;

	/**
	 * コンストラクタ<br>
	 *
	 * @param activity
	 *            親 Activity
	 * @param builder
	 *            ダイアログビルダー
	 */
	ConfirmDeleteDialogListener(final BaseActivity activity,
			final AlertDialog.Builder builder) {
		this.activity = activity;
		this.builder = builder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 最終確認ダイアログを表示
		final AlertDialog.Builder subBuilder = new AlertDialog.Builder(activity);
		subBuilder.setTitle(activity.getString(R.string.delete));
		subBuilder.setIcon(R.drawable.ic_alert);
		subBuilder.setMessage(activity.getString(R.string.delete_confirm));
		subBuilder.setPositiveButton(
				activity.getString(R.string.delete_button),
				new DeleteFileClickListener(this));
		subBuilder.setNegativeButton(
				activity.getString(R.string.cansel_button),
				new RedisplayDialogClickListener(this));
		subBuilder.show();
	}
}
