/*
 * Dialog button handler that sends the user to the system accessibility settings screen, starting
 * it from the owning setting list's context whichever button was pressed.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class AccessibilitySettingsListener2 implements DialogInterface.OnClickListener {

    final RingtoneSettingList settingList;

    AccessibilitySettingsListener2(final RingtoneSettingList list) {
        settingList = list;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override public final void onClick(final DialogInterface dialog, final int which) {
        // Only an action is set, with no target class, so the platform decides which settings
        // screen opens.
        final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        settingList.getContext().startActivity(intent);
    }

}
