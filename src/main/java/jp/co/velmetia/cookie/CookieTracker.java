package jp.co.velmetia.cookie;

import android.content.Context;

import java.util.HashMap;

/**
 * ログ送信を行うクラス
 */
@SuppressWarnings("unused")
public final class CookieTracker {
	/**
	 * ログ送信機能を有効化／無効化する
	 * @param c コンテキスト
	 * @param flag 有効:true, 無効：false
	 */
	public static void setTrackingEnabled(Context c, boolean flag) {
		new TrackingRequest(c).setEnabled(flag);
	}

	/**
	 * ログ送信機能の有効/無効を返します。
	 * @param c コンテキスト
	 * @return 有効:true, 無効：false
	 */
	public static boolean isTrackingEnabled(Context c) {
		return new TrackingRequest(c).isEnabled();
	}

	/**
	 * CookieTrackerコンストラクタ
	 */
	public CookieTracker() {
	}

	/**
	 * イベント送信を行う。
	 * @param c コンテキスト
	 * @param appId アプリID
	 */
	public void sendEvent(Context c, String appId) {
		// A new request is built for each call. No event is set, so send adds no EVENT parameter.
		TrackingRequest version = new TrackingRequest(c);
		version.setAppId(appId);
		// Passing null adds no caller parameters, because setParams ignores a null map.
		version.setParams((HashMap) null);
		version.send();
	}
}
