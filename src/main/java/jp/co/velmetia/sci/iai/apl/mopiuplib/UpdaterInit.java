/*
 * Prepares the update library when the app starts and logs its configuration when the debug flag
 * is on. logDeviceInfo first initialises the debug flag, then deletes any downloaded APK and
 * starts the update service alarm. Only after that does it read DebugLog.isDebug to decide whether
 * to log. The log gathers the package name, the version code and each UpdaterMetaData setting into
 * one multi-line message.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib;

import android.content.Context;

import jp.co.velmetia.sci.iai.apl.mopiuplib.util.ApkDownloader;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.DebugLog;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.PackageInfoHelper;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdaterMetaData;

/**
 * アプリ更新処理の初期化関連をまとめたFascadeクラスです。
 * 
 */
public class UpdaterInit {

	
    // ----------------------------------------------------------------------------
    // Fascade System : アプリ更新環境初期化
    // ----------------------------------------------------------------------------
	
	public static void logDeviceInfo(Context iContext) {		
		// デバッグフラグの生成
		DebugLog.initDebugFlag(iContext);

		// APKキャッシュを削除
		ApkDownloader.deleteDownloadedApk(iContext);
		
		// アラームを起動
		UpdateChecker.startUpdateService(iContext);
		
		// This check reads the flag initialised by initDebugFlag at the top, so that call has to
		// stay first.
		if (DebugLog.isDebug()) {
			// 設定情報のログ出力
			boolean isDevmode = UpdaterMetaData.isDevMode(iContext);
			// Each piece starts with a newline, so the final message shows one setting per line;
			// %s prints booleans as true or false.
			String setDevmodestr = String.format("\nisDevmode:%s", isDevmode);
			String packageStr = String.format("\ngetPackage:%s", iContext.getPackageName());
			// The version code here comes from PackageInfoHelper, not from PackageVersion.
			String versionCodeStr = String.format("\ngetVersionCode:%s",
					PackageInfoHelper.getVersionCode(iContext));
			String getAppnameStr = String.format("\ngetAppNamel:%s",
					UpdaterMetaData.getAppName(iContext));
			String getAppiconStr = String.format("\ngetAppIcon:%s",
					UpdaterMetaData.getIconResId(iContext));
			
			String notificationIdStr = String.format("\ngetNotificationId:%s",
					UpdaterMetaData.getNotificationId(iContext));
			String isFromOtherMarketStr = String.format("\nisFromOtherMarket:%s",
					UpdaterMetaData.isFromOtherMarket(iContext));
			String getAlermIntervalStr = String.format("\ngetAlermInterval:%s",
					UpdaterMetaData.getAlarmInterval(iContext));
			String getCheckSuspendDurationStr = String.format("\ngetCheckSuspendDuration:%s",
					UpdaterMetaData.getSuspendDuration(iContext));
			String getDownloadBaseUrlStr = String.format("\ngetDownloadBaseUrl:%s",
					UpdaterMetaData.getDownloadBaseUrl(iContext));
			String getLatestVersionCodeBaseUrlStr = String.format("\ngetLatestVersionCodeBaseUrl:%s",
					UpdaterMetaData.getLatestVersionCodeBaseUrl(iContext));
			String getMarketRejectsBaseUrlStr = String.format("\ngetMarketRejectsBaseUrl:%s",
					UpdaterMetaData.getMarketRejectsBaseUrl(iContext));
			String getConnectionTimeoutStr = String.format("\ngetConnectionTimeout:%s",
					UpdaterMetaData.getConnectionTimeout(iContext));
			String getSoTimeoutStr = String.format("\ngetSoTimeout:%s",
					UpdaterMetaData.getSoTimeout(iContext));
			String getUserAgentStr = String.format("\ngetUserAgent:%s",
					UpdaterMetaData.getUserAgent(iContext));

			// Resulting shape: a --- line, then lines such as isDevmode:false and
			// getPackage:<package name>, then a closing --- line.
			DebugLog.log(
					UpdaterInit.class,
					"---" + setDevmodestr + packageStr + versionCodeStr + getAppnameStr
							+ getAppiconStr + notificationIdStr
							+ isFromOtherMarketStr + getAlermIntervalStr
							+ getCheckSuspendDurationStr + getDownloadBaseUrlStr
							+ getLatestVersionCodeBaseUrlStr + getMarketRejectsBaseUrlStr
							+ getConnectionTimeoutStr + getSoTimeoutStr+getUserAgentStr+"\n---");
		}
	}

}
