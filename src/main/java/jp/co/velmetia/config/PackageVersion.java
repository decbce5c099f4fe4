/*
 * Reads this app's own versionCode from the package manager and returns it as a decimal string.
 */
package jp.co.velmetia.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageVersion {
    /**
     * バージョンコードを取得します。
     * @return バージョンコード
     */
    public static String getVersionCode(Context c){
        // Stays an empty string when the package lookup throws NameNotFoundException, so callers
        // get "" instead of an exception.
        String versionCode = "";
        PackageManager packageManager = c.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}
