package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the servers the app talks to; not the real services. It listens on 127.0.0.1 only
 * and serves the files under a folder that it is given, by request path: the update server's
 * {@code vault_versions/<pkg>.txt}, {@code vault_market_rejects/<pkg>.txt} and
 * {@code vault/<pkg>.apk}. A missing file answers 404. Each request path is recorded.
 * It also takes the tracking posts: the tap SDK's beacon ({@code SDK_BEACON_URL}) and the
 * referrer collector (com.valdadex's {@code baseUrl}). A POST's body is recorded, and it is
 * answered 200 with the body {@code correct!}, the collector's word for success, unless
 * {@link #answerPosts} set another answer.
 */
public final class StandInServer {

	/** The port the manifest's meta-data and string resources point at. */
	public static final int PORT = 18765;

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
			posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = postBody.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(postStatus, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
			return;
		}
		File file = new File(root, path);
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
