/*
 * Confirm-button handler that passes the app entry and context fixed at construction, plus the
 * activity's current launch intent, to deliverSelection on the application list activity.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.velmetia.android.melo.plus.entity.AppItem;

final class AppLaunchConfirmListener implements
        DialogInterface.OnClickListener {
    private final ApplicationListActivity activity;
    private final Context context;
    private final AppItem entry;

    AppLaunchConfirmListener(final ApplicationListActivity activity,
            final Context context, final AppItem entry) {
        this.activity = activity;
        this.context = context;
        this.entry = entry;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The intent is read at click time, not at construction, so it is whatever intent the
        // activity holds when the button is pressed.
        final Intent intent = activity.getIntent();
        activity.deliverSelection(context, entry, intent);
    }
}
