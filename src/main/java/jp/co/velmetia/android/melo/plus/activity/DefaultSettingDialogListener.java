/*
 * Dialog button listener for the default setting screen; its click does nothing, and the held
 * activity is never used.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;

final class DefaultSettingDialogListener implements DialogInterface.OnClickListener {

	final DefaultSettingActivity activity;

	DefaultSettingDialogListener(DefaultSettingActivity activity) {
		this.activity = activity;
	}

	// 何もしない
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
