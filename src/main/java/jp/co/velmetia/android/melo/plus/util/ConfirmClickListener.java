/*
 * Handles the OK button of SmartPathChecker's dialog: it stores appName as the app priority,
 * dismisses the owner's dialog and shows a long toast. It reads the owner's package-private fields
 * directly.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.view.View;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.R;

final class ConfirmClickListener implements View.OnClickListener {
	
	final SmartPathChecker owner;
	
	final String appName;
	
	ConfirmClickListener(SmartPathChecker owner, String appName) {
		this.owner = owner;
		this.appName = appName;
	}

    @Override
    public final void onClick(View view) {
        AppUtils.savePriority(appName);
        owner.dialog.dismiss();
        Toast toast = Toast.makeText(owner.context, R.string.str_setSmartPath_msg, Toast.LENGTH_LONG);
        toast.setMargin(0, -1);
        toast.show();
    }
}
