/*
 * Opens a SleepTimerDialog that starts at the stored app notice time. The dialog is wired to an
 * AppNoticeTimeChangeListener that saves the new choice.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class AppNoticeTimeClickListener implements android.view.View.OnClickListener {

	final RingtoneSettingList list;

	AppNoticeTimeClickListener(RingtoneSettingList ringtonesettinglist) {
		super();
		list = ringtonesettinglist;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences sharedpreferences = list.getContext()
				.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// When nothing is stored yet, the dialog starts at 3.
		int i = sharedpreferences.getInt("app_notice_ringtone_time", 3);
		Context context = list.getContext();
		SleepTimerDialog sleeptimerdialog = new SleepTimerDialog(context, i);
		sleeptimerdialog
				.setTitle(2131165587);
		// The change listener holds this object so it can reach the list's context and views
		// through owner.list.
		AppNoticeTimeChangeListener appnoticetimechangelistener = new AppNoticeTimeChangeListener(
				this);
		sleeptimerdialog.setTimeListener(appnoticetimechangelistener);
		sleeptimerdialog.show();
	}
}
