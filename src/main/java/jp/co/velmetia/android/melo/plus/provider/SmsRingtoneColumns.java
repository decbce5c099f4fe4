package jp.co.velmetia.android.melo.plus.provider;

import android.provider.BaseColumns;

/**
 * SMSの着信音設定用のプロバイダ で使用するカラム一覧.
 */
public interface SmsRingtoneColumns extends BaseColumns {
}
