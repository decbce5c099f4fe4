package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens AccessibilityResetVer4_1Activity on click in the same way as
 * AccessibilityResetLaunchClickListener. It builds the intent from the stored context and starts
 * it through the stored BaseActivity.
 */
final class AccessibilityResetStartClickListener implements View.OnClickListener {

	final BaseActivity activity;
	final Context context;

	AccessibilityResetStartClickListener(
			BaseActivity activity,
			Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(View arg0)
	{
        Intent intent = new Intent(context, AccessibilityResetVer4_1Activity.class);
        activity.startActivity(intent);
	}
}
