/*
 * Holds the content URI of the provider's download table; column names come through
 * DownloadColumns.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

/**
 * このクラスはコンテントプロバイダーテーブル {@link DownloadColumns} を表します.<br>
 * 
 */
public final class Download implements DownloadColumns {
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//download");
}
