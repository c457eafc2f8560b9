/*
 * Stand-in for the app's content server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that serves the files under stubs/content (the JSON lists in the formats the app
 * parses, and placeholder images). The url_* string resources point at it on 127.0.0.1:8089; tests start
 * and stop it.
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class ContentServer {
    public static final int PORT = 8089;

    private final HttpServer server;

    private ContentServer(HttpServer server) {
        this.server = server;
    }

    /** Serves the files below root on 127.0.0.1 at the given port until stop(). */
    public static ContentServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = root.getCanonicalPath();
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.getPath().startsWith(base) && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
            String type = !found ? "text/plain" : file.getName().endsWith(".json") ? "application/json"
                    : file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new ContentServer(server);
    }

    /** Serves stubs/content of the project on the port that the url_* strings name. */
    public static ContentServer start() throws IOException {
        return start(new File("stubs/content"), PORT);
    }

    public void stop() {
        server.stop(0);
    }
}
