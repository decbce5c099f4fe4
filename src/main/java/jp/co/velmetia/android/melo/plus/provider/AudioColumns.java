package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * このインターフェースはコンテントプロバイダーテーブル audio のカラムを定義します.<br>
 * 
 */
public interface AudioColumns extends BaseColumns {
}
