/*
 * WebView client for WebViewActivity: it closes the activity's progress dialog once a page
 * finishes, shows the error_display HTML on load errors, and keeps link navigation in the same
 * WebView.
 */
package jp.co.velmetia.android.melo.plus.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.velmetia.android.melo.plus.R;

final class WebViewActivityClient extends WebViewClient {
    private final WebViewActivity activity;

    WebViewActivityClient(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        // The check matters because onPageFinished also runs for followed links and for the error
        // page, after the dialog may already have been dismissed.
        if (this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        // The base URL is null, so the error HTML loads without an origin; this load also ends in
        // onPageFinished.
        view.loadDataWithBaseURL(null,
                this.activity.getString(R.string.error_display), "text/html", "utf-8",
                null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return true;
    }
}
