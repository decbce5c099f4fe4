/*
 * Handles the cancel button of SmartPathChecker's dialog: it moves the owner's task to the back,
 * then kills the current process, so owner.context must be an Activity.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.app.Activity;
import android.os.Process;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	
	final SmartPathChecker owner;
	
	ExitClickListener(SmartPathChecker owner) {
		this.owner = owner;
	}

    @Override
    public final void onClick(View view) {
        ((Activity)owner.context).moveTaskToBack(true);
        Process.killProcess(Process.myPid());
    }
}
