package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * このインターフェースはコンテントプロバイダーテーブル artists のカラムを定義します.<br>
 * 
 */
public interface ArtistsColumns extends BaseColumns {
}
