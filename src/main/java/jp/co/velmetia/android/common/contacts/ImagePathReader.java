/*
 * Looks up a MediaStore image row by URI and returns the file path stored in its DATA column;
 * getImagePath calls queryImage and closes the cursor it gets back.
 */
package jp.co.velmetia.android.common.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import jp.co.velmetia.android.common.resolver.ContentResolverWrapper;

public final class ImagePathReader {
    
    private static final String[] projection = new String[] {
        Images.Media._ID,
        Images.Media.TITLE,
        Images.Media.DATA,
    };
    
    private ContentResolverWrapper wrapper;

    public ImagePathReader(ContentResolver resolver) {
        wrapper = new ContentResolverWrapper(resolver);
    }
    
    public final Cursor queryImage(Uri uri) {
        Cursor cur = null;
        // A null URI gives a null cursor without running a query.
        if (uri != null) {
            cur = wrapper.query(uri, projection, null, null, null);
        }
        return cur;
    }
    
    public final String getImagePath(Uri photoUri) {
        String path = null;
        Cursor cur = queryImage(photoUri);
        if (cur != null) {
            if (cur.moveToFirst()) {
                // Column 2 is Images.Media.DATA in projection; the path stays null when the URI
                // matches no row.
                path = cur.getString(2);
            }        
            cur.close();
        }
        return path;
    }
}
