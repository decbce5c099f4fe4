/*
 * Starts the app's process-wide objects in onCreate and exposes them through a static instance.
 * onCreate installs CrashHandler first, then sets up cookies, the download controller, the
 * formatter and the cipher, registers the device when AppUtils asks for it, loads config, watches
 * the config path, publishes sInstance, creates the remaining controllers and starts RepeatService
 * and call listening. onTerminate stops the service and the watcher. requestSessionToken posts to
 * the token endpoint and turns its JSON reply into a session id or a TokenRequestException.
 */
package jp.co.velmetia.android.melo.plus;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;

import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.common.util.DisplayNameFormatter;
import jp.co.velmetia.android.common.util.HttpUtil;
import jp.co.velmetia.android.melo.plus.control.CallStateMachine;
import jp.co.velmetia.android.melo.plus.control.NoticeManager;
import jp.co.velmetia.android.melo.plus.control.RingtoneController;
import jp.co.velmetia.android.melo.plus.download.CipherCrypt;
import jp.co.velmetia.android.melo.plus.download.DownloadController;
import jp.co.velmetia.android.melo.plus.download.TokenRequestException;
import jp.co.velmetia.android.melo.plus.service.CallStateListener;
import jp.co.velmetia.android.melo.plus.service.RepeatService;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.LogFileObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applicationクラス<br>
 * シングルトンクラス <br>
 * 
 */
public class MeloApplication extends Application {

	// シングルトンインスタンス
	private static MeloApplication sInstance = null;

	/**
	 * 自分のインスタンスを取得する
	 * 
	 */
	public static MeloApplication getInstance() {
		// Returns null until onCreate has run up to its sInstance assignment.
		return sInstance;
	}

	private NoticeManager settingsStore;

	private CallStateMachine preferenceStore;

	// ダウンロード管理クラス
	private DownloadController downloadManager;

	/**
	 * Computed once when the class loads, from AppUtils.getConfigFile(); it is the path the
	 * LogFileObserver watches.
	 */
	private static final String dataDirectory = AppUtils.getConfigFile().getPath();

	private LogFileObserver fileWatcher;

	private RingtoneController adManager;

	/**
	 * トークンリクエスト
	 * 
	 * @param tokenId
	 * @param prodId
	 * @param prog
	 * @param deviceId
	 * @return SessionId
	 * @throws TokenRequestException
	 */
	public final String requestSessionToken(final String tokenId,
			final String prodId, final String prog, final String deviceId)
			throws TokenRequestException {
		// Stays empty when the post or the parse fails before SessionId is read; e.g. a reply
		// without SessionId makes getString throw JSONException and this empty value is returned.
		String sessionId = "";
		// URL
		String URL_template = "%s://%s/token/gen.aspx?tokenId=%s&prodId=%s&prog=%s&deviceNm=%s";
		String url = String.format(URL_template, getString(R.string.url_scheme),
				getString(R.string.host),
				tokenId, prodId, prog,
				DeviceInfo.deviceName);

		// RequestBody
		String RequestBody_template = "mtiapp_deviceid=%s";
		String requestBody = String.format(RequestBody_template, deviceId);

		try {

			String jsonString = HttpUtil.post(url, requestBody);

			AppLog.log(this, "MeloApplication",
					"jsonString = " + jsonString);
			JSONObject resultDt = new JSONObject(jsonString);
			int ret = resultDt.getInt("Result");
			// SessionId is read before Result is checked, so an error reply carries it into the
			// exception, and a JSONException after this point returns the id already read.
			sessionId = resultDt.getString("SessionId");

			// 1以外はエラー
			if (ret != 1) {
				// Message and Url must exist in an error reply; if either is missing, getString
				// throws JSONException and the method returns the session id instead of throwing.
				throw new TokenRequestException(ret,
						resultDt.getString("Message"),
						resultDt.getString("Url"), sessionId);
			}
		} catch (JSONException ex) {

			return sessionId;

		} catch (IOException io) {

			return sessionId;

		}

		return sessionId;
	}

	/**
	 * ダウンロードマネージャ取得
	 */
	public final DownloadController getDownloadManager() {
		return downloadManager;
	}

	public final NoticeManager getSettingsStore() {
		return settingsStore;
	}

	public final CallStateMachine getPreferenceStore() {
		return preferenceStore;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		Log.v("MeloApplication", "onCreate");
		super.onCreate();

		Context con = getApplicationContext();
		// Installed first so failures in the rest of onCreate are captured; CrashHandler reads the
		// previous default handler in its constructor, before this call replaces it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(con));

		// クッキー
		CookieSyncManager.createInstance(this);

		// ダウンロード管理
		downloadManager = new DownloadController();

		DisplayNameFormatter.initialize(this);

		// Google Analyticsのトラッカー設定
		GoogleAnalyticsTracker.getInstance().a(getString(R.string.UA), this);

		CipherCrypt.getInstance().initialize(this);

		if (AppUtils.shouldShowStartDisplayPrompt(getApplicationContext())) {
			AppUtils.registerDevice(getApplicationContext());
		}

		// The loaded config is stored before the watcher starts on the config path.
		AppUtils.setConfig(AppUtils.loadConfig());
		fileWatcher = new LogFileObserver(dataDirectory,
				FileObserver.CREATE | FileObserver.MODIFY | FileObserver.DELETE);
		fileWatcher.startWatching();
		// Set after the watcher starts and before the remaining controllers are created.
		sInstance = this;

		settingsStore = new NoticeManager(this);
		preferenceStore = new CallStateMachine();

		startService(new Intent(this, RepeatService.class));

		CallStateListener.startListening();

		this.adManager = RingtoneController.getInstance(this);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		GoogleAnalyticsTracker.getInstance().d();
		stopService(new Intent(this, RepeatService.class));
		// The null check and reset keep a second onTerminate from stopping the watcher twice.
		if (fileWatcher != null) {
			fileWatcher.stopWatching();
			fileWatcher = null;
		}
	}
}
