/*
 * Static URL helpers: one decodes a value with a named encoding, the other adds application query
 * parameters to a URL.
 */
package jp.co.velmetia.android.melo.plus.download;

import android.net.Uri;

import java.io.UnsupportedEncodingException;

import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.util.UrlDecoder;

/**
 * URL生成関連を取り扱うユーティリティクラスです。
 */
public final class UrlHelper {
	
	/**
	 * Returns an empty string, after printing the stack trace, when the encoding is unsupported.
	 */
	public static String decodeValue(String value, String encoding) {
		String decodedValue = "";
		try {
			decodedValue = UrlDecoder.decode(value, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return decodedValue;
    }
	
	/**
	 * Each parameter is appended only if the query lacks it, so existing values win. A URL that
	 * already has mtiappid=x gains only mtiappver and sdkver. The sdkver value comes from
	 * DeviceInfo.sdkVersion.
	 */
	public static String addAppParams(String url, String appId, String ver) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        if (uri.getQueryParameter("mtiappid") == null) {
            builder.appendQueryParameter("mtiappid", appId);
        }
        if (uri.getQueryParameter("mtiappver") == null) {
            builder.appendQueryParameter("mtiappver", ver);
        }
        if (uri.getQueryParameter("sdkver") == null) {
            builder.appendQueryParameter("sdkver", String.valueOf(DeviceInfo.sdkVersion));
        }

        return builder.build().toString();
    }
}
