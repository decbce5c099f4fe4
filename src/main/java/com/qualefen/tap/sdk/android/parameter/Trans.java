package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

/**
 * __transパラメータ生成クラス。<br>
 *
 * <p>
 * パラメータ「__trans」 を生成。
 * </p>
 */
public class Trans implements Parameter {
	private String value;

	public Trans() {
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
		// Copies the trans value from the settings as is. This parameter is optional, so a null or
		// empty value is not rejected here.
		this.value = config.getSettings().getNetworkType();
	}

	/**
	 * パラメータ名を返します。
	 *
	 * @return パラメータ名
	 */
	public final String getName() {
		return "__trans";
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
