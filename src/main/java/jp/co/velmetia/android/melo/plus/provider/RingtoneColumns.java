package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * このインターフェースはコンテントプロバイダーテーブル ringtone のカラムを定義します.<br>
 * 
 */
public interface RingtoneColumns extends BaseColumns {
}
