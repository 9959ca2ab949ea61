/*
 * Stand-in for the Twitter API that twitter4j calls, which cannot be had here. It signs a user in
 * with OAuth 1.0a and takes status updates, in memory:
 *   POST oauth/request_token  a request token, remembering the oauth_callback of the request;
 *   GET  oauth/authorize      the authorization page: it sends the browser on to the callback URL
 *                             with the token and a verifier;
 *   POST oauth/access_token   an access token for a request token and its verifier;
 *   POST 1.1/statuses/update.json  stores the status of a signed-in user, and refuses a status
 *                             stored before with Twitter's duplicate-status error (code 187).
 * Signatures are not checked. twitter4j reaches it through its endpoint properties and the proxy.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TwitterApi implements HttpHandler {

	private final AtomicInteger counter = new AtomicInteger();
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Set<String> accessTokens = new HashSet<String>();
	private final Set<String> statuses = new HashSet<String>();

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// OAuth parameters come in the Authorization header and in the form body.
		Map<String, String> oauth = parse(exchange.getRequestHeaders().getFirst("Authorization"), ",");
		oauth.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&"));
		String form = "application/x-www-form-urlencoded";
		if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
			String token = "request-" + counter.incrementAndGet();
			callbacks.put(token, oauth.get("oauth_callback"));
			reply(exchange, 200, form, "oauth_token=" + token + "&oauth_token_secret=secret-" + token
					+ "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			String token = parse(exchange.getRequestURI().getRawQuery(), "&").get("oauth_token");
			String callback = callbacks.get(token);
			if (callback == null) {
				reply(exchange, 400, "text/html", "<html><body>Unknown request token</body></html>");
				return;
			}
			String verifier = "verifier-" + counter.incrementAndGet();
			verifiers.put(token, verifier);
			String location = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token
					+ "&oauth_verifier=" + verifier;
			// The browser is sent on at once, with no sign-in or approval step, which Twitter's
			// authorize page asks of the user.
			exchange.getResponseHeaders().set("Location", location);
			reply(exchange, 302, "text/html", "<html><body><a href=\"" + location + "\">Continue</a></body></html>");
		} else if (path.equals("/oauth/access_token")) {
			String token = oauth.get("oauth_token");
			String verifier = verifiers.remove(token);
			if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
				reply(exchange, 401, "text/plain", "Invalid request token or verifier");
				return;
			}
			callbacks.remove(token);
			String accessToken = "1-access-" + counter.incrementAndGet();
			accessTokens.add(accessToken);
			reply(exchange, 200, form, "oauth_token=" + accessToken + "&oauth_token_secret=secret-" + accessToken
					+ "&user_id=1&screen_name=guide_user");
		} else if (path.equals("/1.1/statuses/update.json")) {
			String status = oauth.get("status");
			if (!accessTokens.contains(oauth.get("oauth_token"))) {
				reply(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			} else if (status == null || !statuses.add(status)) {
				reply(exchange, 403, "application/json", "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
			} else {
				// The id is the count of stored statuses and created_at is fixed, where Twitter
				// gives each status a unique id and the time it was posted.
				reply(exchange, 200, "application/json", "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size()
						+ "\",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"")
						+ "\",\"created_at\":\"Tue Dec 15 12:00:00 +0000 2026\",\"user\":{\"id\":1,\"screen_name\":\"guide_user\"}}");
			}
		} else {
			reply(exchange, 404, "text/plain", "Not found");
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		StubServer.respond(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Name and value pairs of a query, a form body or an OAuth header, decoded. */
	private static Map<String, String> parse(String text, String separator) throws UnsupportedEncodingException {
		Map<String, String> result = new HashMap<String, String>();
		if (text == null) {
			return result;
		}
		for (String pair : text.replaceFirst("^OAuth ", "").split(separator)) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				String value = pair.substring(equals + 1).trim().replaceAll("^\"|\"$", "");
				result.put(pair.substring(0, equals).trim(), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return result;
	}
}
