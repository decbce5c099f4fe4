package jp.co.velmetia.android.melo.plus.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import jp.co.velmetia.android.melo.plus.R;

class MailMenuItemClickListener
	implements AdapterView.OnItemClickListener
{
	final ListMenu1Fragment fragment;

	MailMenuItemClickListener(final ListMenu1Fragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(final AdapterView<?> adapterView, final View view,
			final int position, final long identity) {
		// Rows are matched by displayed text against string resources, so editing those strings
		// changes routing. Three titles lead to carrier mail, two to SMS, and unmatched rows do
		// nothing.
		final String title = String.valueOf(((TextView) view
				.findViewById(R.id.list_item_string)).getText());
		if (title.equals(fragment.mContext.getString(2131165848))) {
			fragment.entryStandardMailRingtone();
		} else if (title.equals(fragment.mContext
				.getString(2131165348))
				|| title.equals(fragment.mContext
						.getString(2131165349))
				|| title.equals(fragment.mContext
						.getString(2131165347))) {
			fragment.entryCarrierMailRingtone();

		} else if (title.equals(fragment.mContext
				.getString(2131165850))) {
			fragment.entryGmailRingtone();
		} else if (title.equals(fragment.mContext
				.getString(2131165851))
				|| title.equals(fragment.mContext
						.getString(2131165852))) {
			fragment.entrySmsRingtone();
		}
	}
}
