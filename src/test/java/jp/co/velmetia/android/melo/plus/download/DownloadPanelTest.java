package jp.co.velmetia.android.melo.plus.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.velmetia.android.melo.plus.MeloApplication;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.view.ConfigPlayerTest;
import jp.co.velmetia.android.melo.plus.view.DownloadComplete;
import jp.co.velmetia.android.melo.plus.view.DownloadPlayback;
import jp.co.velmetia.android.melo.plus.view.MaxDownloadProgress;
import jp.co.velmetia.android.melo.plus.view.MinDownloadProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The download panel: the application's DownloadController (nothing in the app binds it to a
 * screen yet) over its four views, in a frame with the ids bindViews looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPanelTest {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void thePanelShowsProgressThenTheFinishedItemPlaysItAndPausesRetriesAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        View progress = new MaxDownloadProgress(activity, null);
        View complete = new DownloadComplete(activity, null);
        View playback = new DownloadPlayback(activity, null);
        View mini = new MinDownloadProcess(activity, null);
        int[] ids = {R.id.download, R.id.complete, R.id.playback, R.id.minstate};
        View[] views = {progress, complete, playback, mini};
        for (int i = 0; i < 4; i++) {
            views[i].setId(ids[i]);
            frame.addView(views[i]);
        }
        activity.setContentView(frame);
        List<String> set = new ArrayList<String>();
        DownloadController controller = MeloApplication.getInstance().getDownloadManager();
        controller.bindViews(activity, frame, (uri, position, type) -> set.add(uri + " " + type), () -> { });

        // Two downloads: the first shows its bar, 50 of 200 bytes
        DownloadState first = controller.enqueue();
        DownloadState second = controller.enqueue();
        first.errorCode = 200;
        controller.showCurrent();
        first.progress = 50;
        controller.updateCurrent();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(" 25%", text(progress, R.id.MaxDownloadProgressPercentText));

        // Pause: the panel shrinks to the count of downloads under way
        progress.findViewById(R.id.pause).performClick();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals(activity.getString(R.string.donwload_status_remaining, 2), text(mini, R.id.MinDownloadProgressRemainingText));

        // The first one ends: its line, and the dialog that offers a retry
        first.state = 1;
        first.title = "Song";
        first.url = "http://127.0.0.1:18765/song";
        controller.showCurrent();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertEquals(activity.getString(R.string.ui_download_complete_completed, "Song", first.url), text(complete, R.id.download_status));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_error), shadowOf(dialog).getMessage().toString());
        complete.findViewById(R.id.retry).performClick();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Closing it brings up the second, downloaded song, which plays
        Uri song = ConfigPlayerTest.song(activity, 60000);
        second.uri = song;
        second.state = 2;
        complete.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, playback.getVisibility());
        assertTrue(((DownloadPlayback) playback).isPlaying());
        assertEquals("Song", text(playback, R.id.bottomplaysetting_downloadlist_songinfo_titletext));
        playback.findViewById(R.id.bottomplaysetting_downloadlist_songinfo_playbutton).performClick();
        assertFalse(((DownloadPlayback) playback).isPlaying());
        playback.findViewById(R.id.playbackdialog_playbackoption_event).performClick();
        playback.findViewById(R.id.downloadrtdialog_playbackoption_select).performClick();
        assertEquals(List.of(song + " 1"), set);

        // Closing the last one closes the screen
        controller.finishCurrent();
        assertTrue(activity.isFinishing());
    }
}
