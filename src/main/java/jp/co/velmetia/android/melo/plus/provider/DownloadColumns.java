package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * このインターフェースはコンテントプロバイダーテーブル download のカラムを定義します.<br>
 * 
 */
public interface DownloadColumns extends BaseColumns {
}
