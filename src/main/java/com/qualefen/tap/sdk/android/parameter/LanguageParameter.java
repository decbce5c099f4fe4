package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

import java.util.Locale;

/**
 * 言語設定を生成します.<br>
 *
 * <p>
 * パラメータ「lang」を生成。<br>
 * デフォルトロケールから取得。
 * </p>
 *
 * @see Locale
 */
public final class LanguageParameter implements Parameter {
	private String value;

	/**
	 * コンストラクタ
	 */
	public LanguageParameter() {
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
		// Uses the JVM default locale rather than config, in Locale.toString form, e.g. ja_JP or
		// en_US. A locale with no country gives just ja.
		this.value = Locale.getDefault().toString();
	}

	/**
	 * パラメータ名を返します。
	 *
	 * @return パラメータ名
	 */
	public final String getName() {
		return "lang";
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
