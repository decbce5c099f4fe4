/*
 * Shows a web page in a WebView behind a loading dialog, choosing the URL from how the activity
 * was started. A data URI matching the update scheme, host and path loads a versioned report URL
 * and cancels notification 0. Request code 1000 loads a report URL keyed by the cabinet id, and
 * any other start loads the service page and shows the update button. finish always returns result
 * 1900 to the caller.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.download.UrlBuilder;
import jp.co.velmetia.android.melo.plus.util.AppUtils;
import jp.co.velmetia.android.melo.plus.util.SmartPathChecker;

/**
 * Web サービス一覧を表示するアクティビティクラス
 *
 */
public class WebViewActivity extends BaseActivity {

    /**
     * WebView オブジェクト
     */
	private WebView webView;
	/**
	 * Created at the end of onCreate and used in onStart, which the platform calls after onCreate,
	 * so it is set by then.
	 */
	private SmartPathChecker loadingHelper = null;
	/**
	 * Built with this activity at field initialisation and attached to the WebView in onCreate.
	 */
	WebViewClient webViewClient = new WebViewActivityClient(this);
	ProgressDialog progressDialog;

	@Override
	public void finish() {
		// Result 1900 with no data is set on every close, including Back presses, which end in
		// finish.
		this.setResult(1900, null);
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);

		// ロード中ダイアログを表示する
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(R.string.webViewLoadMessage));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setBuiltInZoomControls(false);
		// Bypasses the cache so that each load fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(webViewClient);

		// アプリ更新ボタンを隠す
		View updateButton = findViewById(R.id.btn_app_update);
		updateButton.setVisibility(View.GONE);

		String url = null;
		Intent intent = getIntent();
		Uri uri = intent.getData();
		int requestCode = intent.getIntExtra("requestCode", 0);

		Context context = this.getApplicationContext();

		// インテントのデータがnullでない場合はアプリ更新からの起動
		if (uri != null) {
			// If the scheme, host or path differs, url stays null and no notification is
			// cancelled.
			if (uri.getScheme().equals(this.getString(R.string.app_update_scheme))
					&& uri.getHost().equals(this.getString(R.string.app_update_host))
					&& uri.getPath().equals(this.getString(R.string.app_update_path))) {
				// レポートURLを作成
				url = UrlBuilder.build(getString(R.string.plus_report_url), getString(R.string.app_update_cgi_param),
						jp.co.velmetia.android.melo.plus.util.AppUtils.getVersionName(context));

				NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes this app's notification with id 0 once the update link has been
				// followed.
				mgr.cancel(0);
			}
		} else {
			if (requestCode == 1000) {
				// レポートURLを作成
				String cabinetId = AppUtils.getCabinetId(context);
				// When the cabinet id equals the "noData" marker, url stays null.
				if (!"noData".equals(cabinetId)) {
					url = UrlBuilder.build(AppUtils.buildServerUrl(getString(R.string.app_plus_report), this) + cabinetId,
							getString(R.string.app_update_cgi_param),
							jp.co.velmetia.android.melo.plus.util.AppUtils.getVersionName(context));
				}
			} else {
				// The update button hidden above is made visible again only for this service page.
				url = this.getString(R.string.plus_url) + this.getString(R.string.plus_service_url);
				updateButton.setVisibility(View.VISIBLE);
			}
		}

		webView.loadUrl(url);

		loadingHelper = new SmartPathChecker(this);

	}

	@Override
	public void onHelpButton(View view) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadingHelper.checkSmartPath();
	}

	@Override
	protected void onDestroy() {
		// This class dismisses the dialog only here; the field is package-visible, so other code
		// may close it earlier.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
