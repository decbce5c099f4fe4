/*
 * Names the cookie host, the attribute keys and the fixed attribute values that the cookie
 * builders join into one cookie string.
 */
package jp.co.velmetia.config;

public enum CookieSetting {
	COOKIE_URL("track.portal.example"),
	LSID_KEY("lsid"),
	DOMAIN_KEY("domain"),
	PATH_KEY("path"),
	MAX_AGE_KEY("max-age"),
	EXPIRES_KEY("expires"),
	DOMAIN_VALUE(".portal.example"),
	PATH_VALUE("/"),
	MKTID_KEY("mktid")
	;

	private CookieSetting(String _name) {
		this.value = _name;
	}
	private String value;

	public final String getValue() {
		return value;
	}
}
