/*
 * Holds the content URI of the provider's media_setting table; its columns come through
 * MediaSettingColumns.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

/**
 * このクラスはコンテントプロバイダーテーブル {@link MediaSettingColumns} を表します.<br>
 * 
 */
public final class MediaSetting implements MediaSettingColumns {
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//media_setting");
}
