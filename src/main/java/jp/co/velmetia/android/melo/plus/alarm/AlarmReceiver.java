package jp.co.velmetia.android.melo.plus.alarm;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.AlarmDao;
import jp.co.velmetia.android.melo.plus.entity.MMPAlarm;
import jp.co.velmetia.android.melo.plus.util.AppLogger;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

/**
 * 알람 Broadcast Intent를 수신하고 아래의 시나리오에 따라 처리한다.
 * 
 * <p>
 * <ul>
 * <li>KEY 가드 상태가 아닌 경우: 알람 팝업 화면을 띄움
 * <li>KEY 가드 상태인 경우: 전체 화면 알람 화면을 띄움
 * </ul>
 * 
 * </p>
 */
public class AlarmReceiver extends BroadcastReceiver {

	/** 상태 바 알림 관리 객체를 얻는다. */
	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Broadcast Intent를 수신한다. 알람이 자동 종료된 경우 상태 바에 메시지를 노출하고, 그 외의 경우 알람이 구동됐다는
	 * 알림과 함께 알람 팝업(버전에 따라 컨텐츠가 달라진다)이 최상위에 노출된다.
	 * 
	 * @param context
	 *            Context
	 * @param intent
	 *            수신 broadcast intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.v("AlarmReceiver", "AlarmReceiver Start");
		AppLogger.logMessage("AlarmReceiver", "AlarmReceiver Start");
		// Two intents arrive here: the auto-stop report from AlarmKlaxon and the alarm trigger
		// itself.
		if ("jp.co.velmetia.android.melo.plus.alarm.alarm_killed".equals(intent.getAction())) {
			// 수신된 broadcast intent가 알람 자동 종료인 경우
			MMPAlarm alarm = intent.getParcelableExtra("intent.extra.alarm");
			// Defaults to -1 when the extra is missing.
			int timeout = intent.getIntExtra("alarm_killed_timeout", -1);

			NotificationManager nm = getNotificationManager(context);

			String label;
			if (alarm != null) {
				Intent goSlot = new Intent(context, SetAlarm.class);
				goSlot.putExtra("alarm_id", alarm.mId);
				// The request code and notification id are both the alarm id, so each alarm keeps
				// its own pending intent and notification.
				PendingIntent intentGoSlot = PendingIntent
						.getActivity(context, alarm.mId, goSlot, 0);
				label = alarm.getLabelOrDefault(context);

				// "알람이 자동 종료되었습니다" 메시지를 설정한다.
				Notification n = new Notification(R.drawable.alarm_notif_2, label,
						System.currentTimeMillis());
				n.setLatestEventInfo(context, label,
						context.getString(R.string.alarm_alert_auto_kill_msg, timeout),
						intentGoSlot);
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				// Cancel then notify replaces any notification already posted under this alarm id,
				// including the ongoing one posted when the alarm fired.
				nm.cancel(alarm.mId);
				nm.notify(alarm.mId, n);
			}
			// Logs the timeout again, or -1 if it is absent.
			AppLogger.logMessage("AlarmReceiver",
					"\u30a2\u30e9\u30fc\u30e0\u306f" + intent.getIntExtra("alarm_killed_timeout", -1)
							+ "\u5206\u306b\u9cf4\u3063\u3066\u6b62\u307e\u308a\u307e\u3057\u305f\u3002");
			return;

		}
		// 수신된 broadcast intent가 알람 자동 종료가 아닌 경우, 알람을 시작한다.
		int hour = intent.getIntExtra("alarm_hour", -1);
		int minute = intent.getIntExtra("alarm_minute", -1);

		// 해당 시각의 알람을 조회한다.
		AlarmDao dao = new AlarmDao(context.getContentResolver());
		MMPAlarm alarm = dao.findEnabledAlarm(hour, minute);
		if (alarm == null) {
			// 알람이 설정되지 않은 시점에 알람이 구동된 경우 넘어간다.
			return;
		}

		// 같은 시각의 알람들을 갱신한다.
		List<Integer> ids = dao.getColumnValuesAt(hour, minute, "_id");
		for (int i = 0; i < ids.size(); i++) {
			AlarmUtil.setAlarmEnabled(context, ids.get(i), false);
		}

		// CPU를 깨운다. 알람 서비스 종료 시에 해제된다.
		AlarmWakeLocks.acquireCpuWakeLock(context);

		// Only older versions take the screen wake lock.
		if (!AppUtils.isHigherEmbeddedVersion()) {
			AlarmWakeLocks.acquireScreenWakeLock(context);
		}

		// Closes open system dialogs, such as the notification shade, before the alert appears.
		context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));

		// Keguard 적용 유무 확인
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		boolean isLocked = km.inKeyguardRestrictedInputMode();

		Class<?> alertClass = AlarmAlert.class;

		if (isLocked) {
			alertClass = AlarmAlertFullScreen.class;
		} else {
			alertClass = AlarmAlert.class;
		}

		// On older versions AlarmAlert16 is used whatever the keyguard state.
		if (!AppUtils.isHigherEmbeddedVersion()) {
			alertClass = AlarmAlert16.class;
		}

		// 알람 화면을 띄운다.
		Intent buzzIntent = new Intent(context, alertClass);
		buzzIntent.putExtra("intent.extra.alarm", alarm);
		// NEW_TASK is required to start an activity from a receiver context.
		buzzIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(buzzIntent);

		// Only newer versions start the alarm service and post the ongoing notification here.
		if (AppUtils.isHigherEmbeddedVersion()) {
			// 알람 서비스를 시작한다.
			Intent intentActivity = new Intent(context, AlarmKlaxon.class);
			intentActivity.putExtra("intent.extra.alarm", alarm);
			intentActivity.setAction("jp.co.velmetia.android.melo.plus.alarm.ALARM_ALERT");
			context.startService(intentActivity);

			// 상태 바 알림을 설정한다.
			Intent openMelo = new Intent(context, AlarmAlert.class);
			openMelo.putExtra("intent.extra.alarm", alarm);

			PendingIntent intentOpenMelo = PendingIntent.getActivity(context, alarm.mId, openMelo,
					0);

			String label = alarm.getLabelOrDefault(context);
			Notification n = new Notification(R.drawable.alarm_notif_2, label,
					System.currentTimeMillis());
			n.setLatestEventInfo(context, label, context.getString(R.string.alarm_no_lock_msg),
					intentOpenMelo);
			// Ongoing, so it stays until replaced, for example by the auto-cancel notice posted
			// under the same id when the alarm auto-stops.
			n.flags |= (Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT);
			n.defaults |= Notification.DEFAULT_LIGHTS;
			NotificationManager nm = getNotificationManager(context);
			nm.notify(alarm.mId, n);
		}
		Log.v("AlarmReceiver", "AlarmReceiver End");
		AppLogger.logMessage("AlarmReceiver", "AlarmReceiver End");
	}

}
