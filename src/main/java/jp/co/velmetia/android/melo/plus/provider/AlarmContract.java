/*
 * Publishes the content URI for alarm rows and inherits the BaseColumns names through
 * AlarmColumns.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

public final class AlarmContract implements AlarmColumns {

    /** content URI. */
    public static final Uri CONTENT_URI = Uri.parse("content://jp.co.velmetia.android.melo.plus.alarm//alarm");
}
