/*
 * Ringtone kinds offered on the target screen, each holding a display label written as Unicode
 * escapes and a flag. RingtoneTargetAdapter shows the label as the row text and draws a right
 * arrow when the flag is true, which holds for GROUP, SINGLE, ALARM and APP_NOTICE.
 */
package jp.co.velmetia.android.melo.plus.activity;

public enum RingtoneType {

	/**
	 * 標準着信音。
	 */
	DEFAULT("\u6a19\u6e96\u7740\u4fe1\u97f3", false),
	/**
	 * グループ着信音。
	 */
	GROUP("\u30b0\u30eb\u30fc\u30d7\u7740\u4fe1\u97f3", true),
	/**
	 * 個別着信音。
	 */
	SINGLE("\u500b\u5225\u7740\u4fe1\u97f3", true),
	/**
	 * メール着信音一括設定。
	 */
	MAIL("\u30e1\u30fc\u30eb\u7740\u4fe1\u97f3\u4e00\u62ec\u8a2d\u5b9a", false),
	/**
	 * spモードメール着信音。
	 */
	SP_MAIL("sp\u30e2\u30fc\u30c9\u30e1\u30fc\u30eb\u7740\u4fe1\u97f3", false),
	/**
	 * Eメール着信音。
	 */
	EMAIL("E\u30e1\u30fc\u30eb\u7740\u4fe1\u97f3", false),
	/**
	 * S!メール着信音。
	 */
	SMAIL("S\uff01\u30e1\u30fc\u30eb\u7740\u4fe1\u97f3", false),
	/**
	 * Gmail着信音。
	 */
	GMAIL("Gmail\u7740\u4fe1\u97f3", false),
	/**
	 * SMS着信音。
	 */
	SMS_MAIL("SMS\u7740\u4fe1\u97f3", false),

	/**
	 * Cメール着信音。
	 */
	C_MAIL("C\u30e1\u30fc\u30eb\u7740\u4fe1\u97f3", false),

	/**
	 * アラーム。
	 */
	ALARM("\u30a2\u30e9\u30fc\u30e0", true),

	/**
	 * アプリ通知音。
	 */
	APP_NOTICE("\u30a2\u30d7\u30ea\u901a\u77e5\u97f3", true);

	private String label;
	/**
	 * Read through getFlag; the adapter uses it only to decide whether a row shows the arrow icon.
	 */
	private boolean flag;

	private RingtoneType(String label, boolean flag) {
		this.label = label;
		this.flag = flag;
	}

	public final String getLabel() {
		return this.label;
	}

	public final boolean getFlag() {
		return flag;
	}
}
