package jp.co.velmetia.android.melo.plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;

import jp.co.velmetia.android.melo.plus.cursor.SoundStore;
import jp.co.velmetia.android.melo.plus.entity.AudioEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingtoneStoresTest {
    static final String MELO = "content://jp.co.velmetia.android.melo.plus.provider.melo//";
    static final Uri A = Uri.parse("content://media/external/audio/media/1");
    static final Uri B = Uri.parse("content://media/external/audio/media/2");

    Application app;
    SoundStore settings;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        settings = new SoundStore(app.getContentResolver());
    }

    String audioUris(String table) {
        Cursor c = app.getContentResolver().query(Uri.parse(MELO + table), new String[] {"audio_uri"}, null, null, "_id");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void eachChannelStoresItsRingtoneAndFlagsTheSongUntilAnotherReplacesIt() {
        RingtoneUtils.setDefaultRingtone(app, A, 0);
        RingtoneUtils.setDefaultMailRingtone(app, A, 0);
        RingtoneUtils.setGmailRingtone(app, A, 0);
        RingtoneUtils.setSmsRingtone(app, A, 0);
        RingtoneUtils.setSpModeRingtone(app, A, 0);
        RingtoneUtils.setAppNoticeRingtone(app, A, 2, 0);
        for (String table : new String[] {"ringtone/default", "ringtone_default_mail", "gmail_ringtone",
                "sms_ringtone", "sp_mode_ringtone", "app_notice_ringtone"}) {
            assertEquals(table, A.toString(), audioUris(table));
        }
        AudioEntry a = settings.findByUri(A.toString());
        assertTrue(a.isRingtone && a.isMail && a.isGmail && a.isSms && a.isSpMode && a.isAppNotice);
        assertTrue(a.usedAsRingtone && a.usedAsNotification && !a.downloaded);

        // Replaced on one channel, the song keeps its other uses
        RingtoneUtils.setSmsRingtone(app, B, 0);
        RingtoneUtils.setDefaultRingtone(app, B, 0);
        a = settings.findByUri(A.toString());
        assertFalse(a.isSms || a.isRingtone);
        assertTrue(a.isMail && a.isGmail && a.isSpMode && a.isAppNotice);
        assertTrue(settings.findByUri(B.toString()).isSms);
        assertEquals(B.toString(), audioUris("sms_ringtone"));

        // Cleared everywhere, its setting row goes
        RingtoneUtils.clearAppNoticeRingtone(app, 2);
        assertFalse(settings.findByUri(A.toString()).isAppNotice);
        RingtoneUtils.clearAllRingtonesByAudio(app, A);
        assertNull(settings.findByUri(A.toString()));
        assertEquals("", audioUris("gmail_ringtone") + audioUris("ringtone_default_mail") + audioUris("sp_mode_ringtone"));
    }

    @Test
    public void aSongSharedByAContactAndAGroupStaysFlaggedUntilBothAreCleared() {
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 5);
        Uri group = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, 3);
        RingtoneUtils.setContactRingtone(app, contact, A, 0, "key5");
        RingtoneUtils.setContactRingtone(app, group, A, 0, null);
        assertEquals(A + "," + A, audioUris("ringtone"));

        RingtoneUtils.clearContactRingtone(app, contact);
        assertEquals(A.toString(), audioUris("ringtone"));
        assertTrue(settings.findByUri(A.toString()).isRingtone);

        RingtoneUtils.clearContactRingtone(app, group);
        assertEquals("", audioUris("ringtone"));
        assertNull(settings.findByUri(A.toString()));
    }
}
