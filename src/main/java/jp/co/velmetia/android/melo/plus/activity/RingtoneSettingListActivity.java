/*
 * Hosts a RingtoneSettingList view and keeps it current by calling refresh on every onResume and
 * after each activity result that AppUtils.handleProcessTarget accepts. Before the hand-off, the
 * result is tagged with this class's name under "processTarget". A result with null data is
 * ignored entirely, and super is not called for it.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;
import jp.co.velmetia.android.melo.plus.view.RingtoneSettingList;

/**
 * 着信音設定一覧
 */
public class RingtoneSettingListActivity extends BaseActivity {
    /** リストビュー */
    private RingtoneSettingList ringtoneList;

    /**
     * Created in onCreate and checked in each onStart.
     */
    private SmartPathChecker tracker = null;

    /* (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.activity.BaseActivity#onActivityResult(int,
     * int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Tags the result with this activity's class name before handing it to the shared
            // handler.
            data.putExtra("processTarget", this.getClass().getName());

            if (AppUtils.handleProcessTarget(this, requestCode, data)) {
                ringtoneList.refresh();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.lib_ringtone_quality));

        setContentView(R.layout.caller_ringtone_editor);
        ringtoneList = (RingtoneSettingList) findViewById(R.id.main_list);

        tracker = new SmartPathChecker(this);
    }


    /*
     * (非 Javadoc)
     * @see
     * jp.co.velmetia.android.melo.plus.activity.BaseActivity#onHelpButton(android
     * .view .View)
     */
    public void onHelpButton(View v) {

    }


    @Override
    protected void onResume() {

        // The list is reloaded before super.onResume, so it also reflects changes made on other
        // screens while this one was paused.
        ringtoneList.refresh();
        super.onResume();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void onStart() {

        super.onStart();
        tracker.checkSmartPath();
    }

}
