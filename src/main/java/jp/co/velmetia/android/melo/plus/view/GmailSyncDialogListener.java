/*
 * Chooses where a dialog button leads. If AppUtils.isSo01bModel4() holds and the private "pref"
 * file has no gmail_sync value yet, it opens GmailSyncActivity. Otherwise it stores gmail_sync as
 * 1 and opens SongListActivity. Both launches use request code 500, so the host activity's result
 * handler sees either one under the same code.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import jp.co.velmetia.android.melo.plus.activity.GmailSyncActivity;
import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class GmailSyncDialogListener implements DialogInterface.OnClickListener {

    final RingtoneSettingList settingList;

    GmailSyncDialogListener(final RingtoneSettingList list) {
        settingList = list;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override public final void onClick(final DialogInterface dialog, final int which) {
        final SharedPreferences preference = settingList.getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        // A value of -1 means the key is unset. Once the else branch has stored 1, every later
        // click takes the song-list path, even on that model.
        final int gmailSync = preference.getInt("gmail_sync", -1);
        if(AppUtils.isSo01bModel4() && gmailSync == -1) {
            final Intent intent = new Intent(settingList.getContext(), GmailSyncActivity.class);
            ((Activity)settingList.getContext()).startActivityForResult(intent, 500);
        }else {
            final SharedPreferences.Editor editor = preference.edit();
            editor.putInt("gmail_sync", 1);
            editor.commit();

            final Intent intent = new Intent(settingList.getContext(), SongListActivity.class);
            // The host activity's intent action is forwarded to the song list. The list's context
            // must be an Activity, or this cast throws ClassCastException.
            intent.setAction(((Activity)settingList.getContext()).getIntent().getAction());
            if(AppUtils.isA00003Device(settingList.getContext())) {
                intent.putExtra("mode", 4);
            }else {
                intent.putExtra("mode", 9);
            }
            intent.putExtra("requestCode", 500);
            ((Activity)settingList.getContext()).startActivityForResult(intent, 500);
        }
    }
}
