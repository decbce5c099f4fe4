/*
 * Publishes the content URI of the sp_mode ringtone table served by the melo provider.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

public final class SpModeRingtoneContract implements SpModeRingtoneColumns {

    /** content URI. */
    public static final Uri CONTENT_URI = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//sp_mode_ringtone");
}
