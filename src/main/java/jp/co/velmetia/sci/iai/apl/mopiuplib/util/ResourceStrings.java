/*
 * Looks up a message in the bundle named after UpdaterInit's package plus ".resources"; an unknown
 * key or missing bundle throws MissingResourceException.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.util;

import java.util.ResourceBundle;

import jp.co.velmetia.sci.iai.apl.mopiuplib.UpdaterInit;

public final class ResourceStrings {
  public static String getString(String key) {
    String packageName = UpdaterInit.class.getPackage().getName();
    ResourceBundle resourceBundle = ResourceBundle.getBundle(new StringBuilder(String.valueOf(packageName)).append(".resources").toString());
    return resourceBundle.getString(key);
  }
}
