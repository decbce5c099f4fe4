/*
 * Dialog button handler that opens the system accessibility settings screen from the application
 * list activity it was built with, whatever button was pressed.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class AccessibilitySettingsListener implements
        DialogInterface.OnClickListener {
    private final ApplicationListActivity activity;

    AccessibilitySettingsListener(final ApplicationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The intent names only the settings action, so the platform chooses the screen, and no
        // result is waited for.
        final Intent settingIntent = new Intent(
                Settings.ACTION_ACCESSIBILITY_SETTINGS);
        activity.startActivity(settingIntent);
    }
}
