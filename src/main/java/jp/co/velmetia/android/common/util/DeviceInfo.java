package jp.co.velmetia.android.common.util;

import android.os.Build;
import android.os.Environment;

/**
 * Static facts about the device the app runs on.
 */
public final class DeviceInfo {
    /** Build.MODEL, compared with the model names that need their own branches. */
    public static String model = Build.MODEL;
    /** The running SDK level; 4 and below mean the legacy contacts provider. */
    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static int sdkLevel = sdkVersion;
    public static String deviceName = Build.DEVICE;
    /** The folder that the shared databases and logs live in. */
    public static String basePath = Environment.getExternalStorageDirectory().getPath();
    public static String subPath = "jp.co.velmetia.android.common";

    /**
     * The carrier that branded the phone, from Build.BRAND: "docomo", "KDDI", "softbank_jp",
     * "emobile", or "" for any other brand.
     */
    public static String getCarrierId() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        if (brand.contains("docomo")) {
            return "docomo";
        } else if (brand.contains("kddi") || brand.equals("au")) {
            return "KDDI";
        } else if (brand.contains("softbank")) {
            return "softbank_jp";
        } else if (brand.contains("emobile")) {
            return "emobile";
        }
        return "";
    }
}
