/*
 * Pulls an lsid pair out of the install referrer extra, stores it as a WebView cookie when it is
 * usable, and sends an install tracking event afterwards. handleReferrer parses the referrer as
 * &-separated key=value pairs, keeps only the first lsid key, rewrites that key in lower case and
 * adds the shared domain, expires and path attributes. Unlike the install receiver, it writes no
 * mktid. A missing or rejected lsid skips only the cookie, not the event.
 */
package jp.co.velmetia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import jp.co.velmetia.config.CookieExpiry;
import jp.co.velmetia.config.CookieSetting;
import jp.co.velmetia.config.TapEventType;
import jp.co.velmetia.cookie.TrackingRequest;

/**
 * インストールリファラからlsidを取得し、Cookieにセットするレシーバです。
 */
public abstract class TLCReferrerReceiver extends BroadcastReceiver {

    // ----------------------------------------------------------------------------
    // Other : アプリインストール処理
    // ----------------------------------------------------------------------------

    public final void handleReferrer(Context iContext, Intent iIntent) {

		// Android提供のアプリインストール時のパラメータを取得
		Bundle rBundle = iIntent.getExtras();

		// lsidを取得
		String referrer = rBundle.getString("referrer");
		// A missing referrer gives an empty array, so the loop is skipped and no cookie is set.
		String rCookies[] = (referrer != null) ? referrer.split("&") : new String[0];
		String rCookie = "";

		for (int i = 0; i < rCookies.length; i++) {
			// Only the text between the first and second '=' is kept as the value, so lsid=a=b
			// yields a.
			String[] rKeyValues = rCookies[i].split("=", -1);
			// The key match ignores case, so LSID=abc matches and becomes lsid=abc.
			if (rKeyValues[0].equalsIgnoreCase(CookieSetting.LSID_KEY.getValue())) {
				String rValue = (rKeyValues.length >= 2)? rKeyValues[1] : "";
				if (!hasCookieDelimiter(rValue)) {
					rCookie = rKeyValues[0].toLowerCase() + "=" + rValue;
				}
				// The loop stops at the first lsid key even when its value was rejected, so later
				// lsid pairs are never used.
				break;
			}
		}

        // Android OS 標準のWebView周りのインスタンスを生成
        CookieSyncManager.createInstance(iContext);
        CookieManager rCookieManager = CookieManager.getInstance();

        // CookieManagerにCookieをセット
        if (rCookie.length() > 0) {
        // Example: referrer utm_source=x&lsid= gives rCookie lsid=, which is non-empty, so a
        // cookie with an empty lsid value is still written.
        StringBuilder b = new StringBuilder();
        b.append(rCookie)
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

        rCookieManager.setCookie(CookieSetting.COOKIE_URL.getValue(), b.toString());
        CookieSyncManager.getInstance().sync();
        }

		// 「アプリインストール」イベントの送信
		TrackingRequest rTracker = new TrackingRequest(iContext);
		rTracker.setAppId(TapEventType.APPLICATION_INSTALL_URL.getPath());
		rTracker.setEvent(TapEventType.APPLICATION_INSTALL_URL.getCode());
		rTracker.send();
    }

    /**
     * Rejects ';', characters below 0x20 and 0x7f; a null value returns false.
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
