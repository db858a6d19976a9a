/*
 * Stand-in download server: a small HTTP server on 127.0.0.1 at a free port (the JDK's
 * HttpServer) serving the files put on it, each with its Content-Length unless put unsized
 * (then chunked, with none); anything else gets a 404 error page.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInDownloadServer {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Set<String> unsized = ConcurrentHashMap.newKeySet();
    private static HttpServer server;

    private StandInDownloadServer() {
    }

    /** Starts the server once; returns its base address, e.g. http://127.0.0.1:41234 */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = files.get(path);
                int status = 200;
                if (body == null) {
                    status = 404;
                    body = "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.US_ASCII);
                }
                exchange.sendResponseHeaders(status, unsized.contains(path) ? 0 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves body at path (e.g. "/firmware/list.json"); returns its full address. */
    public static String put(String path, byte[] body) throws IOException {
        unsized.remove(path);
        files.put(path, body);
        return start() + path;
    }

    /** Serves body at path with no Content-Length, as a server streaming it does. */
    public static String putUnsized(String path, byte[] body) throws IOException {
        String address = put(path, body);
        unsized.add(path);
        return address;
    }
}
