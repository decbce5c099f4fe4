/*
 * Dialog button handler that opens the system accessibility settings screen, started from the
 * context of the RingtoneSettingList.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class AccessibilitySettingsListener implements
		android.content.DialogInterface.OnClickListener {

	final RingtoneSettingList list;

	AccessibilitySettingsListener(RingtoneSettingList list) {
		super();
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		// The list's context must be an Activity: the cast on the next line throws
		// ClassCastException otherwise.
		Context context = list.getContext();
		((Activity) context).startActivity(intent);
	}
}
