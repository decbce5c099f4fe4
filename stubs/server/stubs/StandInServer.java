package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the servers the app talks to; not the real services. It listens on 127.0.0.1 only
 * and serves the files under a folder that it is given, by request path: the update server's
 * {@code vault_versions/<pkg>.txt}, {@code vault_market_rejects/<pkg>.txt} and
 * {@code vault/<pkg>.apk}; the news feed ({@code rss/news.xml}); the info pages that the app's web
 * views and browser links open ({@code info/*.aspx}). A missing file answers 404. Each request
 * path is recorded.
 * The device-support server ({@code build_api_path_support_pref}): a GET of {@link #SUPPORT_PATH}
 * answers the file {@code support/<deviceType>.xml}, or {@code support/default.xml} for a model
 * that has none.
 * The session-token server ({@link #TOKEN_PATH}): a POST of {@code mtiapp_deviceid=<id>} answers
 * JSON {@code Result} 1 and a {@code SessionId} made from the id, or, without an id, another
 * {@code Result} with a {@code Message} and the {@code Url} of the inquiry page.
 * It also takes the tracking posts: the tap SDK's beacon ({@code SDK_BEACON_URL}) and the
 * referrer collector (com.valdadex's {@code baseUrl}). A POST's body is recorded, and it is
 * answered 200 with the body {@code correct!}, the collector's word for success, unless
 * {@link #answerPosts} set another answer.
 */
public final class StandInServer {

	/** The port the manifest's meta-data and string resources point at. */
	public static final int PORT = 18765;

	/** The device-support settings ({@code build_api_path_support_pref}). */
	public static final String SUPPORT_PATH = "/api/supportPref.aspx";

	/** The session-token request (MeloApplication.requestSessionToken). */
	public static final String TOKEN_PATH = "/token/gen.aspx";

	private final HttpServer server;
	private final File root;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	private volatile int postStatus = 200;
	private volatile String postBody = "correct!";

	public StandInServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::serve);
	}

	public StandInServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The paths requested so far, oldest first. */
	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The bodies posted so far, oldest first, as UTF-8 text. */
	public List<String> posts() {
		return new ArrayList<String>(posts);
	}

	/** How later POSTs are answered. */
	public void answerPosts(int status, String body) {
		postStatus = status;
		postBody = body;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		if ("POST".equals(exchange.getRequestMethod())) {
			String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			posts.add(posted);
			byte[] answer = (TOKEN_PATH.equals(path) ? token(posted) : postBody).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(postStatus, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
			return;
		}
		if (SUPPORT_PATH.equals(path)) {
			String model = param(exchange.getRequestURI().getRawQuery(), "deviceType");
			path = new File(root, "support/" + model + ".xml").isFile() ? "support/" + model + ".xml"
					: "support/default.xml";
		}
		File file = new File(root, path);
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The token server's answer to the posted form. */
	private static String token(String form) {
		String deviceId = param(form, "mtiapp_deviceid");
		if (deviceId.isEmpty()) {
			return "{\"Result\":2,\"SessionId\":\"\",\"Message\":\"mtiapp_deviceid is missing\","
					+ "\"Url\":\"http://127.0.0.1:" + PORT + "/info/inquiry.aspx\"}";
		}
		String sessionId = UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8)).toString();
		return "{\"Result\":1,\"SessionId\":\"" + sessionId + "\",\"Message\":\"\",\"Url\":\"\"}";
	}

	/** A form or query parameter's decoded value, or "" when it is missing. */
	private static String param(String form, String name) {
		if (form != null) {
			for (String pair : form.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}
}
