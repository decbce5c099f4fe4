/*
 * Enumerates the carrier mail handling variants, each tied to a fixed integer code from 0 to 6
 * that the constructor stores in the private code field.
 */
package jp.co.velmetia.android.melo.plus.util;

/**
 * キャリアメールタイプ
 *
 */
public enum CarrierMailType {
	/**
     * 未対応
     */
	NON_SUPPORTED(0),
	/**
     * XPERIA特殊SPモード対応
     */
	SP_MODE_FOR_XPERIA(1),
	/**
     * XPERIA特殊SPモード以外の対応
     */
	SP_MODE_FOR_OTHER(2),
	/**
     * docomo ｓメール対応
     */
	S_MAIL(3),
	/**
	 * auキャリアメール対応
	 */
	AU_CARRIER_MAIL(4),
	/**
	 * emobileメール対応
	 */
	EMOBILE_MAIL(5),
	/**
	 * WAPPUSHキャリアメール受信ありバージョン
	 */
	WAPPUSH_CARRIER_MAIL(6);
	
	private int code;
	CarrierMailType(int code) {
		this.code = code;
	}
}
