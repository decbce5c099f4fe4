package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * このインターフェースはコンテントプロバイダーテーブル gmail_ringtone のカラムを定義します.<br>
 * 
 */
public interface GmailRingtoneColumns extends BaseColumns {
}
