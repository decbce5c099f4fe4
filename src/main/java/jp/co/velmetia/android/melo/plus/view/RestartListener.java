/*
 * Click handler that reports ConfigPlayer's audioUri with position 0 to its PositionListener;
 * without a listener the click is ignored.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.view.View;

final class RestartListener  implements View.OnClickListener {
    final ConfigPlayer player;

    RestartListener(ConfigPlayer player) {
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        if (player.listener != null) {
            player.listener.onPositionSelected(player.audioUri, 0);
        }
    }
}
