package jp.co.velmetia.android.melo.plus.download;

/**
 * Report-page URLs (WebViewActivity): the page URL with the app's CGI parameter and version, the
 * job UrlHelper.addAppParams does for every server URL of the app.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(String url, String cgiParam, String version) {
        return UrlHelper.addAppParams(url, cgiParam, version);
    }
}
