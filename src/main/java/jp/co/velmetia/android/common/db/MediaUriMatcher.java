/*
 * Classifies media content URIs by volume: authority "media" with path external/a/b/c gives 1,
 * internal/a/b/c gives 2, and anything else gives UriMatcher.NO_MATCH.
 */
package jp.co.velmetia.android.common.db;

import android.content.UriMatcher;
import android.net.Uri;

public final class MediaUriMatcher {
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    static {
        // Each * matches exactly one path segment, so a path with more or fewer segments does not
        // match.
        matcher.addURI("media", "external/*/*/*", 1);
        matcher.addURI("media", "internal/*/*/*", 2);
    }
    
    public static int match(Uri uri) {
        return matcher.match(uri);
    }
}
