package jp.co.velmetia.cookie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.task.SingleTaskRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/** The stand-in server, the SDK's per-process singletons made anew for each test, and a wait. */
public abstract class TrackingTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Application app;
	protected StandInServer server;

	@Before
	public void setUpTracking() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new StandInServer(folder.getRoot()).start();
		// A process holds these once; each test is a new process with a new Context.
		setStatic(DatabaseHelper.class, "instance", null);
		setStatic(SingleTaskRunner.class, "instance", null);
	}

	@After
	public void tearDownTracking() {
		server.stop();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static boolean offlineTaskDone() {
		try {
			Field field = SingleTaskRunner.class.getDeclaredField("instance");
			field.setAccessible(true);
			AsyncTask<?, ?, ?> runner = (AsyncTask<?, ?, ?>) field.get(null);
			return runner == null || runner.getStatus() == AsyncTask.Status.FINISHED;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper, while the SDK's tasks work in the background, until the condition holds. */
	protected void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !(condition.getAsBoolean() && offlineTaskDone()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean() && offlineTaskDone());
	}

	/** Rows waiting in the SDK's offline queue (mobylog.db). */
	protected int queued() {
		try (Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM offline_queue", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
