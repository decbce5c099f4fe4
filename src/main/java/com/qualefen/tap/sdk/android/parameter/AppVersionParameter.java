package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

/**
 * アプリバージョンを設定します.<br>
 *
 * <p>
 * パラメータ「__appver」 を生成。
 * </p>
 */
public final class AppVersionParameter implements Parameter {
	private String value;

	/**
	 * コンストラクタ
	 */
	public AppVersionParameter() {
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
		// Until load runs, getValue returns null. Each call re-reads the app version from the
		// settings.
		this.value = config.getSettings().getAppVersion();
	}

	/**
	 * パラメータ名を返します。
	 *
	 * @return パラメータ名
	 */
	public final String getName() {
		// TrackingRequest.setParams drops caller keys that match this name, ignoring case.
		return "__appver";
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
