package com.selvoro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the remote-fart relay server behind SenderActivity.REMOTEFART_URL
 * (http://service.example/android/bot/fart_remote_control.pl). The app reaches it through the JVM
 * proxy settings http.proxyHost=127.0.0.1 and http.proxyPort=its port. Every other request is
 * logged and answered 404.
 */
public class RelayServer {
	private static final String PATH = "/android/bot/fart_remote_control.pl";
	/** A check with nothing new waits this long, so a polling receiver does not spin. */
	private static final long POLL_PAUSE = 200;

	private static class Session {
		boolean connected;
		boolean announced;
		boolean ended;
		ArrayDeque<String> sounds = new ArrayDeque<String>();
	}

	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Random random = new Random();
	private HttpServer server;
	private ExecutorService executor;

	/** Listens on 127.0.0.1:port (0 = any free port) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer = null;
		if (PATH.equals(exchange.getRequestURI().getPath())) {
			answer = answer(query(exchange.getRequestURI().getRawQuery()));
		}
		if (answer == null) {
			System.out.println("RelayServer: 404 " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		if (answer.equals("w") || answer.equals("c")) {
			try {
				Thread.sleep(POLL_PAUSE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** The reply to one request, or null when the request is none of the relay's. */
	private synchronized String answer(Map<String, String> q) {
		if ("start".equals(q.get("todo"))) {
			String code;
			do {
				code = String.valueOf(100000 + random.nextInt(900000));
			} while (sessions.containsKey(code));
			sessions.put(code, new Session());
			return code;
		}
		Session s = sessions.get(q.get("code"));
		boolean live = s != null && !s.ended;
		if ("check".equals(q.get("todo"))) {
			if (!live) {
				return "stop";
			} else if (!s.connected) {
				return "w";
			} else if (!s.announced) {
				s.announced = true;
				return "c";
			}
			return s.sounds.isEmpty() ? "c" : s.sounds.poll();
		} else if ("yes".equals(q.get("connect"))) {
			if (!live) {
				return "nok";
			}
			s.connected = true;
			return "ok";
		} else if ("no".equals(q.get("connect"))) {
			if (s == null) {
				return "nok";
			}
			s.ended = true;
			return "ok";
		} else if (q.get("play") != null && q.get("code") != null) {
			if (!live) {
				return "stop";
			}
			s.sounds.add(q.get("play"));
			return "ok";
		}
		return null;
	}

	/** Runs the server on the port given (default 8080) until the process ends. */
	public static void main(String[] args) throws IOException {
		int port = new RelayServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("RelayServer on 127.0.0.1:" + port + " (app: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}
}
