/*
 * Sets "ktr_url" from the Config. load takes the context class name from the settings, then
 * replaces it with the session ID when that ID is non-empty. The stored Config also decides
 * isRequired, which is true only before load has run.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

/**
 * URLを取得して設定します。.<br>
 *
 * <p>
 * パラメータ「ktr_url」を生成。
 * </p>
 */
public final class UrlParameter implements Parameter {
	private String value;
	private Config config;

	/**
	 * コンストラクタ
	 */
	public UrlParameter() {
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
		this.value = config.getSettings().getContextClassName();
		// For example, session ID "abc" gives the value "abc", while a null or "" ID leaves the
		// class name in place.
		if ((config.getSessionId() != null) && (!config.getSessionId().equals(""))){
			this.value = config.getSessionId();
			config.getEngineVersion();
		}
		this.config = config;
	}

	/**
	 * パラメータ名を返します。
	 *
	 * @return パラメータ名
	 */
	public final String getName() {
		return "ktr_url";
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
		boolean required;
		// Config未設定の場合のみ必須とする
		if (this.config != null) {
			this.config.getEngineVersion();
			required = false;
		} else {
			required = true;
		}

		return required;
	}
}
