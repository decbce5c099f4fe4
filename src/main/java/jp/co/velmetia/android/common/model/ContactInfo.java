package jp.co.velmetia.android.common.model;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A song: a MediaStore row, or one of the app's own (see AudioItem).
 */
public class ContactInfo {
    public long id;
    public String title;
    public String subtitle;
    public String artist;
    public String artistId;
    public String album;
    public String albumId;
    /** The song's file. */
    public String filePath;
    public String displayName;
    public String composer;
    public String duration;
    public String track;
    public String year;
    public boolean isAlarm;
    public boolean isMusic;
    public boolean isNotification;
    public boolean isRingtone;

    public ContactInfo() {
    }

    /** The song's MediaStore URI. */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
}
