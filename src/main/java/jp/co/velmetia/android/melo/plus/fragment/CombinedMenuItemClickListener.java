package jp.co.velmetia.android.melo.plus.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;

/**
 * Click handler for the combined list holding phone, mail, alarm, app notice and settings entries.
 */
class CombinedMenuItemClickListener
	implements AdapterView.OnItemClickListener
{
	final ListMenu2Fragment fragment;

	CombinedMenuItemClickListener(final ListMenu2Fragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(final AdapterView<?> adapterView, final View view,
			final int position, final long id) {
		final ImageView iv = (ImageView) view
				.findViewById(R.id.list_item_select);
		// Shows the pressed state on the row's select icon when the row is clickable.
		iv.setPressed(view.isClickable());

		// The visible title is compared with string resources in order. The first match wins, and
		// an unmatched title does nothing. The mail titles are the same resources checked in
		// MailMenuItemClickListener, so both menus reach the same screens.
		final String name = String.valueOf(((TextView) view
				.findViewById(R.id.list_item_string)).getText());
		if (name.equals(fragment.mContext
				.getString(2131165845))) {
			fragment.entryStandardPhoneRingtone();
		} else if (name.equals(fragment.mContext
				.getString(2131165846))) {
			fragment.entryGroupPhoneRingtone();
		} else if (name.equals(fragment.mContext
				.getString(2131165847))) {
			fragment.entryIndividualPhoneRingtone();
		} else if (name.equals(fragment.mContext
				.getString(2131165848))) {
			fragment.entryStandardMailRingtone();
		} else if (name.equals(fragment.mContext
				.getString(2131165348))
				|| name.equals(fragment.mContext
						.getString(2131165347))
						|| name.equals(fragment.mContext
								.getString(2131165349))) {
			fragment.entryCarrierMailRingtone();
		} else if (name.equals(fragment.mContext
				.getString(2131165850))) {
			fragment.entryGmailRingtone();
		} else if (name.equals(fragment.mContext
				.getString(2131165851))
				|| name.equals(fragment.mContext
						.getString(2131165852))) {
			fragment.entrySmsRingtone();
		} else if (name.equals(fragment.mContext
				.getString(2131165853))) {
			fragment.entryAlarm();
		} else if (name.equals(fragment.mContext
				.getString(2131165854))) {
			fragment.entrySettingAppNoticeRingtone();
		} else if (name.equals(fragment.mContext
				.getString(2131165855))) {
			fragment.entryPreferences();
		}
	}
}
