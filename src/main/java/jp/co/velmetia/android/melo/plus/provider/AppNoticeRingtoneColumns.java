package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * このインターフェースはコンテントプロバイダーテーブル app_notice_ringtone のカラムを定義します.<br>
 * 
 */
public interface AppNoticeRingtoneColumns extends BaseColumns {
}
