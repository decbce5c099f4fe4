/*
 * Handles result messages for a ConfigPlayer. Every message first dismisses the player's progress
 * indicator. Codes -1 through -5 then each show an alert with their own message string and no
 * follow-up action, built from the player's context. Any other code only closes the indicator.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.os.Handler;
import android.os.Message;

import jp.co.velmetia.android.melo.plus.util.AppUtils;

final class ConfigMessageHandler extends Handler {

    final ConfigPlayer player;

    ConfigMessageHandler(ConfigPlayer player) {
        this.player = player;
    }

    /* (非 Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override public final void handleMessage(Message msg) {
        player.dismissProgress();
        // These five message ids are the same ones VolumeDialog.onStart shows for
        // IllegalArgumentException through UnsupportedOperationException, in that order.
        switch(msg.what) {
        case -5:
            AppUtils.showAlertDialog(player.context, player.context.getString(2131165732), (Runnable)null);
            break;
        case -4:
            AppUtils.showAlertDialog(player.context, player.context.getString(2131165731), (Runnable)null);
            break;
        case -3:
            AppUtils.showAlertDialog(player.context, player.context.getString(2131165730), (Runnable)null);
            break;
        case -2:
            AppUtils.showAlertDialog(player.context, player.context.getString(2131165729), (Runnable)null);
            break;
        case -1:
            AppUtils.showAlertDialog(player.context, player.context.getString(2131165728), (Runnable)null);
            break;
        }
    }

}
