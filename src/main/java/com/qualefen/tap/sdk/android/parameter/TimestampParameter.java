package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.sdk.android.util.DateUtil;

/**
 * タイムスタンプパラメータを生成します.<br>
 *
 * <p>
 * パラメータ「__timestamp」を生成。
 * </p>
 *
 * @see DateUtil
 */
public final class TimestampParameter implements Parameter {
	private String value;

	/**
	 * コンストラクタ
	 */
	public TimestampParameter() {
	}

	/**
	 * パラメータ値を返します。
	 *
	 * @return パラメータ値
	 */
	public final String getValue() {
		return this.value;
	}

	/**
	 * パラメータを生成します。
	 *
	 * @param config
	 *            Configオブジェクト
	 */
	public final void load(Config config) {
		// The config argument is not used. The value is the current Tokyo-time moment formatted by
		// DateUtil, so each load call gives a fresh timestamp.
		this.value = DateUtil.getTokyoDateFormat().format(DateUtil.getTokyoCalendar().getTime());
	}

	/**
	 * パラメータ名を返します。
	 *
	 * @return パラメータ名
	 */
	public final String getName() {
		return "__timestamp";
	}

	/**
	 * パラメータのセパレータを返します。
	 *
	 * @return パラメータのセパレータ
	 */
	public final String getSeparator() {
		return "=";
	}

	/**
	 * このパラメータの設定が必須かどうかを判定します。
	 *
	 * @return このパラメータの設定が必須かどうか
	 */
	public final boolean isRequired() {
		return false;
	}
}
