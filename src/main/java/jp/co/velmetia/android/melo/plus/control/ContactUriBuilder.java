package jp.co.velmetia.android.melo.plus.control;

import android.net.Uri;

public class ContactUriBuilder {

    /**
     * @param uri ContactsContract.Contacts.CONTENT_URI から取得できる uri
     * @param lookupKey ContactsContract.Contacts.LOOKUP_KEY 相当のキー文字列
     * @return uri
     */
    public Uri buildUri(String uri, String lookupKey) {
        // The base returns null; ContactUriResolver overrides this.
        return null;
    }

}
