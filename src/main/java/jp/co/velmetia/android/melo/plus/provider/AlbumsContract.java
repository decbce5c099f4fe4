/*
 * Publishes the content URI of the albums listing served by the melo provider.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.net.Uri;

public final class AlbumsContract implements PlusColumnsContract {

    /** content URI. */
    public static final Uri contentUri = Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//albums");
}
