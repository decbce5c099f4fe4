/*
 * Holds the content URI of the provider's gmail_ringtone table; its columns come through
 * GmailRingtoneColumns.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

/**
 * このクラスはコンテントプロバイダーテーブル {@link GmailRingtoneColumns} を表します.<br>
 * 
 */
public final class GmailRingtone implements GmailRingtoneColumns {
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//gmail_ringtone");
}
