/*
 * Static helpers that reach Android services through the context stored in NoticeManager, so a
 * NoticeManager must have been constructed first. They fill a node's icon and label from the
 * package manager, test whether a package is installed, decide whether an event is a notification
 * from a non-system app, and test whether a node's code has a stored ringtone entry.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import jp.co.velmetia.android.melo.plus.cursor.AppRingtoneDao;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;

public final class AppUtils {

    public static Drawable loadDrawable(int resId) {
        return NoticeManager.context.getResources().getDrawable(resId);
    }

    /**
     * インストール済みアプリのアイコンとラベルを、未設定ならノードに設定する。
     * @param node
     */
    public static void loadAppInfo(StateNode node) {
        PackageManager manager = NoticeManager.context.getPackageManager();
        ApplicationInfo info = null;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data. A missing package throws, which leaves info null, so the node is left
            // unchanged.
            info = manager.getApplicationInfo(node.getName(), PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            // app not installed, fall through
        }
        if ( info != null ) {
            if ( node.getIcon() == null ) {
                node.setIcon(info.loadIcon(manager));
            }
            // Only absent or empty values are filled, so a label set before this call is kept.
            if ( node.getLabel() == null || node.getLabel().equals("") ) {
                node.setLabel(info.loadLabel(manager).toString());
            }
        }
    }

    public static boolean isInstalled(String packageName) {
        // check if app installed
        final PackageManager manager = NoticeManager.context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            // app not installed, fall through
        }

        return info != null;
    }

    public static boolean isNotificationEvent(EventRecord event) {
        // packageName must be non-null. Example: "com.android.phone" counts as a system package,
        // so the result is false even when the class is the Notification class.
        boolean systemApp = "android".equals(event.packageName)|| event.packageName.startsWith("com.android");
        return systemApp == false ? "android.app.Notification".equals(event.className) : false;
    }

    public static boolean hasEntry(StateNode node) {
        final AppRingtoneDao dao = new AppRingtoneDao(NoticeManager.context.getContentResolver());
        // The entry is looked up by the node's code, not by its package name.
        return dao.getByType(node.getCode()) != null;
    }
}
