/*
 * Stand-in for the app's backend (main API https://api.notesapp.example and token API
 * https://primary.server.example), for local runs and tests only. It is not the real service: it keeps
 * everything in memory for the life of the process, does no speech recognition (see BackendApi) and
 * serves HTTPS with a self-signed certificate made by build/backend-cert.sh.
 *
 * The app's URLs stay unchanged: a JVM hosts file (-Djdk.net.hosts.file) maps both host names to
 * 127.0.0.1 and a trust store (-Djavax.net.ssl.trustStore) holds the certificate; both are written by
 * build/backend-cert.sh. Start on its own: bash build/backend-run.sh (port 443, or the first argument).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /** PKCS12 key store with the server key, written by build/backend-cert.sh. */
    public static final String KEY_STORE_PROPERTY = "backend.keyStore";
    public static final String DEFAULT_KEY_STORE = "target/backend/backend-key.p12";
    public static final String STORE_PASSWORD = "changeit";

    private static HttpsServer server;
    private static BackendApi api;

    private BackendServer() {
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port);
        System.out.println("backend stand-in listening on https://127.0.0.1:" + port
                + " (api.notesapp.example, primary.server.example)");
    }

    /** Starts the server once per class loader; later calls return at once. */
    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        String keyStorePath = System.getProperty(KEY_STORE_PROPERTY, DEFAULT_KEY_STORE);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        File dataDir = new File(System.getProperty("java.io.tmpdir"), "backend-audio-" + ProcessHandle.current().pid());
        api = new BackendApi(dataDir);
        // Listens only on the loopback address, so unlike the real service at its public host
        // names, it answers only callers on this machine, which reach it through the hosts file
        // that maps both names to 127.0.0.1.
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            reply = api.handle(request);
        } catch (BackendApi.ApiError e) {
            reply = Reply.json(e.status, BackendApi.envelope(e.code, e.getMessage(), e.contents));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, BackendApi.envelope(5000, String.valueOf(e), null));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One request: method, path, query (repeated names kept), headers and raw body. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final HttpExchange exchange;
        final byte[] body;

        private Request(String method, String path, Map<String, List<String>> query, HttpExchange exchange, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.exchange = exchange;
            this.body = body;
        }

        static Request read(HttpExchange exchange) throws IOException {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            return new Request(exchange.getRequestMethod().toUpperCase(), exchange.getRequestURI().getPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()), exchange, body);
        }

        static Map<String, List<String>> parseQuery(String raw) {
            Map<String, List<String>> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
            return map;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> qAll(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One answer: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object json) {
            return new Reply(status, "application/json; charset=utf-8",
                    BackendApi.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }
    }
}
