/*
 * Stores the update checker's state in a private SharedPreferences file: whether checks are
 * suspended, when they were suspended, and a from-market flag. loadState and saveState move all
 * three values between the file and an UpdateState object. markFromMarket and clearSuspended each
 * rewrite a single key.
 */
package jp.co.velmetia.sci.iai.apl.mopiuplib.preference;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.velmetia.sci.iai.apl.mopiuplib.model.UpdateState;

/**
 * Preferencesの値を保持します。
 * 
 */
public final class UpdaterPrefs {

	/**
	 * Opened once in the constructor and used by each read and write.
	 */
	private SharedPreferences prefs;

	/**
	 * キーを保持するクラス
	 */
	@SuppressWarnings("unused")
	private static class Key {

		private Key() {
		}

		/**
		 * File name of the private preferences store; the other constants are keys inside it.
		 */
		final static String PREF_NAME = "UPDATER_INFO";

		final static String CHECK_SUSPENDED = "CHECK_SUSPENDED";
		final static String CHECK_SUSPENDED_AT = "CHECK_SUSPENDED_AT";
		final static String FROM_MARKET = "FROM_MARKET";
	}

	/**
	 * コンストラクタ
	 * 
	 * @param iContext
	 *            コンテキスト
	 */
	public UpdaterPrefs(Context iContext) {
		this.prefs = iContext.getSharedPreferences(
				Key.PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 状態を読み込みます。
	 * 
	 * @return 状態
	 */
	public final UpdateState loadState() {
		UpdateState state = new UpdateState();
		// -1 marks a suspension time that was never saved; flags that are missing read as false.
		state.suspendedAt = prefs.getLong(
				Key.CHECK_SUSPENDED_AT, -1L);
		// The FROM_MARKET key backs the fromOtherMarket field.
		state.fromOtherMarket = prefs.getBoolean(
				Key.FROM_MARKET, false);
		state.suspended = prefs.getBoolean(
				Key.CHECK_SUSPENDED, false);
		return state;
	}

	/**
	 * 状態を保存します。
	 * 
	 * @param iState
	 *            状態
	 */
	public final void saveState(UpdateState iState) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(Key.CHECK_SUSPENDED_AT,
				iState.suspendedAt);
		editor.putBoolean(Key.FROM_MARKET, iState.fromOtherMarket);
		editor.putBoolean(Key.CHECK_SUSPENDED, iState.suspended);
		// commit writes the three values together in a single edit.
		editor.commit();
	}

	/**
	 * 外部マーケットからのダウンロードを示すフラグをtrueで保存します。
	 * 
	 * @param iFlag
	 *            未使用
	 */
	public final void markFromMarket(boolean iFlag) {
		SharedPreferences.Editor editor = this.prefs.edit();
		// Only FROM_MARKET is written; the suspension keys keep their values.
		editor.putBoolean(Key.FROM_MARKET, true);
		editor.commit();
	}

	/**
	 * 一時停止中である事を示すフラグをクリアします。
	 * 
	 * @param iFlag
	 *            未使用
	 */
	public final void clearSuspended(boolean iFlag) {
		SharedPreferences.Editor editor = this.prefs.edit();
		// Only CHECK_SUSPENDED is written; the saved suspension time is left as it was.
		editor.putBoolean(Key.CHECK_SUSPENDED, false);
		editor.commit();
	}
}
