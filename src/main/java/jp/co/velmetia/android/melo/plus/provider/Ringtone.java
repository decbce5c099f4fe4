/*
 * Holds two URIs for the provider's ringtone table: the table URI itself and a second one built by
 * appending the path segment default to it.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

/**
 * このクラスはコンテントプロバイダーテーブル {@link RingtoneColumns} を表します.<br>
 * 
 */
public final class Ringtone implements RingtoneColumns {
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//ringtone");
    public static final Uri defaultContentUri = Uri.withAppendedPath(contentUri, "default");
}
