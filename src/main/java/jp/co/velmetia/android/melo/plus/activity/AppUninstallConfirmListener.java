/*
 * Confirm handler that clears the app's notice ringtone setting for the stored entry, shows a long
 * toast, and then rebuilds the application list so the cleared state shows.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.entity.AppItem;
import jp.co.velmetia.android.melo.plus.util.RingtoneUtils;

final class AppUninstallConfirmListener implements DialogInterface.OnClickListener {
    private final ApplicationListActivity activity;
    private final AppItem entry;

    AppUninstallConfirmListener(final ApplicationListActivity activity, final AppItem entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The entry's sort index is the only key passed to RingtoneUtils, so it must identify the
        // entry the same way the list does.
        RingtoneUtils.clearAppNoticeRingtone(activity, entry.getSortIndex());
        Toast.makeText(activity, R.string.toast_ringtone_uninstall_to_clear,
                Toast.LENGTH_LONG).show();
        // 再表示する
        activity.populateList();
    }
}
