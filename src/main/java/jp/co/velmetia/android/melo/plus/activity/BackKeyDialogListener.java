/*
 * Finishes the owning activity when the Back key reaches the dialog.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDialogListener implements DialogInterface.OnKeyListener {

	final BaseActivity activity;


	BackKeyDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	// 戻るキー押下時は画面を閉じる
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves the key event unconsumed, so the dialog's own handling still runs
		// after finish.
		boolean dialogCheck = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			activity.finish();
		}
		return dialogCheck;
	}
}
