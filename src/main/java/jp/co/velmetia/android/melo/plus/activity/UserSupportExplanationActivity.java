/*
 * Shows a support page in a WebView with JavaScript on, caching off, and a UserSupportSettingJs
 * object exposed to the page as mtiapp; the URL is the url extra with app parameters added. Back
 * steps through web history first. A result for request code 100 re-checks the accessibility
 * service and, once it is on, either opens SongListActivity or returns the launching intent as
 * this screen's result.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.velmetia.android.melo.plus.R;
import jp.co.velmetia.android.melo.plus.download.UrlHelper;
import jp.co.velmetia.android.melo.plus.util.AppUtils;

public class UserSupportExplanationActivity extends BaseActivity {

    private UserSupportSettingJs jsInterface;
    private WebView webView;
    /**
     * Request codes tested in onActivityResult: 100 leads on to the song list or returns a result,
     * 200 closes the screen if the service is still off.
     */
    int settingRequestCode = 100;
    int resetRequestCode = 200;
    int ringtoneRequestCode = 300;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_support_webview, true);
        jsInterface = new UserSupportSettingJs(this);
        webView = (WebView) findViewById(R.id.user_support_webview);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(webClient);
        webView.addJavascriptInterface(jsInterface, "mtiapp");

        Bundle extras = getIntent().getExtras();
        String query = null;
        // UrlHelper adds the host id string and the version name to the url extra; without extras
        // query stays null.
        if (extras != null) {
            query = UrlHelper.addAppParams(extras.getString("url")
                    , getString(R.string.tag_host_id), AppUtils.getVersionName(this));
        }
        webView.loadUrl( query );

        findViewById(R.id.mode_select_container).setVisibility(View.GONE);

    }

    @Override
    public void onHelpButton(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // 戻るキーはWebViewの履歴を優先して戻る
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int targetRequestCode, int targetResultCode, Intent targetData) {
        if (targetRequestCode == settingRequestCode) {
            // While the service is still off nothing happens and the user stays on this page.
            boolean check = AppUtils.isAccessibilityServiceEnabled(this);
            if (check) {
                Intent i = getIntent();
                int requestCode = i.getIntExtra("requestCode", 0);
                int ringtoneType = i.getIntExtra("appRingtoneType", -1);
                // Without data the flow continues to the song list in mode 4 on A00003 devices and
                // 9 otherwise; every request code except 1800 is sent as 700.
                if(i.getData() == null) {

                    title = null;
                    Intent a = new Intent(this, SongListActivity.class);
                    a.setAction(action);
                    if (AppUtils.isA00003Device(this)) {
                        a.putExtra("mode", 4);
                    } else {
                        a.putExtra("mode", 9);
                    }

                    a.putExtra("appRingtoneType", ringtoneType);
                    if(requestCode == 1800) {
                        a.putExtra("requestCode", 1800);
                        startActivityForResult(a, 1800);
                    } else {
                        a.putExtra("requestCode", 700);
                        startActivityForResult(a, 700);
                    }
                } else {
                    // With data, a 1800 flow is tagged and handled here first; the launching
                    // intent, extras included, is then returned as RESULT_OK.
                    if(requestCode == 1800) {
                        i.putExtra("processTarget", UserSupportExplanationActivity.class.getName());
                        i.putExtra("appRingtoneType", ringtoneType);
                        AppUtils.handleProcessTarget(this, 1800, i);
                    }
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        } else if (targetRequestCode == resetRequestCode) {
            //再設定画面から戻ってきた場合
            boolean check = AppUtils.isAccessibilityServiceEnabled(this);
            if (!check) {
                finish();
            }
        } else if (targetRequestCode == 700) {
            // Results for 700 and 1800 go to the superclass; results for other codes are dropped.
            super.onActivityResult(targetRequestCode, targetResultCode, targetData);
        } else if(targetRequestCode == 1800) {
            super.onActivityResult(targetRequestCode, targetResultCode, targetData);
        }
    }

    /**
     * Field initializers run before onCreate, so webClient is already set when setWebViewClient
     * uses it.
     */
    WebViewClient webClient = new UserSupportWebViewClient(this);
}
