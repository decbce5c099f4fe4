/*
 * Posts one RecordBatch as JSON and reports whether it succeeded. sendBeacon builds a POST to the
 * batch URL with describe() as a UTF-8 body. executeRequest sends any request through a fresh
 * DefaultHttpClient with a connection timeout and user agent, and shuts that client down
 * afterwards.
 */
package com.qualefen.tap.sdk.android.util;

import com.qualefen.tap.sdk.android.database.RecordBatch;
import com.qualefen.tap.sdk.android.logging.Logger;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class BeaconUtil {

	public static boolean sendBeacon(RecordBatch beacon, int timeout,
			Logger logger) {

		HttpPost request = new HttpPost(beacon.getUrl());

		logger.debug("[BeaconUtil] beacon will sent to " + beacon.getUrl());
		logger.debug("[BeaconUtil] data : " + beacon.describe());

		try {
			// An UnsupportedCharsetException ends the call with false before any network use.
			request.setEntity(new StringEntity(beacon.describe(), "UTF-8"));
		} catch (UnsupportedCharsetException e) {
			logger.error(e.getMessage());
			return false;
		}
		request.setHeader("Content-type", "application/json");

		return executeRequest(request, beacon.getUserAgent(), timeout, logger);

	}

	public static boolean executeRequest(HttpUriRequest request,
			String userAgent, int timeout, Logger logger) {

		boolean result = false;

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		HttpClient client = new DefaultHttpClient();

		HttpParams params = client.getParams();

		// The timeout is in milliseconds and covers establishing the connection.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		params.setParameter("http.useragent", userAgent);

		try {
			HttpResponse response = client.execute(request);

			StatusLine status = response.getStatusLine();

			// Any status other than 200, including other 2xx codes, counts as failure, so the
			// caller keeps the batch.
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				logger.error("[BeaconUtil] beacon failed : status code "
						+ status.getStatusCode());
			} else {
				logger.debug("[BeaconUtil] beacon has sent successfully : "
						+ request.getURI());
				logger.verbose("[BeaconUtil] status code : "
						+ status.getStatusCode());
				logger.verbose("[BeaconUtil] response body : "
						+ response.toString());
				result = true;
			}

		} catch (Exception e) {
			// Any exception, such as a timeout or I/O error, is logged and leaves the result
			// false.
			logger.error("[BeaconUtil] offline beacon failed : " + e.getMessage());
		} finally {
			// Runs on success and on failure, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}

		return result;
	}
}
