// Base of the stand-in servers: an HttpServer on 127.0.0.1 (start, stop, port, url) with the plain reading of
// requests and writing of answers they share; each stand-in answers its requests in handle().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** S is the stand-in's own class, so that start() returns it: {@code new ShopServer().start()}. */
public abstract class LoopbackServer<S extends LoopbackServer<S>> {

    private final int mWantedPort;
    private HttpServer mServer;

    /** Port 0: a free port is taken at start(). */
    protected LoopbackServer(int port) {
        mWantedPort = port;
    }

    @SuppressWarnings("unchecked")
    public S start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mWantedPort), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return (S) this;
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The value for the stand-in's setting (see its header): the server's root, or a path on it. */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    /** The request body as UTF-8 text. */
    protected static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends the status, the Content-Type and the body (no body when it is empty). */
    protected static void respond(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    /** A query string or form body (a=1&amp;b=2) decoded, in its order; empty for null. */
    protected static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        return form;
    }

    /** Copies of recorded forms, for a test to read while the server goes on. */
    protected static List<Map<String, String>> copies(List<Map<String, String>> forms) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> form : forms) {
            copy.add(new LinkedHashMap<>(form));
        }
        return copy;
    }

    protected static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** A random token of 32 hex digits. */
    protected static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
