package jp.co.velmetia.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import java.util.List;

import jp.co.velmetia.cookie2.LsidCookieSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieTrackerTest extends TrackingTestSupport {

	@Test
	public void trackingIsOffUntilTheUserOptsInAndReadsBackEachChoice() {
		assertFalse(CookieTracker.isTrackingEnabled(app));
		CookieTracker.setTrackingEnabled(app, true);
		assertTrue(CookieTracker.isTrackingEnabled(app));
		CookieTracker.setTrackingEnabled(app, false);
		assertFalse(CookieTracker.isTrackingEnabled(app));
	}

	@Test
	public void eventIsQueuedWhileOptedOutAndSentWithTheNextOneAfterOptIn() throws Exception {
		new CookieTracker().sendEvent(app, "queuedEvent");
		await(() -> queued() == 1);
		assertEquals(0, server.posts().size());

		CookieTracker.setTrackingEnabled(app, true);
		new CookieTracker().sendEvent(app, "liveEvent");
		await(() -> server.posts().size() == 2 && queued() == 0);
		List<String> posts = server.posts();
		assertTrue(posts.get(0), posts.get(0).contains("\"ktr_url\":\"queuedEvent\""));
		assertTrue(posts.get(1), posts.get(1).contains("\"ktr_url\":\"liveEvent\""));
		assertTrue(server.requests().get(0).startsWith("/beacon"));
	}

	private String sendAfterDeepLink(String uri) throws Exception {
		CookieTracker.setTrackingEnabled(app, true);
		LsidCookieSetter.setLsidCookie(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), CookieManager.getInstance());
		new CookieTracker().sendEvent(app, "afterLink");
		await(() -> server.posts().size() == 1);
		return server.posts().get(0);
	}

	@Test
	public void deepLinksLsidAndMktidGoWithTheNextEvent() throws Exception {
		String post = sendAfterDeepLink("melo://top?lsid=L123&mktid=M45");
		assertTrue(post, post.contains("\"lsid\":\"L123\""));
		assertTrue(post, post.contains("\"APPLI-KIND\":\"M45\""));
	}
}
