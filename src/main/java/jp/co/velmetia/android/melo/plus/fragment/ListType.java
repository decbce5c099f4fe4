package jp.co.velmetia.android.melo.plus.fragment;

/**
 * リストの種別。<br>
 */
public enum ListType {

	/** リスト種別「電話」 */
	PHONE,
	/** リスト種別「メール」 */
	MAIL,
	/** リスト種別「アラーム」 */
	ALARM,
	/** リスト種別 「お知らせ」 */
	APPNOTICE,
	/** リスト種別 「設定」 */
	SETTING,
	/** リスト種別「全て」 */
	ALL

}
