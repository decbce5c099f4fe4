package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * アラームデータベースのカラム名一覧.
 */
public interface AlarmColumns extends BaseColumns {
}
