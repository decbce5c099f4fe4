/*
 * Holds the content URI of the provider's audio table, with columns from AudioColumns.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

/**
 * このクラスはコンテントプロバイダーテーブル {@link AudioColumns} を表します.<br>
 * 
 */
public final class Audio implements AudioColumns {
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//audio");
}
