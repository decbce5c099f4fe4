/*
 * Watches accessibility events and decides which command to send to RingtoneService, doing nothing
 * while the phone is ringing or off-hook. A notification event that MailEventDetector accepts for
 * the carrier-mail status starts the carrier-mail ringtone and ends handling. Otherwise the event
 * becomes an EventRecord that is matched to a configured Clip; the preference store resolves the
 * record and Clip to an AppNoticeState, which decides between stopping the service and playing an
 * app-notice ringtone. A state equal to the previous one is dropped.
 */
package jp.co.velmetia.android.melo.plus.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import jp.co.velmetia.android.melo.plus.MeloApplication;
import jp.co.velmetia.android.melo.plus.control.AppNoticeState;
import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.MailEventDetector;

/**
 * Notificationの状態を監視し、リングトーンを再生する
 */
public class ObserveNotificationService extends AccessibilityService {
	private static final String TAG = "ObserveNotificationService";

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		Log.v(TAG, "[MELO_PLUS_MAIL]call on receive");
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			Log.v(TAG, "[MELO_PLUS_MAIL]call state:" + tm.getCallState());
			// 着信中・通話中は処理しない
			if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING
					|| tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
				return;
			}

			int type = event.getEventType();
			Context context = getApplicationContext();

			// Only notification-state events are checked for carrier mail; view clicks and window
			// changes, also subscribed in onServiceConnected, go straight to clip matching.
			if (type == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
				// キャリアメールの通知であればキャリアメール着信音を再生する
				Log.v(TAG, "[MELO_PLUS_MAIL]start carrier mail");
				if (MailEventDetector.shouldNotify(event, AppUtils.getCarrierMailStatus(context))) {
					AppLogger.log("ObserveNotificationServiceObserveNotificationService \u30ad\u30e3\u30ea\u30a2\u30e1\u30fc\u30eb\u306e\u30b5\u30fc\u30d3\u30b9\u3092\u8d77\u52d5\u3059\u308b");
					Intent intent = new Intent(context, RingtoneService.class);
					intent.putExtra("logPrintFlg", true);
					intent.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_CARRIER_MAIL_RINGTONE");
					// RingtoneServiceを停止させる
					context.stopService(intent);
					// Stopping first recreates the service so each accepted mail event restarts
					// playback, and the return keeps the event from also being matched as an app
					// notice.
					context.startService(intent);
					return;
				}
			}

			EventRecord record = EventRecord.fromEvent(event);

			// Clipが設定されているか？ClipがEventRecordと一致しているか？
			MeloApplication application = MeloApplication.getInstance();

			Clip findClip = application.getSettingsStore().findMatch(record);

			if (findClip == null) {
				// 設定していないアプリ
				return;
			}

			// A matched but pinned clip ends handling here, before any state is resolved.
			if (findClip.pinned) {
				// 無効
				return;
			}

			AppLogger.log("ObserveNotificationServiceObserveNotificationService start play app");

			// The cast expects resolveState to return an AppNoticeState; any other type throws
			// ClassCastException, which the outer catch logs.
			AppNoticeState findState = (AppNoticeState) application.getPreferenceStore().resolveState(record, findClip);

			// 重複チェック
			AppLogger.log("ObserveNotificationServiceObserveNotificationService appNoticeState:" + findState);

			// Enum constants are singletons, so reference comparison is exact: an unchanged state
			// sends no intent and playback is not restarted.
			if (application.getPreferenceStore().getPreviousState() == findState) {
				AppLogger.log("ObserveNotificationServiceObserveNotificationService app state not changed,stop");
				return;
			}

			Intent ringtoneService;
			Bundle bundle;
			switch (findState) {
				// OffHook and Hangup send ACTION_STOP without calling stopService, so a running
				// service receives the stop command rather than being recreated.
				case OffHook:
					// 回線着信音の停止
					Log.v(TAG, "[MELO_PLUS_MAIL]state:OffHook stop");
					ringtoneService = new Intent(context, RingtoneService.class);
					ringtoneService.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_STOP");
					context.startService(ringtoneService);
					break;
				case Ringing:
					// 回線着信音の再生
					ringtoneService = new Intent(context, RingtoneService.class);
					ringtoneService.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_APP_NOTICE_RINGTONE");

					bundle = new Bundle();
					// The clip's end value becomes the ringtone type; the calling flag is true
					// here and false in the AppNotice case, the only difference between the two.
					bundle.putInt("jp.co.velmetia.android.melo.plus.service.RingtoneService.APP_NOTICE_RINGTONE_TYPE", findClip.end);
					bundle.putBoolean("jp.co.velmetia.android.melo.plus.service.RingtoneService.APP_NOTICE_CALLING", true);

					ringtoneService.putExtras(bundle);
					// RingtoneServiceを停止させる
					context.stopService(ringtoneService);
					context.startService(ringtoneService);
					break;
				case AppNotice:
					// App着信音の再生
					ringtoneService = new Intent(context, RingtoneService.class);
					ringtoneService.putExtra("logPrintFlg", true);
					ringtoneService.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_PLAY_APP_NOTICE_RINGTONE");

					bundle = new Bundle();
					bundle.putInt("jp.co.velmetia.android.melo.plus.service.RingtoneService.APP_NOTICE_RINGTONE_TYPE", findClip.end);
					bundle.putBoolean("jp.co.velmetia.android.melo.plus.service.RingtoneService.APP_NOTICE_CALLING", false);

					ringtoneService.putExtras(bundle);
					// RingtoneServiceを停止させる
					context.stopService(ringtoneService);
					context.startService(ringtoneService);
					break;
				case Hangup:
					// 着信音を停止させる
					Log.v(TAG, "[MELO_PLUS_MAIL]state:Hangup stop");
					ringtoneService = new Intent(context, RingtoneService.class);
					ringtoneService.putExtra("logPrintFlg", true);
					ringtoneService.setAction("jp.co.velmetia.android.melo.plus.service.RingtoneService.ACTION_STOP");
					context.startService(ringtoneService);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Any exception, from the telephony lookup to starting the service, is logged and
			// swallowed so it does not propagate out of the callback.
			Log.e(TAG, "ObserveNotificationService", e);
			AppLogger.log("ObserveNotificationService Exception:" + e);
		}
	}

	/**
	 * Left empty; an interrupt changes no state in this service.
	 */
	@Override
	public void onInterrupt() {
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		AppLogger.log("ObserveNotificationService has Connected");
		// This info replaces the service's current configuration, subscribing to notification,
		// view-click and window-state events with generic feedback.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
				| AccessibilityEvent.TYPE_VIEW_CLICKED
				| AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		info.flags = AccessibilityServiceInfo.DEFAULT;
		setServiceInfo(info);
	}
}
