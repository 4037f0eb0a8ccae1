/*
 * Stand-in for the app's content server, which can't be had: a small HTTP server over a folder
 * of <name>.zip files.
 *   POST /ws/experiencia {"filename": name} -> {"message_type": "success", ...} when name.zip is in
 *        the folder, else {"message_type": "error", "message": ...}
 *   GET  /uploads/<name>.zip -> the file, or 404
 * Run alone: java server.ContentServer <port> <folder>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

	public static HttpServer start(int port, final File folder) throws IOException {
		final ObjectMapper mapper = new ObjectMapper();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ws/experiencia", exchange -> {
			JsonNode name = "POST".equals(exchange.getRequestMethod())
					? mapper.readTree(exchange.getRequestBody()).get("filename") : null;
			if (name == null) {
				send(exchange, 400, "filename missing".getBytes("UTF-8"));
				return;
			}
			ObjectNode reply = mapper.createObjectNode();
			if (archive(folder, name.getTextValue()) != null) {
				reply.put("message_type", "success");
				reply.put("message", "OK");
				reply.put("entity", name.getTextValue());
			} else {
				reply.put("message_type", "error");
				reply.put("message", "No existe la experiencia " + name.getTextValue());
			}
			send(exchange, 200, mapper.writeValueAsBytes(reply));
		});
		server.createContext("/uploads/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring("/uploads/".length());
			File file = path.endsWith(".zip") ? archive(folder, path.substring(0, path.length() - 4)) : null;
			if (file == null) {
				send(exchange, 404, "not found".getBytes("UTF-8"));
			} else {
				send(exchange, 200, Files.readAllBytes(file.toPath()));
			}
		});
		server.start();
		return server;
	}

	/** The folder's <name>.zip, or null when the name is not a plain file name there. */
	private static File archive(File folder, String name) {
		if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return null;
		}
		File file = new File(folder, name + ".zip");
		return file.isFile() ? file : null;
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Content server on http://127.0.0.1:" + args[0] + " over " + args[1]);
	}
}
