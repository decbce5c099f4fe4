/*
 * Gives a DelegatingCursor whose rows are the provider's audio rows that have a matching download
 * entry. sourceMode 0 takes downloads of type 0 and tags them "melo". Any other mode takes the
 * other types and tags them "uta". requery rebuilds the rows through buildCursor and swaps them in
 * with replaceDelegate, and the inherited logic carries the observers across.
 */
package jp.co.velmetia.android.melo.plus.cursor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;

import jp.co.velmetia.android.common.contacts.SongStore;
import jp.co.velmetia.android.common.util.CursorJoiner;
import jp.co.velmetia.android.common.util.CursorReader;
import jp.co.velmetia.android.common.util.JoinType;
import jp.co.velmetia.android.melo.plus.provider.Audio;
import jp.co.velmetia.android.melo.plus.provider.Download;

public final class SourceCursor extends DelegatingCursor {

    /**
     * Fixed when the cursor is built. It picks both the type filter and the tag.
     */
    private int sourceMode = 0;

    public SourceCursor(ContentResolver resolver, int sourceMode) {
        super(resolver);
        this.sourceMode = sourceMode;
    }

    private Cursor buildCursor() {
        Cursor downloaded = null;
        Cursor audio = null;
        ArrayList sources = new ArrayList();
        MatrixCursor result = new MatrixCursor(SongStore.EXTERNAL_PROJECTION);
        try {
            if(sourceMode == 0) {
                // Both queries sort on the join key, downloads by audio_id and audio by _id,
                // because the joiner walks the two cursors in step and needs the same ascending
                // order on each side. round is applied to audio_id in the projection.
                downloaded = resolver.query(Download.contentUri,
                        new String[] { "round(audio_id) as audio_id" },
                        "type=?", new String[] { Integer.toString(0) }, "audio_id");
            } else {
                downloaded = resolver.query(Download.contentUri,
                        new String[] { "round(audio_id) as audio_id" },
                        "type<>?", new String[] { Integer.toString(0) }, "audio_id");
            }
            audio = resolver.query(Audio.contentUri, SongDao.songColumns, null, null, "_id");
            if (downloaded != null && audio != null) {
                CursorJoiner joiner = new CursorJoiner(downloaded, new String[] { "audio_id" },
                        audio, new String[] { "_id" });
                for (JoinType res : joiner) {
                    switch (res) {
                    // Only audio rows with a matching download are kept. Rows found on just one
                    // side are skipped.
                    case BOTH:
                        sources.add(CursorReader.readRow(audio));
                        break;
                    default:
                    }
                }
                // The sorted rows are added only when both queries returned a cursor. Otherwise
                // the result stays empty.
                RowCollector.addSortedRows(sources, result, sourceMode == 0 ? "melo" : "uta", 3);
            }
        } catch (Exception e) {
            // A failed query or join leaves the result empty.
        } finally {
            if (audio != null) {
                audio.close();
            }
            if (downloaded != null) {
                downloaded.close();
            }
        }
        // The result is returned even after a failure, as a MatrixCursor with EXTERNAL_PROJECTION
        // and no rows.
        return result;
    }

    @Override
    public final boolean requery() {
        replaceDelegate(buildCursor());
        return true;
    }
}
