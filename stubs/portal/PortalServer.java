/*
 * Stand-in for the portal server at portal.example, which can't be had here: not the real server.
 * It serves the files under stubs/www at their paths (/movie_proj/config.xml and its images) and
 * answers the device and screen reports (/movie_proj/getDev.jsp, /movie_proj/getHeight.jsp) with
 * 200, printing what it received. Start it from the project's root: java stubs/portal/PortalServer.java
 */
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortalServer {

	public final List<String> reports = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public PortalServer(int port, final Path root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = root.resolve(path.substring(1));
			int status = 200;
			byte[] body;
			if ("/movie_proj/getDev.jsp".equals(path) || "/movie_proj/getHeight.jsp".equals(path)) {
				String report = path + "?" + exchange.getRequestURI().getRawQuery();
				System.out.println("received " + report);
				reports.add(report);
				body = "ok".getBytes();
			} else if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			} else {
				status = 404;
				body = "not found".getBytes();
			}
			exchange.sendResponseHeaders(status, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new PortalServer(80, Paths.get("stubs", "www")).start();
		System.out.println("portal stand-in listening on port 80");
	}
}
