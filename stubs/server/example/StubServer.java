/*
 * Starts the stand-in servers of this folder on one port of this machine: the content server
 * (content.example, mobileapp.example) and the Twitter API (api.twitter.example). It takes
 * requests the way an HTTP proxy does, with the whole URL in the request line, so the app reaches
 * it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>, its URLs
 * unchanged. Usage: StubServer <port> <data folder, e.g. src/main/res/raw>.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StubServer {

	/** Starts the servers on the port (0: any free one) and returns them running. */
	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ContentServer content = new ContentServer(dataDir);
		server.createContext("/data/", content);
		server.createContext("/photos/", content);
		TwitterApi twitter = new TwitterApi();
		server.createContext("/oauth/", twitter);
		server.createContext("/1.1/", twitter);
		server.start();
		return server;
	}

	static void respond(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Stand-in servers on 127.0.0.1:" + server.getAddress().getPort()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getAddress().getPort());
	}
}
