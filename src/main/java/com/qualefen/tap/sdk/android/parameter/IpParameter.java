package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

/**
 * IPパラメータを生成します.<br>
 *
 * <p>
 * パラメータ「ip」 を生成。
 * </p>
 */
public final class IpParameter implements Parameter {
	private String value;

	/**
	 * コンストラクタ
	 */
	public IpParameter() {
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
		this.value = config.getSettings().getLocalIpAddress();
	}

	/**
	 * パラメータ名を返します。
	 *
	 * @return パラメータ名
	 */
	public final String getName() {
		// Unlike the __-prefixed names, ip is not in TrackingRequest's reserved list, so a caller
		// parameter named ip is not filtered out.
		return "ip";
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
