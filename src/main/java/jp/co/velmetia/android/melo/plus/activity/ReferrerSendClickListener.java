/*
 * Click handler that starts a ReferrerSender for the activity, saves the installed version code in
 * the android_version_pref preferences, turns cookie tracking on and sends a tracking event, then
 * dismisses the dialog and runs the optional reload callback. The saved version code and tracking
 * flag persist after this click.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.valdadex.ReferrerSender;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.cookie.CookieTracker;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class ReferrerSendClickListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final CookieTracker tracker;
    private final Dialog dialog;
    private final Reloadable callback;

    ReferrerSendClickListener(final BaseActivity activity, final CookieTracker tracker,
            final Dialog dialog, final Reloadable callback) {
        this.activity = activity;
        this.tracker = tracker;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(final View view) {
        activity.analyzer = new ReferrerSender(activity);
        if (activity.analyzer == null) {
            Log.e("BaseActivity", "failed to create the instance of ReferrerSender");
        } else {
            // インストールリファラの送信
            activity.analyzer.start();
        }
        final SharedPreferences shared = activity.getSharedPreferences("android_version_pref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = shared.edit();
        // The version code is written under version_code with a blocking commit, so it is stored
        // before tracking is enabled and the event is sent.
        final int versionCode = AppUtils.getVersionCode(activity);
        editor.putInt("version_code", versionCode);
        editor.commit();
        CookieTracker.setTrackingEnabled(activity, true);
        // イベントの送信
        tracker.sendEvent(activity, activity.getString(R.string.baseActivity_event)
                + "_sendEvent");
        // The callback runs only after the dialog is dismissed; when it is null, nothing more
        // happens.
        dialog.dismiss();
        if(callback != null) {
            callback.reload();
        }
    }
}
