/*
 * Reads account name and type from the contacts provider's settings table, either as the first row
 * in a PairRecord or as an open cursor.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.Settings;

import jp.co.velmetia.android.common.model.PairRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class SettingsStore {
  public static final String[] PROJECTION = new String[] {
    Settings.ACCOUNT_NAME,
    Settings.ACCOUNT_TYPE
  };
  
  private ContentResolverWrapper resolverStore;
  
  public SettingsStore(ContentResolver resolver) {
    resolverStore = new ContentResolverWrapper(resolver);
  }
  
  public SettingsStore(ContentResolverWrapper resolver) {
    resolverStore = resolver;
  }
  
  public final PairRecord getSettings() {
	PairRecord settings = null;
	Cursor cursor = resolverStore.query(Settings.CONTENT_URI, PROJECTION, null, null, null);
	if (cursor != null) {
	  if (cursor.moveToFirst()) {
		// Account name goes into key and account type into value; null when the table is empty or
		// the query returns no cursor.
		settings = new PairRecord();
		settings.key = cursor.getString(0);
		settings.value = cursor.getString(1);
	  }
	  cursor.close();
	}
	return settings;
  }
  
  /**
   * The caller owns and must close the returned cursor.
   */
  public final Cursor querySettings() {
    return resolverStore.query(Settings.CONTENT_URI, PROJECTION, null, null, null);
  }
}
