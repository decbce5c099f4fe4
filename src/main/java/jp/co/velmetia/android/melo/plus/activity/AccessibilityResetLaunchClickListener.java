/*
 * Opens AccessibilityResetVer4_1Activity on click. It builds an explicit intent from the stored
 * context and starts it through the stored BaseActivity, so those two may be different objects.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class AccessibilityResetLaunchClickListener implements View.OnClickListener {

	final BaseActivity activity;
	final Context context;

	AccessibilityResetLaunchClickListener(
			BaseActivity activity,
			Context context
			) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
        Intent intent = new Intent(context, AccessibilityResetVer4_1Activity.class);
        activity.startActivity(intent);
	}
}
