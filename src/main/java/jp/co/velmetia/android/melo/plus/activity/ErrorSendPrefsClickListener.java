/*
 * Records a choice not to send error information. Each click writes ErrInfoSendFlg as 0, and
 * writes ErrInfoNoSendFlg as 1 only when the checkbox is ticked; otherwise that key keeps its old
 * value. Both edits are written together by one synchronous commit.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * エラーダイアログで、設定する場合のリスナー。
 */
final class ErrorSendPrefsClickListener
implements DialogInterface.OnClickListener {


	/**
	 * 親 Activity。
	 */
	final BaseActivity activity;

	/**
	 * プリファレンス。
	 */
	final SharedPreferences preferences;

	/**
	 * チェックボックス。
	 */
	final CheckBox checkBox;

	/**
	 * コンストラクタ。
	 *
	 * @param activity
	 *            親 Activity
	 * @param preferences
	 *            プリファレンス
	 * @param checkBox
	 *            チェックボックス
	 */
	ErrorSendPrefsClickListener(final BaseActivity activity,
			final SharedPreferences preferences,
			final CheckBox checkBox) {
		this.activity = activity;
		this.preferences = preferences;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// 送信しないプリファレンス設定
		final SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("ErrInfoSendFlg", 0);
		if (checkBox.isChecked()) {
			ed.putInt("ErrInfoNoSendFlg", 1);
		}
		ed.commit();
	}
}
