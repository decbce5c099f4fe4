/*
 * Supplies the fixed expires attribute used by every cookie string built in this code.
 */
package jp.co.velmetia.config;

public enum CookieExpiry {
	COOKIE_EXPIRES("Tue, 31 Dec 2030 00:00:00 GMT");

	private CookieExpiry(String iExpires) {
		this.expires = iExpires;
	}

	private String expires;

	public final String getExpires() {
		return expires;
	}
}
