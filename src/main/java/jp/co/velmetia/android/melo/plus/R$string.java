/*
 * Holds three int constants named SDK_SITE_ID, SDK_BEACON_URL and SDK_UID_RULE.
 */
package jp.co.velmetia.android.melo.plus;

public final class R$string {

	/** サイト登録ID */
	public static final int SDK_SITE_ID = 2131165191;
	/** ビーコンURL */
	public static final int SDK_BEACON_URL = 2131165192;
	/** ユーザIDルール */
	public static final int SDK_UID_RULE = 2131165193;
}
