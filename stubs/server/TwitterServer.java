/*
 * Stand-in for Twitter's API, which can't be had: the OAuth 1 and status endpoints that twitter4j
 * calls for TwitterManager. It issues request tokens (only for a request with a callback URL),
 * verifiers (the authorisation page redirects to the callback with oauth_token and oauth_verifier)
 * and access tokens, refuses a request whose oauth_token it did not issue, and answers a post with
 * a status built from the posted text and, for update_with_media, the uploaded media.
 * Point twitter4j at it with TwitterServer.configure(port) (twitter4j's own system properties).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {

	/**
	 * Only oauth_* values are read from the header and oauth_signature is never checked, unlike
	 * Twitter, which refuses a request whose signature does not match its secrets.
	 */
	private static final Pattern HEADER_PARAM = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"");

	private final Map<String, String> verifiers = new ConcurrentHashMap<>();
	private final Map<String, String> callbacks = new ConcurrentHashMap<>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	/** The media uploaded with each status, by media id. */
	public final Map<Long, byte[]> media = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong();
	private final HttpServer server;

	public TwitterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 400, e.toString());
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points twitter4j at this server. */
	public void configure() {
		String base = "http://127.0.0.1:" + port() + "/";
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> params = new HashMap<>();
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		for (Matcher m = HEADER_PARAM.matcher(auth == null ? "" : auth); m.find(); ) {
			params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
		} else {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		form(exchange.getRequestURI().getRawQuery(), params);
		String token = params.get("oauth_token");

		if (path.equals("/oauth/request_token") && !params.getOrDefault("oauth_callback", "").isEmpty()) {
			String requestToken = UUID.randomUUID().toString();
			verifiers.put(requestToken, "");
			callbacks.put(requestToken, params.get("oauth_callback"));
			send(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=s" + requestToken
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && verifiers.containsKey(token)) {
			String verifier = UUID.randomUUID().toString();
			verifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			send(exchange, 302, "");
		} else if (path.equals("/oauth/access_token") && token != null && !verifiers.getOrDefault(token, "").isEmpty()
				&& verifiers.get(token).equals(params.get("oauth_verifier"))) {
			verifiers.remove(token);
			String accessToken = UUID.randomUUID().toString();
			accessTokens.add(accessToken);
			send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=s" + accessToken
					+ "&user_id=1&screen_name=holaapp");
		} else if (path.startsWith("/1.1/statuses/update") && accessTokens.contains(token) && params.containsKey("status")) {
			send(exchange, 200, status(params.get("status"), params.get("media_id")));
		} else {
			send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		}
	}

	/**
	 * The status has only id, text, created_at and any media entity, with no user object, unlike
	 * Twitter's, which always includes the posting user.
	 */
	private String status(String text, String mediaId) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode status = mapper.createObjectNode();
		status.put("id", ids.incrementAndGet());
		status.put("text", text);
		status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
		if (mediaId != null) {
			String url = "http://127.0.0.1:" + port() + "/media/" + mediaId;
			ObjectNode entity = status.putObject("entities").putArray("media").addObject();
			entity.put("id", Long.parseLong(mediaId));
			ArrayNode indices = entity.putArray("indices");
			indices.add(text.length());
			indices.add(text.length());
			entity.put("url", url);
			entity.put("expanded_url", url);
			entity.put("media_url", url);
			entity.put("media_url_https", url);
			entity.put("display_url", url);
			entity.put("type", "photo");
			entity.putObject("sizes");
		}
		return mapper.writeValueAsString(status);
	}

	private static void form(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Text parts become params; a file part is kept as media, its id in "media_id". */
	private void multipart(byte[] body, String boundary, Map<String, String> params) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !name.find()) {
				continue;
			}
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, split).contains("filename=")) {
				long id = ids.incrementAndGet();
				media.put(id, content);
				params.put("media_id", String.valueOf(id));
			} else {
				params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		ContentServer.send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
	}
}
