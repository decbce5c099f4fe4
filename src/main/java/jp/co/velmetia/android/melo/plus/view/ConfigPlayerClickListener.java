/*
 * Click handler tied to a ConfigPlayer. On click it reads the player's listener field when that
 * field is set.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.view.View;

final class ConfigPlayerClickListener implements android.view.View.OnClickListener {

	final ConfigPlayer player;

	ConfigPlayerClickListener(ConfigPlayer configplayer) {
		super();
		player = configplayer;
	}

	@Override
	public final void onClick(View v) {
		if (player.listener != null) {
			PositionListener positionlistener = player.listener;
		}
	}
}
