/*
 * Builds the URLs of the app's help pages. Each public method appends a fixed .aspx path to the
 * scheme-and-domain base from getBaseUrl. It then passes the result to UrlHelper.addAppParams with
 * the application_id string resource and the version name from AppUtils. The domain comes from
 * string resources and switches to the staging domain when AppUtils reports a staging build.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.Context;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.download.UrlHelper;

public final class SupportUrls {
	/**
     * 注意事項ページURL取得
     * @param context
     * @return Url
     */
    public static final String getAttentionUrl(Context context){
    	// The StringBuilder only wraps an already concatenated string. The URL is the base
    	// followed directly by the path, whose leading slash supplies the separator.
    	StringBuilder sb = new StringBuilder(getBaseUrl(context) + "/info/mailRingtoneSettingAttention.aspx");
    	return UrlHelper.addAppParams(sb.toString(), context.getString(R.string.application_id),
    			AppUtils.getVersionName(context));
    }

    /**
	 * メールリングトーンリセット手順ページURL取得
	 * @param context
	 * @return String Url
	 */
    public static final String getRingtoneResetUrl(Context context) {
    	StringBuilder sb = new StringBuilder(getBaseUrl(context) + "/info/mailRingtoneResetDescription.aspx");
    	return UrlHelper.addAppParams(sb.toString(), context.getString(R.string.application_id),
    			AppUtils.getVersionName(context));
	}
    
    /**
	 * キャリアメール対応機種情報ページURL取得
	 * @param context
	 * @return String Url
	 */
    public static final String getCarrierMailSupportUrl(Context context){
    	StringBuilder sb = new StringBuilder(getBaseUrl(context) + "/info/carrierMailSupportInfo.aspx");
    	return UrlHelper.addAppParams(sb.toString(), context.getString(R.string.application_id),
    			AppUtils.getVersionName(context));
    }
    
    /**
     * 注意事項ページURL取得
     * @param context
     * @return Url
     */
    public static final String getMessageAttentionUrl(Context context) {
    	StringBuilder sb = new StringBuilder(getBaseUrl(context) + "/info/messageRingtoneSettingAttention.aspx");
    	return UrlHelper.addAppParams(sb.toString(), context.getString(R.string.application_id),
    			AppUtils.getVersionName(context));
    }

    /**
	 * SMSリングトーンリセット手順ページURL取得
	 * @param context
	 * @return String Url
	 */
    public static final String getMessageResetUrl(Context context) {
    	StringBuilder sb = new StringBuilder(getBaseUrl(context) + "/info/messageRingtoneResetDescription.aspx");
    	return UrlHelper.addAppParams(sb.toString(), context.getString(R.string.application_id),
    			AppUtils.getVersionName(context));
	}

    /**
     * Base URL取得(stagingの場合staging用ドメインを使用する)
     * @return
     */
    private static String getBaseUrl(Context context) {
    	StringBuilder sb = new StringBuilder();
    	sb.append(context.getString(R.string.heiankyo_scheme) + "://");
    	// The build type is checked on every call, so the same method returns different hosts for
    	// staging and release builds.
    	if (AppUtils.isStagingBuild(context)) {
    		sb.append(context.getString(R.string.bmh_domain_name_for_staging));
    	} else {
    		sb.append(context.getString(R.string.bmh_domain_name));
    	}
        return sb.toString();
    }
}
