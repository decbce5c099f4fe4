/*
 * Returns PhoneReader when SDK_INT is 4 or lower, otherwise ContactStore, both behind
 * GroupListProvider.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.os.Build;

public final class ContactStoreFactory {
  public static GroupListProvider create(ContentResolver resolver) {
    int sdk = Build.VERSION.SDK_INT;
    return sdk <= 4 ? new PhoneReader(resolver) : new ContactStore(resolver);
  }
}
