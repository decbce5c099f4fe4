package jp.co.velmetia.android.melo.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.velmetia.android.melo.plus.download.TokenRequestException;

import jp.co.velmetia.android.melo.plus.service.RepeatService;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

import net.lingala.zip4j.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/** The process start (the manifest's MeloApplication) and the crash report it arms. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInstallsTheCrashHandlerLoadsTheConfigStartsTheServiceAndTheSingletons() {
        MeloApplication app = (MeloApplication) RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(RepeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(app, MeloApplication.getInstance());
        assertNotNull(app.getSettingsStore());
        assertNotNull(app.getPreferenceStore());
        assertNotNull(app.getDownloadManager());

        // The next start reads the priority saved in the config file
        AppUtils.savePriority("musicJpPlus");
        app.onCreate();
        assertEquals("musicJpPlus", AppUtils.getPriority());
    }

    @Test
    public void aCrashWritesTheReportSetsTheMailFlagAndReachesThePlatformHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> platform = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> platform.add(e));
        try {
            // As MeloApplication installs it, over the platform's handler
            CrashHandler handler = new CrashHandler(app);
            IllegalStateException crash = new IllegalStateException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);

            // The log stays in the app's own files, and the report's zip on the card carries it
            File bug = new File(app.getFilesDir(), "bug.txt");
            assertFalse(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/bug.txt").exists());
            try (ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/err_info_file.jpg"))) {
                assertNotNull(zip.getFileHeader("bug.txt"));
            }
            String report = new String(Files.readAllBytes(bug.toPath()), StandardCharsets.UTF_8);
            // The log dump, then the stack trace
            assertTrue(report, report.contains("MeloApplication: onCreate") && report.contains("java.lang.IllegalStateException: boom"));
            assertEquals(1, app.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("ErrInfoSendFlg", 0));
            assertSame(crash, platform.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Test
    public void theTokenServerGivesTheSessionIdOrItsErrorAsATokenRequestException() throws Exception {
        MeloApplication app = (MeloApplication) RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer(new File("stubs/data")).start();
        try {
            assertEquals(UUID.nameUUIDFromBytes("device-1".getBytes(StandardCharsets.UTF_8)).toString(),
                    app.requestSessionToken("tok", "prod", "1", "device-1"));
            assertEquals("mtiapp_deviceid=device-1", server.posts().get(0));
            try {
                app.requestSessionToken("tok", "prod", "1", "");
                fail();
            } catch (TokenRequestException e) {
                assertEquals(2, e.result);
                assertEquals("mtiapp_deviceid is missing", e.getMessage());
                assertEquals("http://127.0.0.1:" + StandInServer.PORT + "/info/inquiry.aspx", e.url);
            }
        } finally {
            server.stop();
        }
    }
}
