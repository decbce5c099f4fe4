/*
 * Dialog button handler that opens SongListActivity for a result under request code 700. The same
 * code is also put in the requestCode extra, so the started activity can read it.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class SongListLaunchListener implements DialogInterface.OnClickListener {

    final RingtoneSettingList settingList;

    SongListLaunchListener(final RingtoneSettingList list) {
        settingList = list;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override public final void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(settingList.getContext(), SongListActivity.class);
        // The host activity's intent action is forwarded. The list's context must be an Activity,
        // or this cast throws.
        intent.setAction(((Activity)settingList.getContext()).getIntent().getAction());
        // The mode extra is 4 when AppUtils.isA00003Device holds and 9 otherwise.
        if(AppUtils.isA00003Device(settingList.getContext())) {
            intent.putExtra("mode", 4);
        }else {
            intent.putExtra("mode", 9);
        }
        intent.putExtra("requestCode", 700);
        ((Activity)settingList.getContext()).startActivityForResult(intent, 700);
    }

}
