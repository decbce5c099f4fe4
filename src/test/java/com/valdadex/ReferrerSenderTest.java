package com.valdadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.HashMap;

import jp.co.velmetia.cookie.TrackingTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReferrerSenderTest extends TrackingTestSupport {

	@Before
	public void pointAtTheStandIn() {
		ReferrerSender.baseUrl = "http://127.0.0.1:" + StandInServer.PORT + "/collector";
		// The services the application started at its own start
		shadowOf(app).clearStartedServices();
	}

	/** Plays the system: hands the next intent a sender started to the service, as startService does. */
	private String deliverNextStartedService() throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 300 && intent == null; i++) {
			intent = shadowOf(app).getNextStartedService();
			Thread.sleep(20);
		}
		assertNotNull(intent);
		Robolectric.buildService(ReferrerService.class, intent).create().startCommand(0, 1);
		return intent.getAction();
	}

	private HashMap unsent() {
		return new ReferrerDatabase(app).queryUnsentReferrer(app.getPackageName());
	}

	@Test
	public void bootIsReportedToTheCollectorAndTheRecordMarkedSent() throws Exception {
		new ReferrerSender(app).start();
		assertEquals("com.valdadex.action.APP_BOOTED", deliverNextStartedService());
		assertEquals("com.valdadex.action.SEND_COMPLETED", deliverNextStartedService());
		String post = server.posts().get(0);
		assertTrue(post, post.contains("pkgname=" + app.getPackageName()) && post.contains("first_install=1"));
		assertTrue(unsent().isEmpty());
	}

	@Test
	public void aRejectedPostMarksNothingAndTheNextBootPostsTheSameRecord() throws Exception {
		server.answerPosts(200, "busy");
		new ReferrerSender(app).start();
		deliverNextStartedService();
		assertEquals("com.valdadex.action.SEND_FAILED", deliverNextStartedService());
		String date = (String) unsent().get("date");
		assertNotNull(date);

		server.answerPosts(200, "correct!");
		new ReferrerSender(app).start();
		deliverNextStartedService();
		assertEquals("com.valdadex.action.SEND_COMPLETED", deliverNextStartedService());
		assertEquals(server.posts().get(0), server.posts().get(1));
		assertTrue(unsent().isEmpty());
	}
}
