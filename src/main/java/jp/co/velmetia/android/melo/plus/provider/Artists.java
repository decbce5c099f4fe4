/*
 * Holds the content URI of the provider's artists table; columns come through ArtistsColumns.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

/**
 * このクラスはコンテントプロバイダーテーブル {@link ArtistsColumns} を表します.<br>
 * 
 */
public final class Artists implements ArtistsColumns {
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//artists");
}
