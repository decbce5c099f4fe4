package jp.co.velmetia.android.melo.plus.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmsProviderTest {

    @Test
    public void alarmsAreAddedChangedOneByOneAndDeleted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues alarm = new ContentValues();
        alarm.put("hour", 7);
        alarm.put("minute", 30);
        alarm.put("day_of_week", 0x1f);
        alarm.put("enabled", 1);
        alarm.put("alert", "content://media/external/audio/media/3");
        Uri row = resolver.insert(AlarmContract.CONTENT_URI, alarm);
        resolver.insert(AlarmContract.CONTENT_URI, alarm);

        ContentValues change = new ContentValues();
        change.put("enabled", 0);
        assertEquals(1, resolver.update(row, change, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(AlarmContract.CONTENT_URI, change, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(row, alarm));

        Cursor c = resolver.query(row, new String[] {"hour", "minute", "enabled", "alert"}, null, null, null);
        c.moveToFirst();
        assertEquals("7:30 0 content://media/external/audio/media/3",
            c.getInt(0) + ":" + c.getInt(1) + " " + c.getInt(2) + " " + c.getString(3));
        c.close();
        assertEquals(1, resolver.delete(row, null, null));
        c = resolver.query(AlarmContract.CONTENT_URI, null, "enabled = 1", null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
