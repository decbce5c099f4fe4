package jp.co.velmetia.android.melo.plus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import jp.co.velmetia.android.melo.plus.activity.ApplicationListActivity;
import jp.co.velmetia.android.melo.plus.activity.ContactGroupListActivity;
import jp.co.velmetia.android.melo.plus.activity.GmailSyncActivity;
import jp.co.velmetia.android.melo.plus.activity.RingtoneSettingListActivity;
import jp.co.velmetia.android.melo.plus.activity.SettingMailRingtoneActivity;
import jp.co.velmetia.android.melo.plus.activity.SettingPhoneRingtoneActivity;
import jp.co.velmetia.android.melo.plus.activity.SingleRingtoneActivity;
import jp.co.velmetia.android.melo.plus.activity.SongListActivity;
import jp.co.velmetia.android.melo.plus.activity.UserSupportExplanationActivity;
import jp.co.velmetia.android.melo.plus.activity.WebViewActivity;
import jp.co.velmetia.android.melo.plus.alarm.AlarmClock;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.CarrierMailType;
import jp.co.velmetia.android.melo.plus.util.SupportUrls;

/**
 * Screen-entry helpers shared by the menu fragments. Song-list screens receive mAction, and each
 * request code comes back in onActivityResult.
 */
public class BaseFragment
extends Fragment {

	protected String mAction;

	protected Context mContext;

	public BaseFragment() {
	}

	/**
	 * This action is put on every SongListActivity intent. The no-arg constructor leaves it null.
	 */
	public BaseFragment(final String action) {
		super();
		this.mAction = action;
	}

	protected void entryAlarm() {
		final Intent intent = new Intent(mContext, AlarmClock.class);
		startActivity(intent);
	}

	/**
	 * Shows the accessibility notice when carrier mail is used but the service is off. Otherwise
	 * it prepares song selection.
	 */
	protected void entryCarrierMailRingtone() {
		new Intent(mContext, SongListActivity.class).setAction(mAction);
		Intent intent;
		if (AppUtils.usesCarrierMail(mContext)
				&& !AppUtils.isAccessibilityServiceEnabled(mContext)) {// AccessibilityServiceに関する注意喚起画面の呼び出し
			intent = new Intent(mContext, UserSupportExplanationActivity.class);
			intent.putExtra("url", SupportUrls.getAttentionUrl(mContext));
		} else {// 次画面遷移用Intent生成
			intent = new Intent(mContext, SongListActivity.class);
			// Mode 4 on devices matched by isA00003Device, 9 elsewhere. Every song-list entry uses
			// the same split.
			if (AppUtils.isA00003Device(mContext)) {
				intent.putExtra("mode", 4);
			} else {
				intent.putExtra("mode", 9);
			}
		}

		// For S_MAIL the web view is shown once. The flag is saved before starting it, so later
		// calls go to the prepared intent. On that first call the prepared intent is not started.
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		final boolean isHasShow = sp.getBoolean("isHasShow", false);
		final CarrierMailType type = AppUtils.getCarrierMailType(mContext);
		if (CarrierMailType.S_MAIL == type && !isHasShow) {
			final SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isHasShow", true);
			editor.commit();
			final Intent i = new Intent(mContext, WebViewActivity.class);
			i.putExtra("requestCode", 1000);
			startActivityForResult(i, 1000);
		} else {
			// 選曲遷移
			intent.setAction(mAction);
			intent.putExtra("requestCode", 700);
			startActivityForResult(intent, 700);
		}
	}

	/**
	 * On models matched by isSo01bModel4 the sync screen opens only while gmail_sync is unset.
	 * This branch writes 1, so later calls skip it.
	 */
	protected void entryGmailRingtone() {
		final SharedPreferences sp = mContext.getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		final int rank = sp.getInt("gmail_sync", -1);
		if (AppUtils.isSo01bModel4() && rank == -1) {
			final Intent intent = new Intent(mContext, GmailSyncActivity.class);
			startActivityForResult(intent, 500);
		} else {
			final SharedPreferences.Editor editor = sp.edit();
			editor.putInt("gmail_sync", 1);
			editor.commit();
			final Intent intent = new Intent(mContext, SongListActivity.class);
			intent.setAction(mAction);
			if (AppUtils.isA00003Device(mContext)) {
				intent.putExtra("mode", 4);
			} else {
				intent.putExtra("mode", 9);
			}
			intent.putExtra("requestCode", 500);
			startActivityForResult(intent, 500);
		}
	}

	protected void entryGroupPhoneRingtone() {
		final Intent intent = new Intent(mContext,
				ContactGroupListActivity.class);
		startActivity(intent);
	}

	protected void entryIndividualPhoneRingtone() {
		final Intent intent = new Intent(mContext,
				SingleRingtoneActivity.class);
		startActivity(intent);
	}

	protected void entryPreferences() {
		final Intent intent = new Intent(mContext,
				RingtoneSettingListActivity.class);
		startActivity(intent);
	}

	protected void entrySettingAppNoticeRingtone() {
		final Intent intent = new Intent(mContext,
				ApplicationListActivity.class);
		startActivityForResult(intent, 1800);
	}

	protected void entrySettingMailRingtone() {
		final Intent intent = new Intent(mContext,
				SettingMailRingtoneActivity.class);
		startActivityForResult(intent, 1300);
	}

	protected void entrySettingPhoneRingtone() {
		final Intent intent = new Intent(mContext,
				SettingPhoneRingtoneActivity.class);
		// Shares request code 1300 with entrySettingMailRingtone, so results from both screens
		// arrive under the same code.
		startActivityForResult(intent, 1300);
	}

	protected void entrySmsRingtone() {
		// 次画面遷移用Intent生成
		final Intent intent = new Intent(mContext, SongListActivity.class);
		intent.setAction(mAction);
		if (AppUtils.isA00003Device(mContext)) {
			intent.putExtra("mode", 4);
		} else {
			intent.putExtra("mode", 9);
		}
		intent.putExtra("requestCode", 600);
		startActivityForResult(intent, 600);
	}

	protected void entryStandardMailRingtone() {
		// 標準メール着ボイス選曲遷移用Intent生成
		final Intent intent = new Intent(mContext, SongListActivity.class);
		intent.setAction(mAction);
		if (AppUtils.isA00003Device(mContext)) {
			intent.putExtra("mode", 4);
		} else {
			intent.putExtra("mode", 9);
		}

		intent.putExtra("requestCode", 400);
		startActivityForResult(intent, 400);
	}

	protected void entryStandardPhoneRingtone() {
		// 次画面遷移用Intent生成
		final Intent intent = new Intent(mContext, SongListActivity.class);
		intent.setAction(mAction);
		if (AppUtils.isA00003Device(mContext)) {
			intent.putExtra("mode", 4);
		} else {
			intent.putExtra("mode", 9);
		}

		intent.putExtra("requestCode", 100);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the application context. mContext is null until onCreate runs, and every entry
		// method depends on it.
		mContext = getActivity().getApplicationContext();
	}
}
