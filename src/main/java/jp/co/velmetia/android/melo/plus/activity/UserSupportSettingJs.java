/*
 * Lets JavaScript in a page shown by UserSupportExplanationActivity open accessibility settings,
 * ringtone screens or the top screen, or close that activity as cancelled. Screens started for a
 * result use request codes taken from the activity's fields, so the activity can tell which action
 * returned.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

final class UserSupportSettingJs {
    final UserSupportExplanationActivity activity;

    UserSupportSettingJs(UserSupportExplanationActivity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public final void moveSettingUserSupport(){
        Intent intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Same settings screen as moveSettingUserSupportReset; only the request code differs.
        activity.startActivityForResult(intent, activity.settingRequestCode);
    }

    @JavascriptInterface
    public final void moveSettingUserSupportReset(){
        Intent intent = new Intent( Settings.ACTION_ACCESSIBILITY_SETTINGS);
        activity.startActivityForResult(intent, activity.resetRequestCode);
    }

    //キャンセルを押したとき
    @JavascriptInterface
    public final void cancel(){
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @JavascriptInterface
    public final void cancelAppNotice(){
        activity.setResult(Activity.RESULT_CANCELED);
        // The result is set before finish so the caller receives RESULT_CANCELED.
        activity.finish();

        //トップ画面まで戻る
        Intent intent = new Intent(activity, TopActivity.class);
        // CLEAR_TOP removes activities above an existing TopActivity in the task instead of
        // stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public final void moveAppRingtoneSettingList() {
        Intent intent = new Intent(activity, ApplicationListActivity.class);
        // Passes on the data URI this activity was started with.
        intent.setData(activity.getIntent().getData());
        activity.startActivityForResult(intent, 1800);
    }

    @JavascriptInterface
    public final void moveRingtoneSettingList() {
        Intent intent = new Intent(activity, RingtoneSettingListActivity.class);
        activity.startActivityForResult(intent, activity.ringtoneRequestCode);
    }
}
