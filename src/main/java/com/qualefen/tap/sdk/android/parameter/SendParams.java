/*
 * Turns the Config's parameter map into one preformatted query fragment. load copies each entry
 * with a non-empty value into its own map and passes the matching "key=value" strings to
 * StringUtils.join with "&". getName and getSeparator return empty strings, so the value is not
 * written as a name=value pair. isRequired stays true until load has stored a Config.
 */
package com.qualefen.tap.sdk.android.parameter;

import com.qualefen.tap.sdk.android.config.Config;
import com.qualefen.tap.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SendParams implements Parameter {
	private String value;
	private Map params;
	private Config config;

	public SendParams() {
	}

	/**
	 * Returns "" rather than null when load has not run or kept no entries.
	 */
	public final String getValue() {
		return this.value == null ? "" : this.value;
	}

	public final void load(Config config) {
		this.config = config;
		// params is rebuilt on every load, so entries from an earlier call are dropped.
		this.params = new HashMap();
		ArrayList arrayList = new ArrayList();

		HashMap hash = config.getParams();
		this.config.getLogger().debug(new StringBuilder().append("[SendParams] sendparams : ").append(hash).toString());

		for (Map.Entry entry : (Set<Map.Entry>)hash.entrySet()) {
			String key = (String)entry.getKey();
			String val = (String)entry.getValue();
			// Null or empty values are skipped, so {a=1, b=""} yields only "a=1", both in the
			// joined string and in params.
			if ((val == null) || (val.equals(""))) {
				continue;
			}
			this.config.getEngineVersion();

			arrayList.add(new StringBuilder().append(key).append("=").append(val).toString());
			this.params.put(key, val);
		}
		// With no kept entries, value keeps its earlier state, which is null before the first load
		// and is shown as "" by getValue.
		if (arrayList.size() > 0) {
			String[] p = (String[])arrayList.toArray(new String[arrayList.size()]);
			this.value = StringUtils.join("&", p);
		}
		this.config.getLogger().debug(new StringBuilder().append("[SendParams] sendparams : ").append(this.params).toString());
	}

	public final String getName() {
		return "";
	}

	public final String getSeparator() {
		return "";
	}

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

	public final Map getParams() {
		return this.params;
	}
}
