/*
 * Stub server: stands in for the app's own config / API HTTP server, which cannot be reached here.
 * It runs on 127.0.0.1 for the tests and the start command, and computes every answer from the data
 * files beside it (data/) and the files it serves (media/).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class StubHttpServer {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static HttpServer server;

    private StubHttpServer() {
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/app/index_app.php", StubHttpServer::config);
        server.createContext("/hola", exchange -> send(exchange, "application/json", read("data/hola.json")));
        server.createContext("/media/", StubHttpServer::media);
        server.createContext("/ice/", IceApi::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * p=app_config and p=app_config_alt answer {"id": ...}: the config JSON as hex, reversed and
     * padded with spaces, the form MyApplication.callapi decodes. p=app_config_backup answers the
     * plain JSON.
     */
    private static void config(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        byte[] json = read("data/config.json");
        if (query.equals("p=app_config_backup")) {
            send(exchange, "application/json", json);
        } else if (query.equals("p=app_config") || query.equals("p=app_config_alt")) {
            StringBuilder hex = new StringBuilder();
            for (byte b : json) {
                hex.append(String.format("%02x", b));
            }
            String id = " " + hex.reverse() + "  ";
            send(exchange, "application/json", ("{\"id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /**
     * Serves media/<name>; every clips/<n>.mp4 is the one clip media/clip.mp4. A name that is not
     * there gives 404.
     */
    private static void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        if (name.matches("clips/[0-9]+\\.mp4")) {
            name = "clip.mp4";
        }
        byte[] body = name.contains("/") ? null : readOrNull("media/" + name);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, type, body);
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] read(String resource) throws IOException {
        byte[] body = readOrNull(resource);
        if (body == null) {
            throw new IOException("missing stub data " + resource);
        }
        return body;
    }

    private static byte[] readOrNull(String resource) throws IOException {
        try (InputStream in = StubHttpServer.class.getResourceAsStream(resource)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
