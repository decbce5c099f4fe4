/*
 * Holds a chosen ringtone index and whether selection is enabled, taking the account list from the
 * settings store and the account manager. enabled starts false and only getAccountNames sets it,
 * so isEnabled reports true only after that call has found no stored settings. When stored
 * settings exist, getAccountNames returns null and changes nothing.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import jp.co.velmetia.android.common.contacts.SettingsStore;

public final class AccountRingtoneSelectionState implements RingtoneSelectionState {

	private boolean enabled;
	/**
	 * -1 means nothing is chosen; reset puts it back to -1.
	 */
	private int selectedIndex = -1;

	@Override
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	// Google アカウントが2つ以上ある場合のみアカウント名の一覧を返す
	@Override
	public final String[] getAccountNames(Context context) {
		SettingsStore settingStore = new SettingsStore(context.getContentResolver());
		String[] accounts = null;

		// Accounts are read only when the settings store returns null settings; otherwise accounts
		// stays null.
		if (settingStore.getSettings() == null) {
			enabled = true;
			AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            Account[] accountsArray = accountManager.getAccountsByType("com.google");
            // With zero or one account the list is skipped and index 0 is preselected. For
            // example, a single account gives a null list and selectedIndex 0, while three
            // accounts give a three-name list and leave the index as it was.
            if (accountsArray != null && accountsArray.length >= 2) {
            	accounts = new String[accountsArray.length];
            	for (int i = 0 ; i < accountsArray.length ; i++) {
            		accounts[i] = accountsArray[i].name;
            	}
            } else {
            	selectedIndex = 0;
            }
		}
		return accounts;
	}

	@Override
	public final void reset() {
		selectedIndex = -1;

	}

	@Override
	public final int getSelectedIndex() {
		return selectedIndex;
	}
}
