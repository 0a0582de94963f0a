/*
 * Stand-in for the licence server, which can't be had here. It listens on this machine only, over
 * HTTPS with the certificate in stubs/localhost.p12 (given as javax.net.ssl.keyStore), at the port
 * and paths of a licenseConfig.properties, and refuses every request: each POST gets the refusal
 * code 0x00138028 and no data. It never issues a licence.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.net.ssl.SSLContext;

public final class LicenseServer {

	public static final String REFUSAL = "{\"code\":\"0x00138028\"}";

	/** The body of the last POST, for a caller to see what reached the server */
	public static volatile String lastRequest;

	private LicenseServer() {
	}

	public static HttpsServer start(Properties config) throws IOException, GeneralSecurityException {
		int port = Integer.parseInt(config.getProperty("license.remote.server.port"));
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/" + config.getProperty("license.remote.server.active"), LicenseServer::refuse);
		server.createContext("/" + config.getProperty("license.remote.server.deactive"), LicenseServer::refuse);
		server.start();
		return server;
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		lastRequest = new String(body.toByteArray(), StandardCharsets.UTF_8);
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + lastRequest);
		byte[] answer = REFUSAL.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/**
	 * Starts the stand-in with the configuration file given, by default the library's own.
	 */
	public static void main(String[] args) throws Exception {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "src/main/resources/licenseConfig.properties")) {
			config.load(in);
		}
		start(config);
		System.out.println("licence-server stand-in on port " + config.getProperty("license.remote.server.port"));
	}
}
