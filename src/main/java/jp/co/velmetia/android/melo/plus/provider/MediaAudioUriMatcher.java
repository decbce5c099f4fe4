/*
 * Classifies audio URIs of the platform media provider under any volume (media 1, artists 2,
 * playlists 3, albums 4) and of the melo provider (codes 5 to 8) with one shared static matcher.
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.content.UriMatcher;
import android.net.Uri;

public final class MediaAudioUriMatcher {
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI("media", "*/audio/media/#", 1);
        matcher.addURI("media", "*/audio/playlists/#", 3);
        matcher.addURI("media", "*/audio/artists/#", 2);
        matcher.addURI("media", "*/audio/albums/#", 4);
        matcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "audio/#", 5);
        matcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "albums/#", 6);
        matcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "artists/#", 7);
        matcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "nondrm/#", 8);
    }

    /**
     * Anything else, such as a path without a numeric id, gives UriMatcher.NO_MATCH, -1.
     */
    public static int match(final Uri uri) {
        return matcher.match(uri);
    }
}
