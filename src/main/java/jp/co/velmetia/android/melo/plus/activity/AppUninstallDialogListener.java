/*
 * Dialog click handler that clears the stored app entry's notice ringtone setting, confirms with a
 * long toast, and then repopulates the application list.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.entity.AppItem;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class AppUninstallDialogListener implements
    DialogInterface.OnClickListener {
    private final ApplicationListActivity activity;
    private final AppItem entry;

    AppUninstallDialogListener(final ApplicationListActivity activity, final AppItem entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The clearing runs before the toast and the list rebuild, so the rebuilt list already
        // reflects the removed ringtone.
        RingtoneUtils.clearAppNoticeRingtone(activity, entry.getSortIndex());
        Toast.makeText(activity, R.string.toast_ringtone_uninstall_to_clear,
                Toast.LENGTH_LONG).show();
        // 再表示する
        activity.populateList();
    }
}
