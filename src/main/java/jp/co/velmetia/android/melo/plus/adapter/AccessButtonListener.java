/*
 * Forwards a click to the adapter's listener as onAccessClick with the adapter's context; nothing
 * happens when no listener is set.
 */
package jp.co.velmetia.android.melo.plus.adapter;

import android.view.View;

final class AccessButtonListener implements View.OnClickListener {

	final TrackListAdapter self;

	AccessButtonListener(TrackListAdapter self) {
		this.self = self;
	}

	@Override
	public void onClick(View v) {
		if (self.listener != null) {
			self.listener.onAccessClick(self.context);
		}
	}

}
