/*
 * Tells by path shape whether a URI is external media (1), internal media (2) or a two-segment
 * melo provider path (3).
 */
package jp.co.velmetia.android.melo.plus.provider;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Uriを解析するくらす
 */
public final class MediaUriMatcher {
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI("media", "external/*/*/*", 1);
        matcher.addURI("media", "internal/*/*/*", 2);
        matcher.addURI("jp.co.velmetia.android.melo.plus.provider.melo", "*/*", 3);
    }

    /**
     * Uriの値を元に、どの種類のデータかを判定する。
     * 
     * @param uri URI
     * @return 判定した結果.IDにつきものがない場合はどのID値も当てはまらない時の値が返される。
     */
    public static int match(final Uri uri) {
        // For example media/external/audio/media/12 gives 1, while melo audio without an id gives
        // NO_MATCH.
        return matcher.match(uri);
    }
}
