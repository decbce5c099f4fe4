package jp.co.velmetia.android.melo.plus.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.velmetia.android.melo.plus.R;

class ListMenuEntryListener
	extends LayoutOnTouchListener
{
	final ListMenu1Fragment fragment;
	final ImageView imageView;
	final LinearLayout linearLayout;

	ListMenuEntryListener(final ListMenu1Fragment fragment,
			final ImageView imageView, final LinearLayout linearLayout) {
		super();
		this.fragment = fragment;
		this.imageView = imageView;
		this.linearLayout = linearLayout;
	}

	/**
	 * Dispatch uses the row layout's id, not the clicked view. The mail row opens app notice
	 * settings. Any other id does nothing.
	 */
	void onClick(final View view) {
		switch (linearLayout.getId()) {
			case R.id.call:
			fragment.entryAlarm();
			break;
			case R.id.mail:
			fragment.entrySettingAppNoticeRingtone();
			break;
			case R.id.other:
			fragment.entryPreferences();
			break;
		}
	}

	/**
	 * Pressed state is set on the icon and the row together.
	 */
	void onDown() {
		imageView.setPressed(true);
		linearLayout.setPressed(true);
	}

	void onUp() {
		imageView.setPressed(false);
		linearLayout.setPressed(false);
	}
}
