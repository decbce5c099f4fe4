package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * Melo共通のDBカラム一覧.
 */
public interface ContentColumns extends BaseColumns {
}
