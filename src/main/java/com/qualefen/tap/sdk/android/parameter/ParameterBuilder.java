package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;

import java.util.HashMap;
import java.util.Iterator;

/**
 * パラメータを生成して設定します。
 */
public final class ParameterBuilder {
	private Config config;
	private HashMap params;

	/**
	 * コンストラクタ
	 * @param config Configオブジェクト
	 */
	public ParameterBuilder(Config config) {
		this.config = config;
		this.params = new HashMap();
	}

	/**
	 * Configを取得します。
	 * @return Configオブジェクト
	 */
	public final Config getConfig() {
		return this.config;
	}

	/**
	 * 指定したパラメータを取得します。
	 * @param name パラメータ名
	 * @return パラメータオブジェクト
	 */
	public final Parameter getParameter(String name) {
		// Keys are lowercased fully qualified class names, so name must be a class name in this
		// package, e.g. SiteParameter looks up com.qualefen.tap.sdk.android.parameter.siteparameter,
		// ignoring case.
		String key = new StringBuilder().append(getClass().getPackage().getName()).append(".").append(name).toString();

		key = key.toLowerCase();
		if (this.params.containsKey(key)) {
			return (Parameter)this.params.get(key);
		}
		return null;
	}

	/**
	 * パラメータを追加します。
	 * @param param Parameterオブジェクト
	 */
	public final void addParameter(Parameter param) {
		// Keyed by class, so adding a second instance of the same class replaces the first.
		this.params.put(param.getClass().getName().toLowerCase(), param);
	}

	/**
	 * パラメータを設定します。
	 */
	public final void applyParameters() {
		// HashMap iteration order is unspecified, so the order in which parameters are loaded is
		// too.
		Iterator localIterator = this.params.keySet().iterator();
		while (localIterator.hasNext()) {
			String key = (String)localIterator.next();
			Parameter param = (Parameter)this.params.get(key);
			if (param != null) {
				this.config.getLogger().debug(new StringBuilder().append("[ParameterBuilder] parameter --> ").append(param.getClass().getName()).toString());
				param.load(this.config);
			}
			else
			{
				this.config.getLogger().debug("[ParameterBuilder] parameter --> null");}
		}
	}

	/**
	 * パラメータ一覧を取得します。
	 * @return パラメータオブジェクトのハッシュマップ
	 */
	public final HashMap getParameters() {
		return this.params;
	}
}
