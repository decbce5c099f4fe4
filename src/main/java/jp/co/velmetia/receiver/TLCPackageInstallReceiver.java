/*
 * Turns install extras into an lsid/mktid WebView cookie and then sends an install tracking event.
 * handleInstall reads apl_lsid and apl_dl_market_id from the Intent extras. It stops early when
 * the market id is missing or empty, or when either value contains a cookie delimiter. Otherwise
 * it writes the cookie through CookieManager, syncs it, and only then builds a TrackingRequest
 * with the install path and code. The class is abstract and does not implement onReceive, so
 * subclasses provide it and call handleInstall.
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
 * アプリインストール イベントのレシーバです。<br>
 * TAPアプリインストール通知SDKが導入される親アプリにより、アプリインストール イベントの受信契機を提供します。<br>
 *
 */
public abstract class TLCPackageInstallReceiver extends BroadcastReceiver {

    // ----------------------------------------------------------------------------
    // Other : アプリインストール処理
    // ----------------------------------------------------------------------------

    public final void handleInstall(Context iContext, Intent iIntent) {

        // Android提供のアプリインストール時のイベントよりパラメータを取得
        Bundle rBundle = iIntent.getExtras();
        // A missing lsid becomes empty instead of blocking the cookie; only mktid is required.
        String rLsid = rBundle.getString("apl_lsid");
        if (rLsid == null) {
            rLsid = "";
        }
        String rMktid = rBundle.getString("apl_dl_market_id");

        // mktidが無ければ何もしない
        if (rMktid == null || "".equals(rMktid)) {
            // Returning here also skips the install event, so no event is sent without a market
            // id.
            return;
        }

        // Cookieの区切り文字を含む値はセットしない
        if (hasCookieDelimiter(rLsid) || hasCookieDelimiter(rMktid)) {
            // A rejected value likewise stops both the cookie and the event.
            return;
        }

        // Android OS 標準のWebView周りのインスタンスを生成
        CookieSyncManager.createInstance(iContext);
        // createInstance must run before CookieSyncManager.getInstance below, which throws
        // IllegalStateException if no instance was created.
        CookieManager rCookieManager = CookieManager.getInstance();

        // CookieManagerにCookieをセット
        StringBuilder b = new StringBuilder();
        // Example: no lsid and mktid m1 give lsid=&mktid=m1, followed by the domain, expires and
        // path attributes.
        b.append(CookieSetting.LSID_KEY.getValue())
                .append("=")
                .append(rLsid)
                .append("&")
                .append(CookieSetting.MKTID_KEY.getValue())
                .append("=")
                .append(rMktid)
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
        // sync asks the platform to write the stored cookies out before the event request is
        // built.
        CookieSyncManager.getInstance().sync();

		// 「アプリインストール」イベントの送信
		TrackingRequest rTracker = new TrackingRequest(iContext);
		// The event path is passed to setAppId and the event code to setEvent.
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
