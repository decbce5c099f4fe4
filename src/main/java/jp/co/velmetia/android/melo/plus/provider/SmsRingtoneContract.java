/*
 * Publishes the content URI of the SMS ringtone table served by the melo provider.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

public final class SmsRingtoneContract implements SmsRingtoneColumns {

    /** content URI. */
    public static final Uri CONTENT_URI = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//sms_ringtone");
}
