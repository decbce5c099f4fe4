package jp.co.velmetia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.velmetia.cookie.CookieTracker;
import jp.co.velmetia.cookie.TrackingTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TLCPackageReplacedReceiverTest extends TrackingTestSupport {

	/**
	 * The system's broadcast. Robolectric registers manifest receivers by action alone, so one that
	 * carries data reaches them through the package manager's match of the manifest's filter.
	 */
	private void replaced(String pkg) throws Exception {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// The alarm's AlarmInitReceiver takes it too
		receivers.removeIf(r -> !r.activityInfo.name.equals(TLCPackageReplacedReceiver.class.getName()));
		assertEquals(1, receivers.size());
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
		receiver.onReceive(app, intent);
	}

	@Test
	public void replacingThisAppSendsTheUpdateEvent() throws Exception {
		CookieTracker.setTrackingEnabled(app, true);
		replaced(app.getPackageName());
		await(() -> server.posts().size() == 1);
		String post = server.posts().get(0);
		assertTrue(post, post.contains("\"EVENT\":\"2\"") && post.contains("ApplicationReplacedEvent"));
	}

	@Test
	public void replacingAnotherAppWhoseNameStartsWithThisOneSendsNothing() throws Exception {
		CookieTracker.setTrackingEnabled(app, true);
		replaced(app.getPackageName() + ".lite");
		replaced(app.getPackageName());
		// The SDK's tasks run one after another: when this one runs, both events have been handled.
		CountDownLatch handled = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(handled::countDown);
		assertTrue(handled.await(10, TimeUnit.SECONDS));
		await(() -> server.posts().size() == 1);
	}
}
