/*
 * Turns a contact URI plus a lookup key into a lookup URI, falling back to the parsed input when
 * the key or the trailing id is missing.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.net.Uri;
import android.provider.ContactsContract;

public final class ContactUriResolver extends ContactUriBuilder {

    @Override
    public final Uri buildUri(String uri, String lookupKey) {
        Uri resolved = Uri.parse(uri);
        if (lookupKey == null || "".equals(lookupKey)) return resolved;
        // 末尾の ID と LOOKUP_KEY から lookup URI を組み立てる
        final String rawId      = uri.substring(uri.lastIndexOf("/") + 1);
        if (rawId      == null || "".equals(rawId     )) return resolved;
        // The last path segment is parsed as the contact id; a non-numeric segment makes
        // Long.parseLong throw NumberFormatException.
        resolved = ContactsContract.Contacts.getLookupUri(Long.parseLong(rawId), lookupKey);
        if (resolved == null) return Uri.parse(uri);
        return resolved;
    }

}
