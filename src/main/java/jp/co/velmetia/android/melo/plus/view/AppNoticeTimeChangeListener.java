/*
 * Receives the time picked in the dialog that AppNoticeTimeClickListener opens. It formats that
 * value into the row's subtitle text and stores the raw int in the private "pref" preferences. The
 * click listener later reads the value back as the dialog's starting time.
 */
package jp.co.velmetia.android.melo.plus.view;

import android.content.SharedPreferences;

import jp.co.velmetia.android.melo.plus.adapter.ListEntry;

/**
 * Stores the time chosen in the dialog opened by AppNoticeTimeClickListener and shows it on its row.
 */
final class AppNoticeTimeChangeListener implements TimeChangeListener {

	final AppNoticeTimeClickListener owner;

	AppNoticeTimeChangeListener(AppNoticeTimeClickListener appnoticetimeclicklistener) {
		super();
		owner = appnoticetimeclicklistener;
	}

	@Override
	public final void onTimeChanged(int time) {
		RingtoneSettingList settingList = owner.list;
		android.content.Context context = settingList.getContext();
		String prefName = "pref";
		int mode = android.content.Context.MODE_PRIVATE;
		// "pref" and the key below must match what AppNoticeTimeClickListener reads, or the dialog
		// will not reopen at the saved time.
		SharedPreferences sharedpreferences = context.getSharedPreferences(prefName, mode);
		RingtoneSettingList titleList = owner.list;
		android.content.Context titleContext = titleList.getContext();
		int titleId = 2131165587;
		String title = titleContext.getString(titleId);
		RingtoneSettingList summaryList = owner.list;
		android.content.Context summaryContext = summaryList.getContext();
		int summaryId = 2131165590;
		Object summaryArgs[] = new Object[1];
		Integer summaryTime = time;
		summaryArgs[0] = summaryTime;
		// The picked int is boxed as the only format argument. For time 5, getString formats the
		// resource with 5.
		String summary = summaryContext.getString(summaryId, summaryArgs);
		ListEntry listentry = new ListEntry(title, summary, null, null);
		RingtoneSettingList subtitleList = owner.list;
		android.content.Context subtitleContext = subtitleList.getContext();
		int subtitleId = 2131165590;
		Object subtitleArgs[] = new Object[1];
		Integer subtitleTime = time;
		subtitleArgs[0] = subtitleTime;
		String subtitle = subtitleContext.getString(subtitleId, subtitleArgs);
		// The lookup below needs the app notification header row inside the list's view tree, and
		// a subtitle view inside that row. The chained findViewById calls throw
		// NullPointerException if either is missing.
		listentry.setSubtitle(subtitle);
		((android.widget.TextView) settingList.findViewById(jp.co.velmetia.android.melo.plus.R.id.app_notification_time_header_row).findViewById(jp.co.velmetia.android.melo.plus.R.id.subtitle)).setText(listentry.getSubtitle());
		SharedPreferences.Editor editor = sharedpreferences.edit();
		String key = "app_notice_ringtone_time";
		editor.putInt(key, time);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}
}
