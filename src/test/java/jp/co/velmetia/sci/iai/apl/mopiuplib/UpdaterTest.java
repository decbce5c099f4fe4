package jp.co.velmetia.sci.iai.apl.mopiuplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.velmetia.sci.iai.apl.mopiuplib.activity.UpdatePackageActivity;
import jp.co.velmetia.sci.iai.apl.mopiuplib.service.CheckUpdateService;
import jp.co.velmetia.sci.iai.apl.mopiuplib.util.UpdateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private StandInServer server;
	private String pkg;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		pkg = app.getPackageName();
		server = new StandInServer(folder.getRoot()).start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void serve(String path, byte[] body) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body);
	}

	private void serveLatestVersion(int versionCode) throws Exception {
		serve("vault_versions/" + pkg + ".txt", (versionCode + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the check service as its alarm starts it. */
	private void runCheckService() {
		Robolectric.buildIntentService(CheckUpdateService.class, new Intent(app, CheckUpdateService.class)).create().handleIntent();
	}

	/** Runs the main looper, while the AsyncTasks work in the background, until the condition holds. */
	private void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The alert dialog on screen once the running task's progress dialog has given way to it. */
	private AlertDialog awaitDialog() throws InterruptedException {
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	@Test
	public void bootBroadcastArmsTheCheckAlarm() {
		long before = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.getTriggerAtMs() >= before + 1000);
		Intent target = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckUpdateService.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void checkServicePostsTheNotificationForANewerVersionAndCancelsItForAnEqualOne() throws Exception {
		serveLatestVersion(2);
		runCheckService();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("A newer version of Melo Plus is available", shadowOf(posted.get(0)).getContentTitle().toString());

		serveLatestVersion(1);
		runCheckService();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void updateScreenConfirmsDownloadsAndHandsTheApkToTheInstallerOnce() throws Exception {
		serveLatestVersion(2);
		serve("vault/" + pkg + ".apk", Files.readAllBytes(new File("target/resources.ap_").toPath()));
		ActivityController<UpdatePackageActivity> controller = Robolectric.buildActivity(UpdatePackageActivity.class).setup();

		AlertDialog confirm = awaitDialog();
		assertEquals("A new version is available. Download and install it now?", message(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		await(() -> controller.get().isFinishing());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void suspendedChecksPostNothingButKeepTheAlarmArmed() throws Exception {
		serveLatestVersion(2);
		UpdateChecker.suspendUpdateService(app);
		runCheckService();

		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void afterAnotherMarketsInstallTheMarketRejectsListDecides() throws Exception {
		// the market's broadcast also reaches the tracking receiver, which tracks nothing without a market id
		app.sendBroadcast(new Intent("jp.co.velmetia.sci.iai.apl.mopiuplib.action.MARKET_INSTALL").putExtra("apl_lsid", "L1"));
		shadowOf(Looper.getMainLooper()).idle();
		serveLatestVersion(2);
		assertFalse(UpdateChecker.needsUpdate(app));

		serve("vault_market_rejects/" + pkg + ".txt", new byte[] {'1'});
		assertTrue(UpdateChecker.needsUpdate(app));
		assertEquals("/vault_market_rejects/" + pkg + ".txt", server.requests().get(1));
	}

	@Test
	public void anArchiveOfAnotherPackageIsNotInstalled() throws Exception {
		serveLatestVersion(2);
		serve("vault/" + pkg + ".apk", "not an apk".getBytes(StandardCharsets.UTF_8));
		Robolectric.buildActivity(UpdatePackageActivity.class).setup();
		awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		await(() -> "The update could not be downloaded.".equals(latestMessage()));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(app.getFileStreamPath("herpestidae").exists());
	}

	private String latestMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? message(dialog) : null;
	}

	@Test
	public void serverErrorShowsTheErrorDialog() throws Exception {
		Robolectric.buildActivity(UpdatePackageActivity.class).setup();
		AlertDialog error = awaitDialog();
		assertEquals("Could not reach the update server. Check the network and try again.", message(error));
	}
}
