/*
 * Chooses between the legacy Contacts.People classes and the ContactsContract classes by the
 * running SDK level, both to build a person URI and to create a GroupInfoProvider.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class PersonSourceFactory {
    
    public static Uri buildPersonUri(long id) {
        // SDK level 4 and below use the legacy People URI and anything newer uses
        // ContactsContract.Contacts, the same split as createPersonSource.
        if (Build.VERSION.SDK_INT <= 4) {
            return ContentUris.withAppendedId(LegacyPersonReader.getContentUri(), id);
        } else {
            return ContentUris.withAppendedId(ContactPersonReader.getContentUri(), id);
        }
    }
    
    public static GroupInfoProvider createPersonSource(ContentResolver resolver, Context context) {
        if (Build.VERSION.SDK_INT <= 4) {
            return new LegacyPersonReader(resolver);
        }
        else {
            return new ContactPersonReader(resolver, context);
        }
    }
}
