package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * sp_mode着信音用のプロバイダ で使用するカラム一覧.
 */
public interface SpModeRingtoneColumns extends BaseColumns {
}
