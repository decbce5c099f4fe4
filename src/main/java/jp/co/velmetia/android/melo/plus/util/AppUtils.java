/*
 * Collects the app's static helpers: reading and writing default shared preferences, deciding from
 * device model, carrier and preference flags which ringtone and mail features apply, pointing a
 * MediaPlayer at stored, copied or decrypted audio, showing dialogs and error notifications, and
 * reading a properties file on external storage. Carrier decisions go through getCarrierId, which
 * puts two preference overrides ahead of the device value. Many feature checks compare string
 * preferences with "true", and registerDevice passes a server response to SupportSettingsImporter
 * along with those same default preferences. The static config is only read once setConfig has
 * stored it, and getPriority, shouldSkipRingtoneService and isMelodyAppInstalled all depend on it.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import jp.co.velmetia.android.common.contacts.GroupRepositoryFactory;
import jp.co.velmetia.android.common.contacts.PersonSourceFactory;
import jp.co.velmetia.android.common.model.ContactInfo;
import jp.co.velmetia.android.common.util.AppLog;
import jp.co.velmetia.android.common.util.DeviceInfo;
import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.cursor.CursorFactory;
import jp.co.velmetia.android.melo.plus.download.DownloadCipher;
import jp.co.velmetia.android.melo.plus.download.UrlHelper;

/**
 * アプリケーションの共通のメソッドを提供します.
 */
public class AppUtils {

	/** 除外パッケージの優先順位用データ. */
	private static HashMap packagePriorities;

	/** 除外パッケージリスト. */
	private static ArrayList preferredPackages = new ArrayList();

	/** プロパティ値. */
	private static Properties config;

	static {
		// Order matters: shouldSkipRingtoneService walks this list front to back and stops at the
		// running package, so only entries listed before it can make it skip.
		preferredPackages.add("jp.co.velmetia.android.melo.plus");
		preferredPackages.add("jp.co.velmetia.android.melo.lite");
		preferredPackages.add("jp.co.velmetia.android.melo.ausmart");
		preferredPackages.add("jp.co.velmetia.android.melo.plus.stg");
		preferredPackages.add("jp.co.velmetia.android.melo.lite.stg");
		preferredPackages.add("jp.co.velmetia.android.melo.ausmart.stg");

		// Production packages get higher numbers than their staging builds, and the list is not
		// fully mirrored here: the two ausmart packages have no entry.
		packagePriorities = new HashMap<String, Integer>();
		packagePriorities.put("jp.co.velmetia.android.melo.plus", 5);
		packagePriorities.put("jp.co.velmetia.android.melo.lite", 4);
		packagePriorities.put("jp.co.velmetia.android.melo.plus.stg", 2);
		packagePriorities.put("jp.co.velmetia.android.melo.lite.stg", 1);
	}

	/**
	 * インスタンス化不可能なクラス.
	 */
	protected AppUtils() {
		// Throwing here makes any instance, including one from a subclass, impossible, so every
		// member must stay static.
		throw new UnsupportedOperationException();
	}

	/**
	 * ユーザごとに選択された選択色を取得します.
	 * 
	 * @param context {@link Context}
	 * @return 選択色の整数値
	 */
	public static int getSelectedColor(Context context) {
		// The value 0 is returned when no color has been saved by setSelectedColor.
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		return spref.getInt("selectedColor", 0);
	}

	/**
	 * キャリアメールを利用する種別であるかを判定します.
	 * 
	 * @param context {@link Context}
	 * @return 判定
	 */
	public static boolean usesCarrierMail(Context context) {

		// Only three of the seven mail types count as carrier mail. All other types, including the
		// NON_SUPPORTED that getCarrierMailType returns early when support is switched off, leave
		// the result false.
		CarrierMailType type = getCarrierMailType(context);

		boolean usesCarrierMail = false;

		switch (type) {
			case SP_MODE_FOR_OTHER:
			case AU_CARRIER_MAIL:
			case EMOBILE_MAIL:
				usesCarrierMail = true;
				break;
			case SP_MODE_FOR_XPERIA:
				break;
			case S_MAIL:
				break;
			case WAPPUSH_CARRIER_MAIL:
				break;
			case NON_SUPPORTED:
				break;
		}

		return usesCarrierMail;
	}

	/**
	 * 渡されたリストの中で最初にインストールされているパッケージを取得します.
	 * 
	 * @param packageNames 除外リスト
	 * @param context {@link Context}
	 * @return 除外対象
	 */
	private static PackageInfo findInstalledPackage(List packageNames, Context context) {

		// Stays null until a lookup succeeds. A failed lookup throws before assigning, so a null
		// here always means no listed package has been found yet.
		PackageInfo installedPackage = null;
		for (int i = 0; i < packageNames.size(); i++) {
			// Any lookup failure is swallowed so the loop moves on to the next name. A name
			// missing from the package manager is logged, any other failure is ignored.
			try {
				// インストールチェック
				installedPackage = context.getPackageManager().getPackageInfo(
						(String) packageNames.get(i), 0);
				// デバッグ用
				Log.i("AppUtils", "packagename:" + (String) packageNames.get(i) + ">>"
						+ installedPackage.toString());
			} catch (PackageManager.NameNotFoundException e) {
				// とりあえずログ出力のみ
				Log.i("AppUtils", "packagename:" + (String) packageNames.get(i) + ">>"
						+ e.toString());
			} catch (Exception e) {
				// とりあえず無視
			}
			// Returns the first installed package in list order. For example, with the production
			// and staging names of one app both installed, the production entry, listed first,
			// wins.
			if (installedPackage != null) {
				return installedPackage;
			}
		}
		// An empty list or a list with nothing installed gives null.
		return null;
	}

	/**
	 * 一時ファイルを準備します.
	 * 
	 * @param info {@link ContactInfo}
	 * @param context {@link Context}
	 * @return {@link File}
	 */
	private static File prepareTempMediaFile(ContactInfo info, Context context) {
		// Stays null until createTempFile succeeds, so the catch blocks can pass it to deleteFile,
		// which accepts null.
		File file = null;
		FileOutputStream fos = null;
		try {
			byte[] buf = null;

			// Paths containing /mastertones/ go through full decryption; every other path is read
			// as a scrambled file. Both calls return the whole clear audio in memory.
			if (info.filePath.contains("/mastertones/")) {
				buf = DownloadCipher.getInstance().decryptFile(info.filePath, context);
			} else {
				buf = DownloadCipher.getInstance().readScrambledFile(info.filePath, context);
			}
			// A null buffer from either cipher call would throw a NullPointerException here, which
			// falls into the generic catch below and turns into an UnsupportedOperationException.
			int bufSize = buf.length;
			// The temp file goes in the app's private files directory, and deleteOnExit only
			// removes it when the process ends, so the caller of setPlayerSource should delete it
			// sooner.
			file = File.createTempFile("tmp", "mp4", context.getFilesDir());
			file.deleteOnExit(); // プロセス終了時に削除される
			fos = new FileOutputStream(file);
			fos.write(buf, 0, bufSize);
			fos.flush();
		} catch (FileNotFoundException e) {
			// File-not-found and other IO errors are reported through two logs and a notification,
			// and then null is returned, which setPlayerSource turns into an IOException.
			AppLogger.logMessageWithError("AppUtils", "E04", e);
			AppLog.logError(context, "AppUtils", "file not found error ", e);
			AppUtils.showErrorNotification(context, context.getString(R.string.msg_title_error), context
					.getString(R.string.err_ringingfile_read), context
					.getString(R.string.err_ringingfile_read), e);
			AppUtils.deleteFile(file);
			file = null;
		} catch (IOException e) {
			AppLogger.logMessageWithError("AppUtils", "E04", e);
			AppLog.logError(context, "AppUtils", "MediaPlayer error ", e);
			AppUtils.showErrorNotification(context, context.getString(R.string.msg_title_error), context
					.getString(R.string.err_ringingfile_read), context
					.getString(R.string.err_ringingfile_read), e);
			AppUtils.deleteFile(file);
			file = null;
		} catch (Exception e) {
			// Any other failure, such as a decryption error, is reported in the same way, but the
			// method throws instead of returning null, so callers see an unchecked exception.
			AppLogger.logMessageWithError("AppUtils", "E05", e);
			AppLog.logError(context, "AppUtils", "file error ", e);
			AppUtils.showErrorNotification(context, context.getString(R.string.msg_title_error), context
					.getString(R.string.err_ringingfile_decrypt), context
					.getString(R.string.err_ringingfile_decrypt), e);
			AppUtils.deleteFile(file);
			throw new UnsupportedOperationException("暗号化した楽曲から復号化できません！", e);
		} finally {
			// Closing can still fail after the write. In that case the half-written file is
			// deleted and null is returned, even if no earlier error happened.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				AppUtils.deleteFile(file);
				file = null;
				AppLog.logError(context, "AppUtils", "file error ", e);
			}
		}
		return file;
	}

	/**
	 * ダウンロード先のディレクトリのパスを返す.
	 * 
	 * @return パス
	 */
	public static String getDownloadDir() {

		// For the model string sdk the download directory is the storage root itself. On every
		// other model it is a download subfolder, for example /sdcard/download when the root is
		// /sdcard.
		if (DeviceInfo.model.equals("sdk")) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "download";
		}
	}

	/**
	 * バージョンを取得します.
	 * 
	 * @param context {@link Context}
	 * @return バージョン
	 */
	public static String getVersionName(Context context) {

		String versionName;
		try {
			// Reads this package's own info, so the name-not-found branch only runs if the package
			// manager cannot see the running app. The result is then null.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.logError(context, "AppUtils", e.toString(), e);
			versionName = null;
		}
		return versionName;
	}

	/**
	 * プリファレンスから設定値を取得します.
	 * 
	 * @param context {@link Context}
	 * @param key キー
	 * @return 設定値
	 */
	private static String getPrefString(Context context, String key) {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		// The fallback noData matches no mode code or true/false string, so a missing key behaves
		// like "unsupported" or "unknown" in every caller.
		return spref.getString(key, "noData");
	}

	/**
	 * プリファレンス設定値を取得します.<br>
	 * 値がない場合、既定値が返却されます.
	 * 
	 * @param context {@link Context}
	 * @param key キー
	 * @param defaultValue 設定値
	 * @return プリファレンス設定値
	 */
	public static String getPrefStringOrDefault(Context context, String key,
			String defaultValue) {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		return spref.getString(key, defaultValue);
	}

	/**
	 * 引数のURIの値を設定します.<br>
	 * 暗号化の場合は、復号化処理を実施し、プレイヤーのデータソースに設定します
	 * 
	 * @param context {@link Context}
	 * @param uri URI
	 * @param player {@link MediaPlayer}
	 * @return 一時ファイル、ストリーム({@link ValuePair})
	 * @throws IOException IO例外
	 */
	public static ValuePair setPlayerSource(Context context, Uri uri, MediaPlayer player)
			throws IOException {
		File tmp = null;
		FileInputStream fis = null;

		// The content URI is resolved to a stored entry first. A missing row or a row with no file
		// path is reported as FileNotFoundException before the player is touched.
		ContactInfo userInfo = CursorFactory.loadEntry(uri, context.getContentResolver());
		if (userInfo == null || userInfo.filePath == null) {
			throw new FileNotFoundException("DBにaudio情報が存在しておりません");
		}
		// There are three cases. Paths ending in .drm are decoded into a temp file, paths
		// containing /nondrm/ are themselves URIs to another entry whose file is copied, and
		// anything else is handed straight to the player.
		if (userInfo.filePath.endsWith(".drm")) {
			if (!new File(userInfo.filePath).exists()) {
				throw new FileNotFoundException("楽曲ファイル存在しておりません");
			}
			// A null here means decryption hit an IO error that was already reported, so it
			// becomes a checked IOException for the caller.
			tmp = prepareTempMediaFile(userInfo, context);
			if (tmp == null) {
				throw new IOException("一時ファイル再生出来ません");
			}
			fis = new FileInputStream(tmp);
			// The player reads through the stream's descriptor, so fis must stay open until the
			// data source is prepared. That is why it is returned rather than closed.
			player.setDataSource(fis.getFD());
		} else if (userInfo.filePath.contains("/nondrm/")) {
			ContactInfo userInfoNonDrm = CursorFactory.loadEntry(Uri.parse(userInfo.filePath),
					context.getContentResolver());
			// Unlike the first lookup, a non-null entry with a null filePath is not screened out
			// here, and new File(null) throws a NullPointerException.
			if (userInfoNonDrm == null || !new File(userInfoNonDrm.filePath).exists()) {
				throw new FileNotFoundException("Non-DRM曲ファイル存在しておりません");
			}
			// The plain file is copied into private storage rather than played in place, and the
			// copy's stream is handed to the player like the decrypted case.
			tmp = copyToTempFile(userInfoNonDrm.filePath, context);
			fis = new FileInputStream(tmp);
			player.setDataSource(fis.getFD());
		} else {
			player.setDataSource(context, uri);
		}

		// In the plain-URI branch both members are null. Otherwise the caller owns an open stream
		// to close and a temp file to delete.
		return new ValuePair(tmp, fis);
	}

	/**
	 * メッセージダイアログを表示します.
	 * 
	 * @param context {@link Context}
	 * @param message メッセージ
	 * @param method {@link Runnable}
	 */
	public static void showMessageDialog(Context context, String message, Runnable method) {
		// The Runnable is passed to RunnableConfirmListener for the OK button. The dialog has no
		// negative button.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(context.getString(R.string.btn_txt_ok),
				new RunnableConfirmListener(method)).create().show();
	}

	/**
	 * 確認ダイアログを表示します.
	 * 
	 * @param context {@link Context}
	 * @param message メッセージ
	 * @param onConfirm 成功条件
	 * @param onCancel キャンセル処理
	 */
	public static void showConfirmDialog(Context context, String message, Runnable onConfirm,
			Runnable onCancel) {

		// The confirm Runnable is attached to the OK button and the cancel Runnable only to
		// dismissal by back or outside touch. There is no separate cancel button.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
		builder.setPositiveButton(context.getString(R.string.btn_txt_ok),
				new RunnableNegativeListener(onConfirm));
		builder.setOnCancelListener(new RunnableCancelListener(onCancel));
		builder.create().show();
	}

	/**
	 * エラー発生時にダイアログを表示します.
	 * 
	 * @param context {@link Context}
	 * @param message メッセージ
	 * @param method class
	 * @param t Throwable
	 */
	public static void showErrorDialog(Context context, String message, Runnable method,
			Throwable t) {

		// The error log file is written before the dialog is built, even when t is null, so every
		// call re-dumps logcat into exception.txt.
		writeErrorLog(context, t, "exception.txt");

		TextView textView = new TextView(context);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// The message is parsed as HTML, and LinkMovementMethod makes any links in it clickable,
		// so the text must be HTML-safe. For example, a bare < must be escaped.
		textView.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
		textView.setTextSize(20.0F);

		new AlertDialog.Builder(context).setPositiveButton(context.getString(R.string.btn_txt_ok),
				new RunnableClickListener(method)).setView(textView).setTitle(
				context.getString(R.string.msg_title_error)).create().show();
	}

	/**
	 * エラー発生時に通知を表示します.
	 * 
	 * @param context {@link Context}
	 * @param title タイトル
	 * @param ticker ティッカー
	 * @param message メッセージ
	 * @param t Throwable
	 */
	public static void showErrorNotification(Context context, String title, String ticker,
			String message, Throwable t) {

		writeErrorLog(context, t, "exception.txt");

		Intent destIntent;
		destIntent = new Intent(Intent.ACTION_VIEW);
		destIntent.setData(Uri.parse(context.getString(R.string.build_schema) + "://"
				+ context.getString(R.string.build_authority)
				+ context.getString(R.string.build_apppath_error)));

		// Request code 0 and no flags mean repeated calls reuse the same PendingIntent identity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, destIntent, 0);
		NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.icon, ticker, System.currentTimeMillis());
		noti.setLatestEventInfo(context, title, message, contentIntent);
		// Notification id 0 is fixed, so each new error replaces the previous one instead of
		// stacking.
		mgr.notify(0, noti);
	}

	/**
	 * エラー発生時のエラーログを出力します.
	 * 
	 * @param context {@link Context}
	 * @param t Throwable
	 * @param fileName ファイル名
	 */
	public static void writeErrorLog(Context context, Throwable t, String fileName) {

		Log.v("AppUtils", "@@@@@@ start");

		// The file starts with the ringing_info value from the private ringing preferences, or
		// nodata when it is unset, followed by a blank line.
		String ringingInfo = context.getSharedPreferences("ringing", Context.MODE_PRIVATE)
				.getString("ringing_info", "nodata");
		StringBuffer buf = new StringBuffer();
		String pkgName = context.getPackageName();
		// The log goes to <storage root>/<package>/<fileName>. mkdir creates only that one level,
		// and a failure is not checked; a missing directory makes the FileOutputStream throw,
		// which the IOException catch logs.
		String destDir = Environment.getExternalStorageDirectory().getPath();
		String path = destDir + File.separator + pkgName;
		String errorfile = destDir + File.separator + pkgName + File.separator + fileName;
		File directory = new File(path);
		directory.mkdir();
		File fileLog = new File(errorfile);

		Process process = null;
		BufferedReader reader = null;

		try {

			buf.append(ringingInfo);
			buf.append("\n");
			buf.append("\n");

			// Runs logcat -d -v time, which dumps the current buffer with timestamps and exits, so
			// the read loop ends once the dump is finished.
			List<String> command = new ArrayList<String>();
			command.add("logcat");
			command.add("-d");
			command.add("-v");
			command.add("time");
			process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

			String line = null;
			while ((line = reader.readLine()) != null) {
				buf.append(line);
				buf.append("\n");
			}
			// With a null Throwable only preference info and logcat are written. Otherwise the
			// full stack trace is added at the end.
			if (t != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				t.printStackTrace(pw);
				pw.close();
				buf.append(sw.toString());
			}

			// FileOutputStream without append overwrites the file, so only the latest error is
			// kept.
			PrintWriter pw = new PrintWriter(new FileOutputStream(fileLog));
			pw.write(buf.toString());
			pw.close();

		} catch (IOException e) {
			Log.e("AppUtils", "write error log failed", e);
		} finally {
			// The reader is closed and the logcat process destroyed whether the write succeeded or
			// not.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("AppUtils", "reader close error", e);
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		Log.v("AppUtils", "@@@@@@ end");
	}

	/**
	 * 引数のファイルを削除します.
	 * 
	 * @param file 対象ファイル
	 */
	public static void deleteFile(File file) {
		// A null or already missing file is ignored. The boolean result of delete is discarded.
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * 優先順設定値を保存します.
	 * 
	 * @param savedPriority 設定データ
	 */
	public static void savePriority(String savedPriority) {
		// getConfigFile creates an empty file if needed, so the read normally succeeds. If it does
		// fail, the error is logged and the write still goes ahead, replacing the file with just
		// Priority.
		File extConfigFile = getConfigFile();
		Properties config = new Properties();
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(extConfigFile));
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			Log.e("AppUtils", "config read error", ex);
		}
		// Existing keys are loaded first so only Priority changes on disk. The static config used
		// by getPriority is not updated here, so a fresh loadConfig and setConfig are needed for
		// the new value to take effect.
		config.put("Priority", savedPriority);
		try {
			FileOutputStream out = new FileOutputStream(extConfigFile);
			try {
				config.save(out, "");
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			Log.e("AppUtils", "write error", e);
		} catch (IOException e) {
			Log.e("AppUtils", "write error", e);
		}
	}

	/**
	 * URLを開きます.
	 * 
	 * @param url URL
	 * @param context {@link Context}
	 */
	public static void openUrl(String url, Context context) {
		// An unparsable string or no activity for the VIEW intent makes startActivity throw, and
		// that is not caught here.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	/**
	 * プロパティ値を設定します.
	 * 
	 * @param config プロパティ値
	 */
	public static void setConfig(Properties config) {
		// Must be called before getPriority or the other config readers. Until then they get an
		// empty string, because the null config throws inside getConfigValue and is caught there.
		AppUtils.config = config;
	}

	/**
	 * プリファレンスの対応状況の設定値をリセットします.
	 * 
	 * @param flag 無効にするかどうか
	 * @param context {@link Context}
	 */
	public static void resetPreferencesUpdFlag(boolean flag, Context context) {
		SharedPreferences eSpref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = eSpref.edit();
		// The flag argument does not change what is stored: false is written every time, and
		// shouldShowStartDisplayPrompt then returns true.
		editor.putBoolean("supportPreferencesUpdFlg", false);
		editor.commit();
	}

	/**
	 * 設定項目によって、通知を表示する必要があるかどうかを判断します.
	 * 
	 * @param context {@link Context}
	 * @param appRingtoneType アプリリングトーン種別
	 * @return 表示する必要があるかどうか
	 */
	public static boolean shouldShowNotification(Context context, int appRingtoneType) {

		boolean result = false;
		// The support mode is read as a raw string, so a missing key (noData) matches none of the
		// three modes below.
		String spModeSetting = getPrefString(context, "supportCarriermail");

		if (MailSupportMode.SUPPORTED_NOTIFICATION.getCode().equals(spModeSetting)
				|| MailSupportMode.NOT_SUPPORTED_NOTIFICATION.getCode().equals(spModeSetting)
				|| MailSupportMode.NOT_SURVEY.getCode().equals(spModeSetting)) {
			// Only type 700 can show the notification, and only when the carrier-mail mode is one
			// of the notification or not-surveyed codes. For example, mode SUPPORTED with type 700
			// still gives false.
			if (appRingtoneType == 700) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 処理対象のアプリかどうかを判定します.<br>
	 * 
	 * この処理によって、複数のアプリをインストールした場合に対応。<br>
	 * Extraのデータにクラス名を保持させ、処理対象のクラスが当てはまるかを判定します.
	 * 
	 * @param context {@link Context}
	 * @param appRingtoneType アプリリングトーン種別
	 * @param callerIntent リクエスト元 {@link Intent}
	 * @return 処理対象の有無
	 */
	public static boolean handleProcessTarget(Context context, int appRingtoneType,
			Intent callerIntent) {

		boolean result = false;

		// Several app variants can receive the same broadcast, so the Intent names its intended
		// receiver class in the processTarget extra. Only the context whose runtime class name
		// matches handles it.
		if (callerIntent != null) {
			if (context.getClass().getName().equals(
					callerIntent.getStringExtra("processTarget"))) {

				Uri uri = callerIntent.getData();
				if (uri == null) {
					return result;
				}
				// Only the low 16 bits choose the case. For example, 65636 (0x10064) masks to 100
				// and sets the ringtone.
				appRingtoneType = appRingtoneType & 0xffff;
				// The offset extra, default 0, is passed on as the position argument to every
				// RingtoneUtils setter below.
				int order = callerIntent.getIntExtra("offset", 0);

				// 連絡先・グループ選択からの戻りは元のリクエストコードで処理する
				if (appRingtoneType == 1400
						|| appRingtoneType == 1300) {
					// Results from contact or group pickers carry the original request code in an
					// extra. A missing extra gives -1, which matches no case, so the method
					// returns false.
					appRingtoneType = callerIntent.getIntExtra("requestCode", -1);
				}

				switch (appRingtoneType) {
					case 100: // 着信音
						RingtoneUtils.setDefaultRingtone(context, uri, order);
						Toast
								.makeText(context, R.string.msg_set_ringtone, Toast.LENGTH_LONG)
								.show();
						result = true;
						break;

					case 500: // Gmail
						RingtoneUtils.setGmailRingtone(context, uri, order);
						Toast.makeText(context, R.string.msg_set_gmail_notification,
								Toast.LENGTH_LONG).show();

						result = true;
						break;

					case 400: // メール
						RingtoneUtils.setDefaultMailRingtone(context, uri, order);
						Toast.makeText(context, R.string.msg_set_notification, Toast.LENGTH_LONG)
								.show();
						result = true;
						break;
					// Types 900 and 700 go through the same setter and toast, which puts the
					// carrier name in front of the shared mail message.
					case 900:
						RingtoneUtils.setSpModeRingtone(context, uri, order);
						String spMailNotiMsg = context.getString(R.string.msg_q_set_mail);
						Toast.makeText(context, getCarrierName(context) + spMailNotiMsg,
								Toast.LENGTH_LONG).show();

						result = true;
						break;
					case 700:
						RingtoneUtils.setSpModeRingtone(context, uri, order);
						String notiMsg = context.getString(R.string.msg_q_set_mail);
						Toast.makeText(context, getCarrierName(context) + notiMsg, Toast.LENGTH_LONG)
								.show();
						result = true;
						break;

					case 600: // SMS
						RingtoneUtils.setSmsRingtone(context, uri, order);
						// On carriers handled as KDDI, including the preference override, a
						// different toast text is chosen for this case.
						if (isKddiCarrier(context)) {
							Toast.makeText(context, R.string.msg_set_sms_without_vib,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, R.string.msg_set_sms, Toast.LENGTH_LONG).show();
						}
						result = true;
						break;

					case 1500: { // グループ
						// A missing groupId extra gives 0, so the URI is built for id 0. An empty
						// string is passed for the last setter argument, whereas the person cases
						// pass a looked-up key.
						Uri uriGrp = GroupRepositoryFactory.getContentUriById(callerIntent
								.getLongExtra("groupId", 0));
						RingtoneUtils.setContactRingtone(context, uriGrp, uri, order, "");
						Toast.makeText(
								context,
								context.getString(R.string.msg_set_ringtone_to_group, callerIntent
										.getStringExtra("groupName")), Toast.LENGTH_LONG).show();
						result = true;
						break;
					}

					case 1600: { // 個人
						Uri uriPerson = PersonSourceFactory.buildPersonUri(callerIntent
								.getLongExtra("personId", 0));
						RingtoneUtils.setContactRingtone(context, uriPerson, uri, order,
								RingtoneUtils.getLookupKey(context, uriPerson));
						Toast.makeText(
								context,
								context.getString(R.string.msg_set_ringtone_to_dest, callerIntent
										.getStringExtra("personName")), Toast.LENGTH_LONG).show();
						result = true;
						break;
					}

					case 1700: { // 複数の連絡先
						Uri data = callerIntent.getData();
						// data is the same Intent data already checked non-null above, so this
						// block always runs. A missing or empty personIds extra skips the loop but
						// still shows the toast.
						if (data != null) {
							int requestCode = callerIntent.getIntExtra("offset", 0);

							String personIds = callerIntent.getStringExtra("personIds");
							if (personIds != null && !"".equals(personIds)) {

								// Ids are comma-separated, for example "12,34" sets two contacts.
								// A non-numeric part makes Long.parseLong throw
								// NumberFormatException out of this method after the earlier ids
								// have already been updated.
								String[] personIdArr = personIds.split(",");

								for (String personId : personIdArr) {

									Uri uriCont = PersonSourceFactory.buildPersonUri(Long
											.parseLong(personId));
									RingtoneUtils.setContactRingtone(context, uriCont, data,
											requestCode, RingtoneUtils.getLookupKey(context, uriCont));

								}
							}
							Toast.makeText(context, R.string.msg_set_ringtone_each_person,
									Toast.LENGTH_LONG).show();
						}
						result = true;
						break;
					}

					case 1800: { // アプリ通知

						// The nested notice type comes from its own extra, defaulting to -1, and
						// is passed unchanged to the setter.
						int appNotiType = callerIntent.getIntExtra("appRingtoneType", -1);
						RingtoneUtils.setAppNoticeRingtone(context, uri, appNotiType, order);
						Toast.makeText(context, R.string.msg_set_app_ringtone, Toast.LENGTH_LONG)
								.show();

						result = true;
						break;
					}
				}

			}

		}

		return result;
	}

	/**
	 * バージョンコードを取得します.
	 * 
	 * @param context {@link Context}
	 * @return バージョンコード
	 */
	public static int getVersionCode(Context context) {
		// -1 marks a failed lookup. GET_ACTIVITIES is requested, but only versionCode is used.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			// 無視
		}
		return versionCode;
	}

	/**
	 * プロパティ値を取得します.
	 * 
	 * @param key キー
	 * @return プロパティ値
	 */
	private static String getConfigValue(String key) {
		// A null config makes config.get throw, which the generic catch turns into an empty
		// string, so callers never get null, only "" or the stored text.
		Properties config = AppUtils.config;
		String value = "";
		try {
			if (config.get(key) != null) {
				value = config.get(key).toString();
			}
		} catch (Exception ex) {
			Log.e("AppUtils", "config read error", ex);
		}
		return value;
	}

	/**
	 * サーバーのURLを作成します.
	 * 
	 * @param restOfPath パス
	 * @param context {@link Context}
	 * @return サーバーのURL
	 */
	public static String buildServerUrl(String restOfPath, Context context) {
		return String.format("%s://%s/%s", context.getString(R.string.build_phone_server_scheme),
				context.getString(R.string.build_base_domain), restOfPath);
	}

	/**
	 * アプリ設定画面のトップで選択していたkey値を保存します.
	 * 
	 * @param context {@link Context}
	 * @param key トップ画面の選択key
	 */
	public static void setSettledTopUI(Context context, int key) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("settledTopUI", key);
		editor.commit();
	}

	/**
	 * アラートダイアログを表示します.
	 * 
	 * @param contextGiven {@link Context}
	 * @param messageBody メッセージ
	 * @param onClick {@link Runnable}
	 */
	public static void showAlertDialog(Context contextGiven, String messageBody, Runnable onClick) {

		// Goes through showErrorDialog with a null Throwable, so it still writes exception.txt and
		// uses the error title, and the message is parsed as HTML.
		showErrorDialog(contextGiven, messageBody, onClick, (Throwable) null);
	}

	/**
	 * プリファレンスに値を設定します.
	 * 
	 * @param context {@link Context}
	 * @param key キー
	 * @param value 値
	 */
	public static void putPrefString(Context context, String key, String value) {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = spref.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * SH-10B/IS01以外であることを判断します.
	 * 
	 * @return 判定
	 */
	public static boolean isNotShModel() {
		// Same test as isNotIsModel: true unless the model is one of the two listed.
		return !DeviceInfo.model.equals("SH-10B")
				&& !DeviceInfo.model.equals("IS01");
	}

	/**
	 * ファイルを一時ファイルにコピーします.
	 * 
	 * @param filepath ファイルパス
	 * @param context {@link Context}
	 * @return ファイル
	 * @throws IOException IO例外
	 */
	private static File copyToTempFile(String filepath, Context context) throws IOException {
		File tmp;
		File f = new File(filepath);
		// The file is read into one array sized from length(), so the file must fit in an int and
		// in memory.
		int size = (int) f.length();
		byte[] buf = new byte[size];
		FileInputStream fis = new FileInputStream(f);
		try {
			// A single read call fills the buffer, and the full buffer length is written below
			// whatever count that read returns.
			fis.read(buf, 0, size);
		} finally {
			fis.close();
		}
		// As with decrypted audio, the copy lives in the private files directory and is only
		// removed at process exit unless the caller deletes it.
		tmp = File.createTempFile("tmp", "mp4", context.getFilesDir());
		tmp.deleteOnExit(); // プロセス終了時に削除される
		FileOutputStream fos = new FileOutputStream(tmp);
		try {
			fos.write(buf, 0, buf.length);
			fos.flush();
		} finally {
			fos.close();
		}
		return tmp;
	}

	/**
	 * パッケージ名を取得します.
	 * 
	 * @param context {@link Context}
	 * @return パッケージ名
	 */
	public static String getPackageName(Context context) {

		PackageInfo packageInfo = null;
		String pkgname = null;
		try {
			// Looks up this app's own package name, so the result normally equals
			// context.getPackageName(). On failure it is null, and isStagingBuild would then throw
			// a NullPointerException.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			pkgname = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			// 無視
		}
		return pkgname;
	}

	/**
	 * SO-01Bのモデルの確認<br>
	 * 
	 * @return 判定
	 */
	public static boolean isSo01bModel4() {
		// Requires both the model string and an SDK version of exactly 4.
		return (DeviceInfo.model.equals("SO-01B") && (DeviceInfo.sdkVersion == 4));
	}

	/**
	 * 選択色を設定します.
	 * 
	 * @param context {@link Context}
	 * @param selectedColor 選択色
	 * @return 設定結果
	 */
	public static boolean setSelectedColor(Context context, int selectedColor) {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = spref.edit();
		edit.putInt("selectedColor", selectedColor);
		return edit.commit();
	}

	/**
	 * 設定画面のリンクを表示します.
	 * 
	 * @param context {@link Context}
	 */
	public static void showAboutDialog(Context context) {
		final String version = getVersionName(context);

		View v = LayoutInflater.from(context).inflate(R.layout.about, null);
		((TextView) v.findViewById(R.id.aboutVersionValue)).setText(version);
		((TextView) v.findViewById(R.id.aboutUsageLink)).setOnClickListener(new OpenHelpClickListener(
				context));
		((TextView) v.findViewById(R.id.aboutInformationLink))
				.setOnClickListener(new CombinedMessageClickListener(context));
		((TextView) v.findViewById(R.id.aboutJpLicenseLink))
				.setOnClickListener(new NoticeClickListener(context));
		((TextView) v.findViewById(R.id.aboutImportantLink))
				.setOnClickListener(new WarningClickListener(context));
		((TextView) v.findViewById(R.id.aboutLocalLicenseLink))
				.setOnClickListener(new ConvertedMessageClickListener(context));

		new AlertDialog.Builder(context).setIcon(R.drawable.icon).setTitle(
				context.getString(R.string.menu_about)).setView(v).setPositiveButton(
				R.string.btn_txt_ok, new NoOpClickListener()).create().show();
	}

	/**
	 * モデルがSO-01B、SO-01C、SO-02C、SO-03C、SO-01Dのいずれかであるかを判断します.
	 * 
	 * @return 判定
	 */
	public static boolean isSoModel() {

		// The same five model strings decide the SP_MODE_FOR_XPERIA choice in getCarrierMailType.
		return DeviceInfo.model.equals("SO-01B") || DeviceInfo.model.equals("SO-01C")
				|| DeviceInfo.model.equals("SO-02C") || DeviceInfo.model.equals("SO-03C")
				|| DeviceInfo.model.equals("SO-01D");

	}

	/**
	 * IS01/SH-10B以外であることを判断します.
	 * 
	 * @return 判定
	 */
	public static boolean isNotIsModel() {
		return !DeviceInfo.model.equals("SH-10B")
				&& !DeviceInfo.model.equals("IS01");
	}

	/**
	 * A00003の端末の設定が必要かどうかを判断します.
	 * 
	 * @param context {@link Context}
	 * @return 判定
	 */
	public static boolean isA00003Device(Context context) {
		// The decision comes from a build-time string resource, not from the device, so it is
		// fixed for a given build.
		return context.getString(R.string.build_appid).equals("A00003");
	}

	/**
	 * Android SDK version が4より大きいかの判定を行う.<br>
	 * 
	 * @return 判定
	 */
	public static boolean isHigherEmbeddedVersion() {

		// Strictly greater, so SDK version 4 itself gives false.
		return DeviceInfo.sdkVersion > 4;
	}

	/**
	 * staging環境(パッケージ名に".stg"が付いていたら)の判定を行う.<br>
	 * 
	 * @param context contextオブジェクト
	 * @return 判定
	 */
	public static boolean isStagingBuild(Context context) {
		// Any package name containing .stg counts, for example a name ending in .plus.stg.
		return getPackageName(context).contains(".stg");
	}

	/**
	 * N-04Cモデルかどうか判断します.
	 * 
	 * @return 判定
	 */
	public static boolean isN04cModel() {
		return DeviceInfo.model.equals("N-04C");
	}

	/**
	 * 「優先順位」設定値と除外パッケージのインストール状況から、着信音サービスの処理をスキップするかを判定します.
	 * 
	 * @param context {@link Context}
	 * @return 処理スキップ有無
	 */
	public static boolean shouldSkipRingtoneService(Context context) {
		// getPriority never returns null, so the null check only guards a change to
		// getConfigValue. An empty value, meaning no priority is saved or the config is not set,
		// takes the package-list branch.
		final String priority = getPriority();

		if (priority != null && !priority.equals("") && isMelodyAppInstalled(context)) {
			// When a priority is set and its app is installed, the service is skipped unless the
			// priority is the value tested here.
			return !priority.equals("musicJpPlus");
		} else {
			String thisPackage = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			// Walks the preferred list in order. The running package returns false as soon as it
			// is reached, and an installed package listed earlier returns true. For example, with
			// lite running and plus installed, plus comes first and the service is skipped.
			for (String i : (ArrayList<String>) preferredPackages) {
				if (i.equals(thisPackage)) {
					return false;
				}
				try {
					Log.i("AppUtils", "found a preferred package \"" + i
							+ "\"! skip ringtone service.");
					// Throws NameNotFoundException when the package is absent, which moves on to
					// the next entry. A running package not in the list ends with false after the
					// loop.
					packageManager.getApplicationInfo(i, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
			}
		}

		return false;
	}

	/**
	 * プロパティ値から"Priority"の設定値を取得します.
	 * 
	 * @return 設定値
	 */
	public static String getPriority() {
		return getConfigValue("Priority");
	}

	/**
	 * Plus機能に対応した端末であるかの判定を行う.<br>
	 * 
	 * @param context contextオブジェクト
	 * @return 対応有無
	 */
	public static boolean isPlusSupported(Context context) {
		boolean result = true;
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);

		String overridePrefKey = context.getString(R.string.pref_key_support_native_plus);
		// When the override preference is true, every model check is skipped and the feature
		// counts as supported.
		boolean overridePref = spref.getBoolean(overridePrefKey, false);

		if (!overridePref) {
			// Builds with the special app id use the long model list; all other builds use the
			// short list below.
			if (isA00003Device(context)) {
				// Because && binds tighter than ||, the carrier test applies only to the model
				// paired with it. The final term lets a supportPlus preference of true allow any
				// model.
				if (!(DeviceInfo.model.equals("SO-01B")
						|| DeviceInfo.model.equals("SC-02B")
						|| DeviceInfo.model.equals("X06HT")
						|| DeviceInfo.model.equals("HTC Desire")
						&& DeviceInfo.getCarrierId().equals("softbank_jp")
						|| DeviceInfo.model.equals("001HT")
						|| DeviceInfo.model.equals("IS03")
						|| DeviceInfo.model.equals("SH-03C")
						|| DeviceInfo.model.equals("T-01C")
						|| DeviceInfo.model.equals("SBM003SH")
						|| DeviceInfo.model.equals("001DL")
						|| DeviceInfo.model.equals("IS06")
						|| DeviceInfo.model.equals("003Z")
						|| DeviceInfo.model.equals("HTC Liberty")
						|| DeviceInfo.model.equals("S31HW")
						|| DeviceInfo.model.equals("SC-01C")
						|| DeviceInfo.model.equals("IS04")
						|| DeviceInfo.model.equals("IS05")
						|| DeviceInfo.model.equals("SBM005SH")
						|| DeviceInfo.model.equals("N-04C")
						|| DeviceInfo.model.equals("SO-01C")
						|| DeviceInfo.model.equals("L-04C")
						|| DeviceInfo.model.equals("SH-12C")
						|| DeviceInfo.model.equals("SBM006SH")
						|| DeviceInfo.model.equals("L-07C")
						|| DeviceInfo.model.equals("SC-02C")
						|| DeviceInfo.model.equals("SBM007SH")
						|| DeviceInfo.model.equals("IS11SH")
						|| DeviceInfo.model.equals("IS11S")
						|| DeviceInfo.model.equals("N-06C")
						|| DeviceInfo.model.equals("IS12SH")
						|| DeviceInfo.model.equals("INFOBAR A01")
						|| DeviceInfo.model.equals("SO-02C")
						|| DeviceInfo.model.equals("IS11CA")
						|| DeviceInfo.model.equals("F-12C")
						|| DeviceInfo.model.equals("P-07C")
						|| DeviceInfo.model.equals("SO-03C")
						|| DeviceInfo.model.equals("S41HW")
						|| DeviceInfo.model.equals("SBM007SHJ")
						|| DeviceInfo.model.equals("SH-13C")
						|| DeviceInfo.model.equals("003P")
						|| DeviceInfo.model.equals("008Z")
						|| DeviceInfo.model.equals("SBM009SH")
						|| DeviceInfo.model.equals("IS11T")
						|| DeviceInfo.model.equals("007HW")
						|| DeviceInfo.model.equals("IS11PT")
						|| DeviceInfo.model.equals("SBM009SHY")
						|| DeviceInfo.model.equals("SBM007SHK")
						|| DeviceInfo.model.equals("ISW11M")
						|| DeviceInfo.model.equals("ISW12HT")
						|| DeviceInfo.model.equals("S42HW")
						|| DeviceInfo.model.equals("SO-01D")
						|| DeviceInfo.model.equals("S51SE")
						|| DeviceInfo.model.equals("P-01D")
						|| DeviceInfo.model.equals("P-02D")
						|| DeviceInfo.model.equals("SC-03D")
						|| DeviceInfo.model.equals("IS11N")
						|| DeviceInfo.model.equals("T-01D")
						|| DeviceInfo.model.equals("IS13SH")
						|| DeviceInfo.model.equals("SBM101SH")
						|| DeviceInfo.model.equals("F-03D")
						|| DeviceInfo.model.equals("SH-01D")
						|| DeviceInfo.model.equals("Galaxy Nexus")
						|| DeviceInfo.model.equals("ISW11K")
						|| DeviceInfo.model.equals("SH-02D")
						|| DeviceInfo.model.equals("SC-02D")
						|| DeviceInfo.model.equals("N-01D")
						|| DeviceInfo.model.equals("L-01D")
						|| DeviceInfo.model.equals("F-05D")
						|| DeviceInfo.model.equals("ISW11F")
						|| DeviceInfo.model.equals("GS02")
						|| DeviceInfo.model.equals("DM010SH")
						|| DeviceInfo.model.equals("DM011SH")
						|| DeviceInfo.model.equals("P-02D")
						|| DeviceInfo.model.equals("IS11N")
						|| DeviceInfo.model.equals("IS14SH")
						|| DeviceInfo.model.equals("SBM102SH")
						|| DeviceInfo.model.equals("009Z")
						|| DeviceInfo.model.equals("IS12F")
						|| DeviceInfo.model.equals("F-07D")
						|| DeviceInfo.model.equals("F-03D")
						|| DeviceInfo.model.equals("L-02D")
						|| DeviceInfo.model.equals("ISW11SC")
						|| DeviceInfo.model.equals("IS11LG")
						|| DeviceInfo.model.equals("101P")
						|| DeviceInfo.model.equals("101N")
						|| DeviceInfo.model.equals("SBM103SH")
						|| DeviceInfo.model.equals("INFOBAR C01")
						|| DeviceInfo.model.equals("N-04D")
						|| DeviceInfo.model.equals("101K")
						|| DeviceInfo.model.equals("SH-04D")
						|| DeviceInfo.model.equals("SO-02D")
						|| DeviceInfo.model.equals("N-05D")
						|| DeviceInfo.model.equals("F-08D")
						|| DeviceInfo.model.equals("IS12M")
						|| DeviceInfo.model.equals("DM012SH")
						|| "true".equalsIgnoreCase(getPrefString(context, "supportPlus")))) {
					result = false;
				}
			} else {

				// For other builds only the seven listed model strings count as supported, and no
				// preference can add to them except the override above.
				if (!(DeviceInfo.model.equals("SO-01B") || DeviceInfo.model.equals("SO-01C")
						|| DeviceInfo.model.equals("IS11S")
						|| DeviceInfo.model.equals("SO-02C")
						|| DeviceInfo.model.equals("SO-03C") || DeviceInfo.model.equals("SO-01D")
						|| DeviceInfo.model.equals("S51SE"))) {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * config fileを取得します.<br>
	 * 存在しない場合は作成します.
	 * 
	 * @return 対象ファイル
	 */
	public static File getConfigFile() {
		File openedConfig;

		// The file sits in a shared folder on the external storage root rather than in this app's
		// private storage.
		File extConfigDir = new File(Environment.getExternalStorageDirectory(),
				"jp.co.velmetia.android.common");
		File extConfigFile = new File(extConfigDir, "config.dat");

		if (extConfigFile.exists()) {
			openedConfig = extConfigFile;
			Log.i("AppUtils", "Opening config at " + extConfigFile);

		} else {
			if (!extConfigDir.exists()) {
				// The mkdirs result is not checked. If it fails, createNewFile throws, the error
				// is logged, and a non-existent File is still returned, which makes later reads
				// fail.
				extConfigDir.mkdirs();
			}
			if (!extConfigFile.exists()) {
				try {
					extConfigFile.createNewFile();
				} catch (IOException e) {
					Log.e("AppUtils", "create config error.path is" + extConfigFile);
				}
			}
			openedConfig = extConfigFile;
		}
		return openedConfig;
	}

	/**
	 * 着信グループに対応しているかを判定します.
	 * 
	 * @param context context
	 * @return 対応ステータス true：対応、false：非対応
	 */
	public static boolean supportsRingtoneGroup(Context context) {
		// A device needs both conditions: it must not be one of the five listed models, and the
		// supportRingtonegroup preference must be true.
		return !DeviceInfo.model.equals("ISW11M")
				&& !DeviceInfo.model.equals("IS11N")
				&& !DeviceInfo.model.equals("IS14SH")
				&& !DeviceInfo.model.equals("INFOBAR C01")
				&& !DeviceInfo.model.equals("IS12M")
				&& "true".equalsIgnoreCase(getPrefString(context, "supportRingtonegroup"));
	}

	/**
	 * キャリアIDを取得します.<br>
	 * 
	 * @param context {@link Context}
	 * @return キャリアid
	 */
	public static String getCarrierId(Context context) {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		final String specialKey;
		specialKey = context.getString(R.string.pref_key_carrier_for_non_cell_phone);
		// Three sources are tried in order: the manual carrier choice for devices without a phone,
		// then the numeric carrierId debug preference, then the carrier the device reports.
		String specialValue = spref.getString(specialKey, "");

		String carrierShortName = "";
		if (specialValue.equals("SpecialCarrierEntryValue_EMOBILE")) {
			carrierShortName = "emobile";
		} else if (specialValue.equals("SpecialCarrierEntryValue_au")) {
			carrierShortName = "KDDI";
		} else if (specialValue.equals("SpecialCarrierEntryValue_SoftBank")) {
			carrierShortName = "softbank_jp";
		} else if (specialValue.equals("SpecialCarrierEntryValue_DoCoMo")) {
			carrierShortName = "docomo";
		} else {
			// Codes 1 to 4 map to the four carrier ids. Any other value, including the noData
			// default, falls through to DeviceInfo.
			String carrierIdForDebug = getPrefString(context, "carrierId");
			if ("1".equalsIgnoreCase(carrierIdForDebug)) { // Docomo
				carrierShortName = "docomo";
			} else if ("2".equalsIgnoreCase(carrierIdForDebug)) { // au
				carrierShortName = "KDDI";
			} else if ("3".equalsIgnoreCase(carrierIdForDebug)) { // softbank
				carrierShortName = "softbank_jp";
			} else if ("4".equalsIgnoreCase(carrierIdForDebug)) { // eMobile
				carrierShortName = "emobile";
			} else {
				carrierShortName = DeviceInfo.getCarrierId();
			}
		}
		return carrierShortName;
	}

	/**
	 * プロパティ値をロードします.
	 * 
	 * @return プロパティ値
	 */
	public static Properties loadConfig() {
		File extConfigFile = getConfigFile();

		Properties config = new Properties();
		try {
			// An unreadable file leaves an empty Properties, so getPriority then gives an empty
			// string.
			InputStream in = new BufferedInputStream(new FileInputStream(extConfigFile));
			try {
				config.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			Log.e("AppUtils", "config read error", e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("AppUtils", "config read error", e);
			e.printStackTrace();
		}
		return config;
	}

	/**
	 * KDDIのキャリアとして扱うかどうかを判定します.<br>
	 * プリファレンスで上書き設定されている場合は常に対応とします.
	 * 
	 * @param context {@link Context}
	 * @return 対応有無
	 */
	public static boolean isKddiCarrier(Context context) {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean overridePref = spref.getBoolean(
				context.getString(R.string.pref_key_support_au_theme), false);

		// The theme override preference makes this true on every carrier. Otherwise the effective
		// carrier id from getCarrierId must match exactly.
		return (overridePref ? true : getCarrierId(context).equals("KDDI"));
	}

	/**
	 * ソフトバンクメールが対応しているか?
	 * 
	 * @param context context
	 * @return 対応有無
	 */
	public static boolean isSoftbankMailSupported(Context context) {
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean overridePref = spref.getBoolean(
				context.getString(R.string.pref_key_support_softbank_mail), false);
		// Starts as true, so the override preference alone gives true.
		boolean usesWapPushCarrierMail = true;

		if (!overridePref) {
			if (getCarrierId(context).equals("softbank_jp")) {

				// These models are always treated as supported on this carrier, without checking
				// the preference.
				if (DeviceInfo.model.equals("SBM009SH")
						|| DeviceInfo.model.equals("003P")
						|| DeviceInfo.model.equals("X06HT")
						|| DeviceInfo.model.equals("SBM007SHK")
						|| DeviceInfo.model.equals("001HT")
						|| DeviceInfo.model.equals("009Z")
						|| DeviceInfo.model.equals("SBM006SH")
						|| DeviceInfo.model.equals("007HW")
						|| DeviceInfo.model.equals("SBM102SH")
						|| DeviceInfo.model.equals("SBM007SHJ")
						|| DeviceInfo.model.equals("101N")
						|| DeviceInfo.model.equals("101P")
						|| DeviceInfo.model.equals("008Z")
						|| DeviceInfo.model.equals("101K")
						|| DeviceInfo.model.equals("SBM003SH")
						|| DeviceInfo.model.equals("003Z")
						|| DeviceInfo.model.equals("SBM009SHY")
						|| DeviceInfo.model.equals("SBM005SH")
						|| DeviceInfo.model.equals("SBM101SH")
						|| DeviceInfo.model.equals("SBM007SH")) {
					// 上記の端末は常に対応とする

				} else {

					//
					// S-Mail端末
					//
					String pref = getPrefString(context, "supportCarriermail");
					// Both the SUPPORTED mode code and a plain true string count, so older boolean
					// values still work.
					if (MailSupportMode.SUPPORTED.getCode().equals(pref)
							|| "true".equalsIgnoreCase(pref)) { // Boolean値にも対応
						usesWapPushCarrierMail = true;
					} else {
						usesWapPushCarrierMail = false;
					}
				}
			} else {
				// Any other carrier gives false unless the override is set.
				usesWapPushCarrierMail = false;
			}
		}
		return usesWapPushCarrierMail;
	}

	/**
	 * キャリアメールタイプを取得します.
	 * 
	 * @param context {@link Context}
	 * @return タイプ
	 */
	public static CarrierMailType getCarrierMailType(Context context) {

		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		// The same override key as isSoftbankMailSupported. Here it only stops the early
		// NON_SUPPORTED return and does not choose the type.
		boolean noMailSupportOverridePref = spref.getBoolean(context
				.getString(R.string.pref_key_support_softbank_mail), false);

		CarrierMailType type = CarrierMailType.NON_SUPPORTED;
		String mailSupport = getPrefString(context, "supportCarriermail");

		// For example, mode NOT_SUPPORTED with no override returns NON_SUPPORTED before the
		// carrier is looked at. With the override set, the carrier branches below still run.
		if ((MailSupportMode.NOT_SUPPORTED.getCode().equals(mailSupport)
				|| "false".equalsIgnoreCase(mailSupport)) && !noMailSupportOverridePref) {
			// 非対応の設定で、上書き設定もない場合
			return CarrierMailType.NON_SUPPORTED;
		}

		// Carrier and, in two branches, model choose the type. An unknown carrier keeps
		// NON_SUPPORTED.
		String carrierId = AppUtils.getCarrierId(context);
		if ("emobile".equals(carrierId)) {
			type = CarrierMailType.EMOBILE_MAIL;
		} else if ("docomo".equals(carrierId)) {

			String model = DeviceInfo.model;

			if (model.equals("SO-01B") || model.equals("SO-01C")
					|| model.equals("SO-02C") || model.equals("SO-03C")
					|| model.equals("SO-01D")) {

				type = CarrierMailType.SP_MODE_FOR_XPERIA;
			} else {

				type = CarrierMailType.SP_MODE_FOR_OTHER;
			}

		} else if ("KDDI".equals(carrierId)) {
			String pref = getPrefString(context, "supportCarriermail");
			// On this carrier an explicit SUPPORTED mode selects WAPPUSH_CARRIER_MAIL, which
			// usesCarrierMail treats as false. Every other mode gives AU_CARRIER_MAIL, which it
			// treats as true.
			if (MailSupportMode.SUPPORTED.getCode().equals(pref)) {
				type = CarrierMailType.WAPPUSH_CARRIER_MAIL;
			} else {
				type = CarrierMailType.AU_CARRIER_MAIL;
			}

		} else if ("softbank_jp".equals(carrierId)) {
			type = CarrierMailType.S_MAIL;
		}

		return type;
	}

	/**
	 * アラームへのリンギングに対応しているかを判定します.
	 * 
	 * @param context {@link Context}
	 * @return 判定
	 */
	public static boolean supportsAlarmRingtone(Context context) {
		boolean result = false;
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		// The override preference, any listed model, or a supportRingtonealarm value of true is
		// enough.
		result = spref.getBoolean(context.getString(R.string.pref_key_support_native_alarm), false)
				|| DeviceInfo.model.equals("SH-10B")
				|| DeviceInfo.model.equals("IS01")
				|| DeviceInfo.model.equals("IS03")
				|| DeviceInfo.model.equals("SH-03C")
				|| DeviceInfo.model.equals("SBM003SH")
				|| DeviceInfo.model.equals("IS05")
				|| DeviceInfo.model.equals("SBM005SH")
				|| DeviceInfo.model.equals("SH-12C")
				|| DeviceInfo.model.equals("SBM006SH")
				|| DeviceInfo.model.equals("SBM007SH")
				|| DeviceInfo.model.equals("IS11SH")
				|| DeviceInfo.model.equals("INFOBAR A01")
				|| DeviceInfo.model.equals("IS12SH")
				|| DeviceInfo.model.equals("SBM007SHJ")
				|| DeviceInfo.model.equals("SH-13C")
				|| DeviceInfo.model.equals("SBM009SH")
				|| DeviceInfo.model.equals("SBM009SHY")
				|| DeviceInfo.model.equals("SBM007SHK")
				|| DeviceInfo.model.equals("IS13SH")
				|| DeviceInfo.model.equals("SBM101SH")
				|| DeviceInfo.model.equals("ISW11K")
				|| DeviceInfo.model.equals("SH-01D")
				|| DeviceInfo.model.equals("SH-02D")
				|| DeviceInfo.model.equals("DM010SH")
				|| DeviceInfo.model.equals("DM011SH")
				|| DeviceInfo.model.equals("IS14SH")
				|| DeviceInfo.model.equals("SBM102SH")
				|| DeviceInfo.model.equals("T-01C")
				|| DeviceInfo.model.equals("IS04")
				|| DeviceInfo.model.equals("SBM103SH")
				|| DeviceInfo.model.equals("INFOBAR C01")
				|| DeviceInfo.model.equals("SH-04D")
				|| DeviceInfo.model.equals("DM012SH")
				|| "true".equalsIgnoreCase(getPrefString(context, "supportRingtonealarm"));
		return result;
	}

	/**
	 * マナー時アラームへのリンギングに対応しているかを判定します.
	 * 
	 * @param context {@link Context}
	 * @return 判定
	 */
	public static boolean supportsMannerAlarm(Context context) {
		boolean result = false;
		// Two models, or the supportManneralarm preference, enable it.
		result = DeviceInfo.model.equals("T-01C")
				|| DeviceInfo.model.equals("IS04")
				|| "true".equalsIgnoreCase(getPrefString(context, "supportManneralarm"));
		return result;
	}

	/**
	 * Gmail/SMSモードが対応端末であるかを判定する.<br>
	 * 
	 * @param context {@link Context}
	 * @return true:対応,false;未対応
	 */
	public static boolean supportsGmailSms(Context context) {
		boolean result = false;
		// The preference must be true and the model must not be one of the three excluded ones.
		result = !DeviceInfo.model.equals("S42HW")
				&& !DeviceInfo.model.equals("S41HW")
				&& !DeviceInfo.model.equals("S51SE")
				&& "true".equalsIgnoreCase(getPrefString(context, "supportGmailSmsCmail"));
		return result;
	}

	/**
	 * 起動時の表示が対応端末であるかを判断します.
	 * 
	 * @param context {@link Context}
	 * @return 対応可否
	 */
	public static boolean supportsStartDisplay(Context context) {
		boolean result = false;
		// The six listed models are always excluded. Any other model needs supportStartdisplay to
		// be true.
		result = !DeviceInfo.model.equals("HTC Desire")
				&& !DeviceInfo.model.equals("X06HT")
				&& !DeviceInfo.model.equals("001HT")
				&& !DeviceInfo.model.equals("SBM003SH")
				&& !DeviceInfo.model.equals("SBM005SH")
				&& !DeviceInfo.model.equals("HTC Liberty")
				&& "true".equalsIgnoreCase(getPrefString(context, "supportStartdisplay"));
		return result;
	}

	/**
	 * キャリア名を取得します.
	 * 
	 * @param context {@link Context}
	 * @return キャリア名
	 */
	public static String getCarrierName(Context context) {
		String carrierMailMsg;

		// getCarrierId is evaluated up to twice here, and each call reads preferences again.
		// Carriers other than the two named ones share one generic name.
		if (getCarrierId(context).equals("softbank_jp")) {
			carrierMailMsg = context.getString(R.string.name_carrier_sb);
		} else if (getCarrierId(context).equals("docomo")) {
			carrierMailMsg = context.getString(R.string.name_carrier_docomo);
		} else {
			carrierMailMsg = context.getString(R.string.name_carrier_essential);
		}
		return carrierMailMsg;
	}

	/**
	 * 起動時表示のダイアログを表示するかどうかを確認します.
	 * 
	 * @param context context
	 * @return 表示有無
	 */
	public static boolean shouldShowStartDisplayPrompt(Context context) {
		String startDisplay = getPrefString(context, "supportStartdisplay");
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so a fresh install, or a reset by resetPreferencesUpdFlag, asks
		// again.
		Boolean updFlagSet = spref.getBoolean("supportPreferencesUpdFlg", false);

		boolean result = false;
		// && binds before ||, so this is true when the stored value is neither true nor false (for
		// example noData) or when the update flag is unset.
		if (!"true".equalsIgnoreCase(startDisplay) && !"false".equalsIgnoreCase(startDisplay)
				|| !updFlagSet) {
			result = true;
		}
		return result;
	}

	/**
	 * サーバーにモデル情報を送信して設定値を取得します.
	 * 
	 * @param context {@link Context}
	 * @return 端末設定値取得処理が成功かどうか
	 */
	public static boolean registerDevice(Context context) {
		boolean result = true;
		try {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();

			qparams.add(new BasicNameValuePair("deviceType", DeviceInfo.model));
			// The device model is the only query parameter, URL-encoded as UTF-8, for example
			// deviceType=ABC%201 for the model "ABC 1".
			String query = URLEncodedUtils.format(qparams, "UTF-8");

			String appId = context.getString(R.string.build_appid);
			String versionInfo = AppUtils.getVersionName(context);
			String url = String.format("%s?%s", buildServerUrl(context
					.getString(R.string.build_api_path_support_pref), context), query);
			// App id and version are appended by UrlHelper after the path and query are joined.
			url = UrlHelper.addAppParams(url, appId, versionInfo);
			AppLog.log(context, "AppUtils", "url = " + url);

			URL urlObject = new URL(url);
			// Nothing sets timeouts here, so the call waits on the network and should not run on
			// the UI thread.
			InputStream istream = urlObject.openConnection().getInputStream();

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SupportSettingsImporter.importSupportSettings(pref, istream);
		} catch (Exception e) {
			Log.d(AppUtils.class.getName(), e.getStackTrace().toString());
			result = false;
		}
		return result;
	}

	/**
	 * CabinetIDをプリファレンスから取得します.<br>
	 * 
	 * @param context {@link Context}
	 * @return 設定値
	 */
	public static String getCabinetId(Context context) {
		// Returns noData when no cabinet id is stored.
		return AppUtils.getPrefString(context, "supportCabinetId");
	}

	/**
	 * アクセシビリティ設定で通知監視サービスが有効になっているかを判定します.
	 * 
	 * @param context {@link Context}
	 * @return 有効かどうか
	 */
	public static boolean isAccessibilityServiceEnabled(Context context) {
		// Builds the component string as package/package.service.ObserveNotificationService, the
		// same form used in the enabled-services setting.
		String serviceName = context.getPackageName() + "/" + context.getPackageName()
				+ ".service.ObserveNotificationService";
		ContentResolver resolver = context.getContentResolver();
		String enabledServices = Settings.Secure.getString(resolver,
				"enabled_accessibility_services");
		String accessibilityEnabled = Settings.Secure.getString(resolver, "accessibility_enabled");

		// A null setting leaves a single empty entry, so no match is possible.
		String[] services = { "" };
		if (enabledServices != null) {
			// Entries in the setting are colon-separated, for example a:b gives two candidates
			// compared exactly.
			services = enabledServices.split(":");
		}
		if (accessibilityEnabled == null) {
			accessibilityEnabled = "0";
		}

		boolean found = false;
		for (String service : services) {
			if (serviceName.equals(service)) {
				found = true;
			}
		}
		// Both must hold: accessibility turned on globally, which a missing value treats as off,
		// and this service listed.
		return accessibilityEnabled.equals("1") && found;
	}

	/**
	 * 「優先順位」設定値に対応するアプリ(本番またはstaging)がインストールされているかを判定します.
	 * 
	 * @param context {@link Context}
	 * @return インストール有無
	 */
	public static boolean isMelodyAppInstalled(Context context) {
		String priority = getPriority();
		String packageName;
		String stagingPackageName;

		// Each priority value maps to a production package and its .stg variant. Any unrecognised
		// value, including an empty one, checks the lite pair.
		if (priority.equals("auSmartPath")) {
			packageName = "jp.co.velmetia.android.melo" + ".ausmart";
			stagingPackageName = "jp.co.velmetia.android.melo" + ".ausmart.stg";
		} else if (priority.equals("musicJpPlus")) {
			packageName = "jp.co.velmetia.android.melo" + ".plus";
			stagingPackageName = "jp.co.velmetia.android.melo" + ".plus.stg";
		} else if (priority.equals("docomoSmartPath")) {
			packageName = "jp.co.velmetia.android.melo" + ".docomo";
			stagingPackageName = "jp.co.velmetia.android.melo" + ".docomo.stg";
		} else {
			packageName = "jp.co.velmetia.android.melo" + ".lite";
			stagingPackageName = "jp.co.velmetia.android.melo" + ".lite.stg";
		}

		List packageNames = new ArrayList();
		packageNames.add(packageName);
		packageNames.add(stagingPackageName);
		// true when either the production or the staging package is installed, production being
		// checked first.
		return findInstalledPackage(packageNames, context) != null;
	}

	/**
	 * 画面表示に使用するキャリアメッセージを取得します.<br>
	 * 
	 * @param context {@link Context}
	 * @return メッセージ
	 */
	public static String getCarrierMailMessage(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String spModeSetting = pref.getString("supportCarriermail", "noData");
		String carrierMailMsg;

		// Only one carrier gets its name plus the mail suffix; all others use the generic carrier
		// name.
		if (getCarrierId(context).equals("docomo")) {
			carrierMailMsg = context.getString(R.string.name_carrier_docomo)
					+ context.getString(R.string.txt_variable_mail);
		} else {
			carrierMailMsg = context.getString(R.string.name_carrier_essential);
		}

		// The name is wrapped in one of two message templates by mode. Any other mode, including
		// noData, gives an empty string.
		if (MailSupportMode.SUPPORTED_NOTIFICATION.getCode().equals(spModeSetting)) {
			carrierMailMsg = context.getString(R.string.msg_q_filter_sp_mode_mail_notify,
					carrierMailMsg);
		} else if (MailSupportMode.NOT_SUPPORTED_NOTIFICATION.getCode().equals(spModeSetting)
				|| MailSupportMode.NOT_SURVEY.getCode().equals(spModeSetting)) {
			carrierMailMsg = context.getString(R.string.msg_q_filter_sp_mode_mail,
					carrierMailMsg);
		} else {
			carrierMailMsg = "";
		}
		return carrierMailMsg;
	}

	/**
	 * CarrierMailのステータス用ステータスを取得します.
	 * 
	 * @param context {@link Context}
	 * @return ステータス
	 */
	public static MailSupportMode getCarrierMailStatus(Context context) {
		// A missing or unrecognised setting, including noData, stays NOT_SUPPORTED.
		MailSupportMode status = MailSupportMode.NOT_SUPPORTED;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String spModeSetting = pref.getString("supportCarriermail", "noData");
		if (MailSupportMode.NOT_SUPPORTED.getCode().equals(spModeSetting)) {
			status = MailSupportMode.NOT_SUPPORTED;
		} else if (MailSupportMode.SUPPORTED.getCode().equals(spModeSetting)) {
			status = MailSupportMode.SUPPORTED;
		} else if (MailSupportMode.SUPPORTED_NOTIFICATION.getCode().equals(spModeSetting)) {
			status = MailSupportMode.SUPPORTED_NOTIFICATION;
		} else if (MailSupportMode.NOT_SUPPORTED_NOTIFICATION.getCode().equals(spModeSetting)) {
			status = MailSupportMode.NOT_SUPPORTED_NOTIFICATION;
		} else if (MailSupportMode.NOT_SURVEY.getCode().equals(spModeSetting)) {
			status = MailSupportMode.NOT_SURVEY;
		}
		return status;
	}

	/**
	 * アプリの設定画面トップ画面で表示していたフラグメントを返却します.<br>
	 * 設定値がない状態の場合には-1が返却されるようにしてあります.
	 * 
	 * @param context {@link Context}
	 * @return フラグメントを特定するKey、無い場合は -1
	 */
	public static int getSettledTopUI(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 means nothing has been saved by setSettledTopUI yet.
		return pref.getInt("settledTopUI", -1);
	}

}
