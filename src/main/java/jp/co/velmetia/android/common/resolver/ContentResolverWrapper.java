/*
 * Delegates update, delete and insert to the wrapped ContentResolver unchanged, and changes the
 * where clause of a query for one device-specific case before delegating.
 */
package jp.co.velmetia.android.common.resolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import jp.co.velmetia.android.common.util.DeviceInfo;

public final class ContentResolverWrapper {
  private ContentResolver resolver;
  
  public ContentResolverWrapper(ContentResolver resolver) {
    this.resolver = resolver;
  }
  
  public final int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
    return resolver.update(uri, values, where, selectionArgs);
  }
  
  public final int delete(Uri uri, String where, String[] selectionArgs) {
    return resolver.delete(uri, where, selectionArgs);
  }
  
  public final ContentResolver getResolver() {
    return resolver;
  }
  
  public final Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
  	String _where = where;
  	// Applies only to the external audio, video or image media URIs and only when DeviceInfo.model
  	// equals one of two specific model strings; every other query passes its where clause through
  	// untouched.
  	if ((uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ||
  		    uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ||
  		    uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) &&
            (DeviceInfo.model.equals("SO-01B") ||
  			DeviceInfo.model.equals("N-04C"))) {
        if (where == null || where.equals("")) {
          _where = "is_drm=0 OR is_drm=1";
        } else {
          // A null or empty clause becomes just the is_drm condition; otherwise the caller's
          // clause is parenthesised so an OR inside it cannot bind with the added condition, e.g.
          // is_music=1 becomes (is_music=1) AND (is_drm=0 OR is_drm=1), which drops rows whose
          // is_drm is null or any other value.
          _where = "(" + where + ") AND (is_drm=0 OR is_drm=1)";
        }
      }    
    return resolver.query(uri, projection, _where, selectionArgs, sortOrder);
  }
  
  public final Uri insert(Uri uri, ContentValues values) {
    return resolver.insert(uri, values);
  }
}
