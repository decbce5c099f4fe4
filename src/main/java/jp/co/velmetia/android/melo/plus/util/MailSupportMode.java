/*
 * Lists the mail support levels that shouldNotify switches on, each carrying a string code from
 * "0" to "4" that getCode returns.
 */
package jp.co.velmetia.android.melo.plus.util;

/**
 * メールサポート種別
 *
 */
public enum MailSupportMode {
	/**
     * メールなし
     */
	NOT_SUPPORTED("0"),
	/**
     * メールアプリ対応あり
     */
	SUPPORTED("1"),
	/**
     * メールアプリ対応あり＋通知領域
     */
	SUPPORTED_NOTIFICATION("2"),
	/**
     * メールアプリ対応なし＋通知領域
     */
	NOT_SUPPORTED_NOTIFICATION("3"),
	/**
     * 未調査
     */
	NOT_SURVEY("4");

    private String code;
    MailSupportMode(String code) {
        this.code = code;
    }
    public final String getCode() {
        return this.code;
    }
}
