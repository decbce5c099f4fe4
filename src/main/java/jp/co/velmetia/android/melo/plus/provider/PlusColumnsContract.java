package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * このインターフェースはコンテントプロバイダのカラムを定義するインターフェースです.
 */
public interface PlusColumnsContract extends BaseColumns {
}
