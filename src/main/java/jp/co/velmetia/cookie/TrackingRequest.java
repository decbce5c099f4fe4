/*
 * Builds and sends one tracking beacon. The setters stage an event, an app ID and caller
 * parameters on a Beacon created in the constructor. send then adds fixed fields taken from the OS
 * release, the package version code and WebView cookies, and dispatches. Caller keys that match
 * reserved names, including the SDK's own parameter names, are dropped. The enable flag and the
 * last dispatch date are read from and written to the Beacon.
 */
package jp.co.velmetia.cookie;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qualefen.tap.sdk.android.Beacon;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import jp.co.velmetia.config.CookieSetting;
import jp.co.velmetia.config.PackageVersion;
import jp.co.velmetia.config.SdkVersion;

/**
 * ログ送信を行うリクエスト
 */
@SuppressWarnings("unused")
public final class TrackingRequest {
	/**
	 * Optional: while it is null, send adds no EVENT parameter.
	 */
	private String event = null;
	private Context context = null;
	private Beacon sender = null;

	/**
	 * TrackingRequestコンストラクタ
	 * @param context コンテキストを設定する。
	 */
	public TrackingRequest(Context context) {
		this.context = context;
		this.sender = new Beacon(context);
	}

	/**
	 * イベントを設定する。
	 * @param event イベント
	 */
	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * パラメータを設定する。予約済みのキーは無視する。
	 * @param params パラメータ
	 */
	public void setParams(HashMap params) {
		if (params != null) {
	      // The raw map is cast to String keys and values, so a non-String entry throws
	      // ClassCastException.
	      for (String key : (Set<String>) params.keySet()) {
	        String value = (String) params.get(key);

	        // A null key becomes "" here and is skipped; the short-circuiting && means
	        // equalsIgnoreCase is never called on it.
	        String tmpKey = key == null ? "" : key.trim();
	        if ((!tmpKey.equals("")) &&
	          (!(key.equalsIgnoreCase("lsid"))) &&
	          (!(key.equalsIgnoreCase("EVENT"))) &&
	          (!(key.equalsIgnoreCase("OS-RELEASE-NUMBER"))) &&
	          (!(key.equalsIgnoreCase("APPLI-VERSION-CODE"))) &&
	          (!(key.equalsIgnoreCase("APPLI-KIND"))) &&
	          (!(key.equalsIgnoreCase("TLCSDK_VER"))) &&
	          (!(key.equalsIgnoreCase("__appver"))) &&
	          (!(key.equalsIgnoreCase("ktr_site"))) &&
	          (!(key.equalsIgnoreCase("ktr_uid"))) &&
	          (!(key.equalsIgnoreCase("ktr_url"))) &&
	          (!(key.equalsIgnoreCase("__optflg"))) &&
	          (!(key.equalsIgnoreCase("__timestamp"))) &&
	          (!(key.equalsIgnoreCase("__trans")))) {
	        this.sender.addParameter(key, value);
	        }
	      }
	    }
	}

	/**
	 * フラグを設定する
	 * @param flag フラグ
	 */
	public void setEnabled(boolean flag) {
		this.sender.setFlag(flag);
	}

	/**
	 * フラグを取得する。
	 * @return フラグ
	 */
	public boolean isEnabled() {
		return this.sender.isDispatchPending();
	}

	/**
	 * 日付を取得する
	 * @return 最終送信日付
	 */
	public Date getDate() {
		return this.sender.getLastDispatchDate();
	}

	/**
	 * アプリIDを設定する
	 * @param appId アプリID
	 */
	public void setAppId(String appId) {
		this.sender.addTag(appId);
	}

	/**
	 * イベント送信
	 */
	public void send() {
		if (this.event != null) {
			this.sender.addParameter("EVENT", this.event);
	    }
		String lsid = "";
		new PackageVersion();
		// CookieSyncManager.createInstance must run before getInstance, or getInstance throws
		// IllegalStateException.
		CookieSyncManager.createInstance(this.context);
		CookieSyncManager.getInstance().startSync();
		String cookies = CookieManager.getInstance().getCookie(CookieSetting.COOKIE_URL.getValue());

		if (cookies == null) {
			lsid = "";
		} else {
			String lsidTmp = "";
			if (cookies != null) {
				// Splits the cookies into pairs on ";", and the first pair whose trimmed name
				// matches LSID_KEY (ignoring case) wins. If the key is "k", "a=1; k=xyz&t=2"
				// yields "xyz" once the value is cut at its first "&" below.
				String[] cookiePairs = cookies.split(";");
				for (int i = 0; i < cookiePairs.length; ++i) {
					String[] pair = cookiePairs[i].split("=", -1);
					if (pair[0].trim().equalsIgnoreCase(CookieSetting.LSID_KEY.getValue())) {
						// A matching name with no "=" leaves the value empty but still ends the
						// search.
						if (pair.length >= 2) {
							lsidTmp = pair[1];
						}
						break;
					}
				}
			}
			lsid = lsidTmp.split("&", -1)[0];
		}
		// lsid is always sent, and is empty when there is no cookie or no match.
		this.sender.addParameter("lsid", lsid);
		this.sender.addParameter("OS-RELEASE-NUMBER", Build.VERSION.RELEASE);
		this.sender.addParameter("APPLI-VERSION-CODE", PackageVersion.getVersionCode(this.context));
		String kind = "";

		new PackageVersion();
		CookieSyncManager.createInstance(this.context);
		CookieSyncManager.getInstance().startSync();
		cookies = CookieManager.getInstance().getCookie(CookieSetting.COOKIE_URL.getValue());

		if (cookies == null) {
			kind = "";
		} else {
			String kindTmp = "";
			if (cookies != null) {
				// Here both "&" and ";" act as separators, so the key is also found inside an
				// &-joined value. For example, "s=a&m=07" with key "m" gives "07".
				String[] cookiePairs = cookies.split("[&;]");
				for (int i = 0; i < cookiePairs.length; ++i) {
					String[] pair = cookiePairs[i].split("=", -1);
					if (pair[0].trim().equalsIgnoreCase(CookieSetting.MKTID_KEY.getValue())) {
						if (pair.length >= 2) {
							kindTmp = pair[1];
						}
						break;
					}
				}
			}
	        kind = kindTmp;
		}

		// An empty or missing value falls back to "01".
		if ((kind == null) || ("".equals(kind))) {
	    	kind = "01";
	    }
	    this.sender.addParameter("APPLI-KIND", kind);
		this.sender.addParameter("TLCSDK_VER", SdkVersion.VERSION.getVersion());
		// Must stay last, because every fixed field is added before the dispatch.
		this.sender.dispatch();
	}

}
