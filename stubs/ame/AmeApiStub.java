// Stand-in for the AME payment API, which is not reachable here. For local runs and tests only;
// it holds no data of its own: every order it returns comes from files in the orders folder.
package ame;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

/**
 * GET /venda|/estorno|/retirada|/financeiro?data=yyyy-MM-dd with headers client_id and
 * access_token. Answers {"data":{"orders":ORDERS}}, ORDERS read from
 * ordersDir/access_token/kind/yyyy-MM-dd.json, or [] when that file does not exist.
 */
public class AmeApiStub {

	private static final Set<String> KINDS = Set.of("venda", "estorno", "retirada", "financeiro");

	private final HttpServer server;

	private AmeApiStub(HttpServer server) {
		this.server = server;
	}

	/**
	 * Starts the stub on 127.0.0.1; port 0 picks any free port.
	 */
	public static AmeApiStub start(int port, String clientId, File ordersDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> handle(ex, clientId, ordersDir));
		server.start();
		return new AmeApiStub(server);
	}

	private static void handle(HttpExchange ex, String clientId, File ordersDir) throws IOException {
		try {
			String kind = ex.getRequestURI().getPath().substring(1);
			String token = ex.getRequestHeaders().getFirst("access_token");
			String data = query(ex.getRequestURI().getRawQuery(), "data");
			if (!KINDS.contains(kind)) {
				send(ex, 404, "{\"error\":\"not found\"}");
			} else if (!clientId.equals(ex.getRequestHeaders().getFirst("client_id"))) {
				send(ex, 401, "{\"error\":\"client_id invalido\"}");
			} else {
				String orders = "[]";
				File f = new File(ordersDir, token + "/" + kind + "/" + data + ".json");
				if (f.isFile()) {
					orders = Files.readString(f.toPath(), StandardCharsets.UTF_8).trim();
				}
				send(ex, 200, "{\"data\":{\"orders\":" + orders + "}}");
			}
		} finally {
			ex.close();
		}
	}

	private static String query(String raw, String name) {
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Usage: java stubs/ame/AmeApiStub.java &lt;port&gt; &lt;client_id&gt; &lt;ordersDir&gt;
	 */
	public static void main(String[] args) throws IOException {
		AmeApiStub stub = start(Integer.parseInt(args[0]), args[1], new File(args[2]));
		System.out.println("AME stub on http://127.0.0.1:" + stub.getPort());
	}
}
