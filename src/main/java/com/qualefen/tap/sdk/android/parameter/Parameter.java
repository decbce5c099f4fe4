package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

/**
 * パラメータインターフェース.<br>
 *
 * <p>
 * パラメータクラスを実装
 * </p>
 */
public interface Parameter {
	/**
	 * パラメータを生成します。
	 * @param config Configオブジェクト
	 */
	public void load(Config config);

	/**
	 * パラメータ名を返します。
	 * @return パラメータ名
	 */
	public String getName();

	/**
	 * パラメータ値を返します。
	 * @return パラメータ値
	 */
	public String getValue();

	/**
	 * パラメータのセパレータを返します。
	 * @return パラメータのセパレータ
	 */
	public String getSeparator();

	/**
	 * このパラメータの設定が必須かどうかを判定します。
	 * @return このパラメータの設定が必須かどうか
	 */
	public boolean isRequired();
}
