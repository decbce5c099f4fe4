package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

/**
 * UIDを取得して設定します。.<br>
 *
 * <p>
 * パラメータ「ktr_uid」を生成。
 * </p>
 */
public final class UidParameter implements Parameter {
	private String value;
	private Config config;

	/**
	 * コンストラクタ
	 */
	public UidParameter() {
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
		this.value = config.getUid();
		// Storing config marks the parameter as loaded, and isRequired reads that to decide.
		this.config = config;
	}

	/**
	 * パラメータ名を返します。
	 *
	 * @return パラメータ名
	 */
	public final String getName() {
		return "ktr_uid";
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
		// Required only before load has run. Once config is stored it is optional, even if the UID
		// is null or empty.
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
