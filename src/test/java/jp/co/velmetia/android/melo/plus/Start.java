package jp.co.velmetia.android.melo.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.valdadex.ReferrerSender;

import jp.co.velmetia.android.common.util.DeviceInfo;

import stubs.DeviceProviders;
import stubs.StandInServer;

/**
 * Starts the app the way a phone does, under Robolectric: the Application named in the manifest,
 * then the launcher activity, or the activity named by -Dactivity (with -Dextras=key=value,...),
 * on the phone model -Dmodel names, with its SD card in and its contacts and media providers.
 * Prints the screen's visible text and writes it as a PNG (-Dpng, default target/screen.png).
 * The stand-in servers of stubs/ serve stubs/data meanwhile. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private static StandInServer server;

	/** Up before the application starts, which reads the device-support server. */
	@BeforeClass
	public static void startServers() throws Exception {
		server = new StandInServer(new File("stubs/data")).start();
	}

	@AfterClass
	public static void stopServers() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		// A phone with its SD card in, of the model -Dmodel names (the app supports a list of models),
		// both before the Application is created; the referrer collector is the stand-in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceInfo.model = System.getProperty("model", DeviceInfo.model);
		ReflectionHelpers.setStaticField(ReferrerSender.class, "baseUrl", "http://127.0.0.1:" + StandInServer.PORT + "/collector");
		// The first call creates the Application; then the phone's contacts and media providers
		DeviceProviders.install();
		Intent intent = launchIntent();
		String extras = System.getProperty("extras", "");
		for (String pair : extras.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				if (value.matches("\\d+")) {
					intent.putExtra(pair.substring(0, eq), Integer.parseInt(value));
				} else {
					intent.putExtra(pair.substring(0, eq), value);
				}
			}
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Let background tasks post their results and the screen settle.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean dialogShown = dialog != null && dialog.isShowing();

		StringBuilder text = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), text);
		if (dialogShown) {
			collectText(dialog.getWindow().getDecorView(), text);
		}
		System.out.println("== " + activity.getClass().getName());
		System.out.print(text);

		File png = new File(System.getProperty("png", "target/screen.png"));
		writePng(activity.getWindow().getDecorView(), dialogShown ? dialog.getWindow().getDecorView() : null, png);
		System.out.println("== screen written to " + png.getAbsolutePath());
	}

	private static Intent launchIntent() {
		String name = System.getProperty("activity");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (name != null && !name.isEmpty()) {
			return intent.setClassName(RuntimeEnvironment.getApplication(), name);
		}
		intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("the manifest names no launcher activity: give -Dactivity=<class>");
		}
		return intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
	}

	private static void collectText(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), out);
			}
		}
	}

	private static void writePng(View screen, View dialog, File png) throws Exception {
		int width = 480;
		int height = 800;
		layout(screen, width, height, false);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		screen.draw(canvas);
		if (dialog != null) {
			canvas.drawColor(0x99000000);
			layout(dialog, width - 40, height, true);
			canvas.save();
			canvas.translate(20, (height - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
			canvas.restore();
		}
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void layout(View view, int width, int height, boolean wrapHeight) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, wrapHeight ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}
}
