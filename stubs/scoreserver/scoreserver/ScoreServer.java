/*
 * Stand-in for the game's score server (http://scores.example/score/...), which can't be had.
 * It keeps the submitted scores in memory while it runs. Runs reach it by pointing the JVM's
 * http.proxyHost/http.proxyPort at it, so requests may name an absolute URI or just the path.
 *
 * Start: java stubs/scoreserver/scoreserver/ScoreServer.java [port]   (default 8099)
 * Tests: ScoreServer s = ScoreServer.start(0); ... s.port() ... s.stop();
 *
 * /score/scoresubmission.asp?game&name&score&email  stores a score, answers "OK".
 * /score/globalhighscore1.asp?game&top  answers the game's `top` best scores, best first, as
 *   items "rank.name,score" joined by "~~"; a place with no score yet is "rank.,0".
 * A missing game or a missing or non-numeric score or top answers 400.
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private static final int DEFAULT_PORT = 8099;

	private final HttpServer server;
	/** Per game: names and scores, best first (equal scores keep their order of arrival). */
	private final Map<String, List<Entry>> scores = new HashMap<>();

	private record Entry(String name, int score) {
	}

	private ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on the loopback address; port 0 picks a free port. */
	public static ScoreServer start(int port) throws IOException {
		return new ScoreServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String game = q.get("game");
			if (path.equals("/score/scoresubmission.asp")) {
				if (game == null)
					throw new IllegalArgumentException();
				submit(game, q.getOrDefault("name", ""), Integer.parseInt(q.get("score")));
				body = "OK";
			} else if (path.equals("/score/globalhighscore1.asp")) {
				if (game == null)
					throw new IllegalArgumentException();
				body = top(game, Integer.parseInt(q.get("top")));
			} else {
				status = 404;
				body = "Not found";
			}
		} catch (IllegalArgumentException e) { // NumberFormatException included
			status = 400;
			body = "Bad request";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized void submit(String game, String name, int score) {
		List<Entry> list = scores.computeIfAbsent(game, g -> new ArrayList<>());
		int i = 0;
		while (i < list.size() && list.get(i).score() >= score)
			i++;
		list.add(i, new Entry(name, score));
	}

	private synchronized String top(String game, int top) {
		List<Entry> list = scores.getOrDefault(game, List.of());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < top; i++) {
			if (i > 0)
				sb.append("~~");
			Entry e = i < list.size() ? list.get(i) : new Entry("", 0);
			sb.append(i + 1).append('.').append(e.name()).append(',').append(e.score());
		}
		return sb.toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				String k = eq < 0 ? kv : kv.substring(0, eq);
				String v = eq < 0 ? "" : kv.substring(eq + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		return q;
	}

	public static void main(String[] args) throws IOException {
		ScoreServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Score server stand-in listening on " + s.server.getAddress() + " (Ctrl-C stops it)");
	}
}
