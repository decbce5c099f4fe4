/*
 * Joins DeviceInfo's base and sub paths with a slash to form the log directory path.
 */
package jp.co.velmetia.android.melo.plus.util;

import jp.co.velmetia.android.common.util.DeviceInfo;

public final class LogDirectory {
    
    public static String getLogDirectory() { return DeviceInfo.basePath + "/" + DeviceInfo.subPath  ; }
    
}
