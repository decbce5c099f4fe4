/*
 * Holds the content URI of the provider's app_notice_ringtone table; its column names come through
 * AppNoticeRingtoneColumns.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

/**
 * このクラスはコンテントプロバイダーテーブル {@link AppNoticeRingtoneColumns} を表します.<br>
 * 
 */
public final class AppNoticeRingtone implements AppNoticeRingtoneColumns {
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//app_notice_ringtone");
}
