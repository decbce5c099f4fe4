package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * このインターフェースはコンテントプロバイダーテーブル media_setting のカラムを定義します.<br>
 * 
 */
public interface MediaSettingColumns extends BaseColumns {
}
