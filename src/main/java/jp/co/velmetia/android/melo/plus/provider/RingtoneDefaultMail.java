/*
 * Holds the content URI of the provider's ringtone_default_mail table; its columns come through
 * the ContentColumns interface.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

/**
 * このクラスはコンテントプロバイダーテーブル {@link ContentColumns} を表します.<br>
 * 
 */
public final class RingtoneDefaultMail implements ContentColumns {
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//ringtone_default_mail");
}
