package com.valdadex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One mst_referrer row (ReferrerDatabase.queryReferrer), as ReferrerSender posts it.
 */
public final class InstallRecord {
	/** The columns posted, in the table's order. */
	private static final String[] COLUMNS = {"referrer", "date", "appname", "pkgname", "vercode",
			"vername", "brand", "manufacturer", "model", "osver", "operator", "country",
			"first_install", "update_from", "update_count"};

	private final Map row;

	public InstallRecord(Map row) {
		this.row = row;
	}

	public String getPackageName() {
		return (String) row.get("pkgname");
	}

	public String getInstallDate() {
		return (String) row.get("date");
	}

	/** True once the collector has the record (sent = 1). */
	public boolean isAvailable() {
		return "1".equals(row.get("sent"));
	}

	/** True for a row without a package name: it could never be marked sent. */
	public boolean isSuppressed() {
		return getPackageName() == null;
	}

	/** The form body: column=value pairs joined with '&', values URL-encoded as UTF-8. */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (String column : COLUMNS) {
			Object value = row.get(column);
			try {
				b.append(b.length() == 0 ? "" : "&").append(column).append('=')
						.append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return b.toString();
	}
}
