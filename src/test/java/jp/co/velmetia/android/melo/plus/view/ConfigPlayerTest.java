package jp.co.velmetia.android.melo.plus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.melo.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The song player of the audio detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPlayerTest {

    /** A song of the app's library by "Singer", playable for the given length. */
    public static Uri song(Context context, int ms) {
        String melo = "content://jp.co.velmetia.android.melo.plus.provider.melo//";
        ContentValues row = new ContentValues();
        row.put("artist", "Singer");
        Uri artist = context.getContentResolver().insert(Uri.parse(melo + "artists"), row);
        row.clear();
        row.put("data", "/sdcard/melo/song.3gp");
        row.put("title", "Song");
        row.put("artist_id", ContentUris.parseId(artist));
        Uri song = context.getContentResolver().insert(Uri.parse(melo + "audio"), row);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, song), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return song;
    }

    @Test
    public void thePlayerPlaysPausesSeeksAndShowsElapsedAndRemainingTime() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri song = song(activity, 185500);

        // As AudioDetailActivity sets it up, then its onResume (PlayerThread runs playAudio)
        ConfigPlayer player = new ConfigPlayer(activity, null);
        activity.setContentView(player);
        List<Integer> positions = new ArrayList<Integer>();
        player.hideControls();
        player.setAudioUri(song);
        player.setListener((uri, position) -> positions.add(position));
        player.refreshView();
        player.playAudio();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        assertEquals("Song", ((TextView) player.findViewById(R.id.player_text_title)).getText().toString());
        assertEquals("Singer", ((TextView) player.findViewById(R.id.player_text_artist)).getText().toString());

        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("0:03", ((TextView) player.findViewById(R.id.player_text_elapsed)).getText().toString());
        assertEquals("-3:02", ((TextView) player.findViewById(R.id.player_text_duration)).getText().toString());

        // The play button pauses; the bar seeks and plays on from there
        Button play = (Button) player.findViewById(R.id.player_button_play);
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(activity.getString(R.string.start_playback), play.getText().toString());
        SeekBar bar = (SeekBar) player.findViewById(R.id.player_seekbar);
        bar.setProgress(500);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        assertEquals(92750, player.mediaPlayer.getCurrentPosition());

        // The set buttons hand the song's start back: from the top, or from where it plays
        player.findViewById(R.id.player_button_mohaya).performClick();
        player.findViewById(R.id.player_button_resume).performClick();
        assertEquals(List.of(0, 92750), positions);
    }

    @Test
    public void aSongThatCannotBeReadGivesTheReadError() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigPlayer player = new ConfigPlayer(activity, null);
        player.setAudioUri(Uri.parse("content://jp.co.velmetia.android.melo.plus.provider.melo//audio/99"));
        player.playAudio();
        ShadowLooper.idleMainLooper();
        TextView alert = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(activity.getString(R.string.play_error_io), alert.getText().toString());
    }
}
