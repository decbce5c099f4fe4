/*
 * Reads the first row of a name/value table URI into an OffsetRecord, or returns null when the
 * query yields no cursor or no row.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import jp.co.velmetia.android.common.model.OffsetRecord;
import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class NameValueStore {
  public final String[] PROJECTION = new String[] {
	BaseColumns._ID,
    "name",
    "value"
  };
  
  private ContentResolverWrapper resolverStore;
  
  public NameValueStore(ContentResolver resolver) {
    resolverStore = new ContentResolverWrapper(resolver);
  }
  
  public final OffsetRecord getNameValue(Uri uri) {
    OffsetRecord nameValue = null;
    Cursor cursor = resolverStore.query(uri, PROJECTION, null, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        // The name column goes into uri and the value column into lookupKey; the cursor is closed
        // whether or not a row was found.
        nameValue = new OffsetRecord();
        nameValue.id = cursor.getLong(0);
        nameValue.uri = cursor.getString(1);
        nameValue.lookupKey = cursor.getString(2);
      }
      cursor.close();
    }
    return nameValue;
  }
}
