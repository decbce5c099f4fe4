/*
 * Closes the reset activity when its view is clicked, by calling finish on the activity given at
 * construction.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.view.View;

final class AccessibilityResetFinishClickListener implements View.OnClickListener {

	final AccessibilityResetVer4_1Activity activity;

	AccessibilityResetFinishClickListener(AccessibilityResetVer4_1Activity accessibilityResetVer4_1Activity) {
		this.activity = accessibilityResetVer4_1Activity;
	}

	// 画面を閉じる
	@Override
	public final void onClick(View arg0)
	{
		activity.finish();
	}
}
