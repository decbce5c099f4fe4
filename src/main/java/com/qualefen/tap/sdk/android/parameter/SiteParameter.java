package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

/**
 * サイトIDを取得して設定します。.<br>
 *
 * <p>
 * パラメータ「ktr_site」を生成。
 * </p>
 */
public final class SiteParameter implements Parameter {
	private String value;

	/**
	 * コンストラクタ
	 */
	public SiteParameter() {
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
		this.value = config.getSiteId();
	}

	/**
	 * パラメータ名を返します。
	 *
	 * @return パラメータ名
	 */
	public final String getName() {
		// TrackingRequest.setParams drops caller keys equal to this name, ignoring case.
		return "ktr_site";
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
		// Always required, whether or not load has run. Load copies the site ID from config
		// without a null check.
		return true;
	}
}
