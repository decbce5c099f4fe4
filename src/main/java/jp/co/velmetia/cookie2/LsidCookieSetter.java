/*
 * Copies the lsid and mktid query parameters of an Intent's data URI into one WebView cookie.
 * setLsidCookie checks both values with hasCookieDelimiter, joins them as lsid=...&mktid=..., and
 * appends the shared domain, expires and path attributes before handing the string to the
 * CookieManager. Nothing is written when the URI or lsid is absent, when lsid is empty, or when
 * either value holds a forbidden character.
 */
package jp.co.velmetia.cookie2;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import jp.co.velmetia.config.CookieExpiry;
import jp.co.velmetia.config.CookieSetting;

public final class LsidCookieSetter {
	/**
	 * CookieManagerにCookieをセットする為のメソッドです。
	 */
	public static void setLsidCookie(Intent intent, CookieManager manager) {
		Uri uri = intent.getData();
		if (null != uri) {
			String lsid = uri.getQueryParameter(CookieSetting.LSID_KEY.getValue());
			String mktid = uri.getQueryParameter(CookieSetting.MKTID_KEY.getValue());
			// Cookieの値が不正な時にはセットしない
			if (null != lsid && 0 < lsid.length()
					&& !hasCookieDelimiter(lsid) && !hasCookieDelimiter(mktid)) {
				// Example: lsid abc and no mktid give lsid=abc&mktid=; domain=...; expires=...;
				// path=/, so both values share one cookie.
				StringBuilder b = new StringBuilder();
				b.append(CookieSetting.LSID_KEY.getValue())
						.append("=")
						.append(lsid)
						.append("&")
						.append(CookieSetting.MKTID_KEY.getValue())
						.append("=")
						.append(null != mktid ? mktid : "")
						.append("; ")
						.append(CookieSetting.DOMAIN_KEY.getValue())
						.append("=")
						.append(CookieSetting.DOMAIN_VALUE.getValue())
						.append("; ")
						.append(CookieSetting.EXPIRES_KEY.getValue())
						.append("=")
						.append(CookieExpiry.COOKIE_EXPIRES.getExpires())
						.append("; ")
						.append(CookieSetting.PATH_KEY.getValue())
						.append("=")
						.append(CookieSetting.PATH_VALUE.getValue());
				manager.setCookie(CookieSetting.COOKIE_URL.getValue(), b.toString());
			}
		}
	}

	/**
	 * Returns true on ';', on any control character below 0x20 such as CR or LF, or on DEL 0x7f;
	 * null returns false, so an absent mktid passes.
	 */
	private static boolean hasCookieDelimiter(String iValue) {
		if (null == iValue) {
			return false;
		}
		for (int i = 0; i < iValue.length(); i++) {
			char c = iValue.charAt(i);
			if (c == ';' || c < 0x20 || c == 0x7f) {
				return true;
			}
		}
		return false;
	}
}
