/*
 * View click handler that calls stopAndQuit on the base activity it was built with, no matter
 * which view was clicked.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.view.View;

final class BaseActivityActionListener implements View.OnClickListener {
    private final BaseActivity activity;

    BaseActivityActionListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.stopAndQuit();
    }
}
