package jp.co.velmetia.android.melo.plus.fragment;

import android.view.View;
import android.widget.AdapterView;

class PhoneMenuItemClickListener
	implements AdapterView.OnItemClickListener
{
	final ListMenu1Fragment fragment;

	PhoneMenuItemClickListener(final ListMenu1Fragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// Fixed positions: 0 standard, 1 group, 2 individual phone ringtone. Other positions are
		// ignored, so row order must match.
		switch (position) {
			case 0:
			fragment.entryStandardPhoneRingtone();
			break;
			case 1:
			fragment.entryGroupPhoneRingtone();
			break;
			case 2:
			fragment.entryIndividualPhoneRingtone();
			break;
			default:
			break;
		}
	}
}
