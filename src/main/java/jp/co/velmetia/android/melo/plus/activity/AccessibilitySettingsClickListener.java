package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Sends the user to the system accessibility settings screen by starting the implicit
 * Settings.ACTION_ACCESSIBILITY_SETTINGS intent. The reset activity starts it and is not finished,
 * so it stays beneath that screen.
 */
final class AccessibilitySettingsClickListener implements View.OnClickListener {

	final AccessibilityResetVer4_1Activity activity;

	AccessibilitySettingsClickListener(AccessibilityResetVer4_1Activity accessibilityResetVer4_1Activity) {
		this.activity = accessibilityResetVer4_1Activity;
	}

	// ユーザー補助の設定画面を開く
	@Override
	public final void onClick(View arg0)
	{
		Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		activity.startActivity(i);
	}
}
