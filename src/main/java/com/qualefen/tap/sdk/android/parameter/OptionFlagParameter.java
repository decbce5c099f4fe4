package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

/**
 * オプションフラグを設定します。
 */
public final class OptionFlagParameter implements Parameter {
	private String value;

	public OptionFlagParameter() {}

	/**
	 * パラメータ値を返します。
	 * @return パラメータ値
	 */
	@Override
	public final String getValue() {
		return this.value;
	}

	/**
	 * パラメータを生成します。
	 * @param config Configオブジェクト
	 */
	@Override
	public final void load(Config config) {
		// The value is 1 when the config reports opt-in and 0 otherwise, so it is never null after
		// load.
		this.value = config.isOptedIn() ? "1" : "0";
	}

	/**
	 * このパラメータの設定が必須かどうかを判定します。
	 * @return このパラメータの設定が必須かどうか
	 */
	@Override
	public final boolean isRequired() {
		return false;
	}

	/**
	 * パラメータのセパレータを返します。
	 * @return パラメータのセパレータ
	 */
	@Override
	public final String getSeparator() {
		return "=";
	}

	/**
	 * パラメータ名を返します。
	 * @return パラメータ名
	 */
	@Override
	public final String getName() {
		return "__optflg";
	}

}
