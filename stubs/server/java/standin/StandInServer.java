/*
 * Stand-in for the publication's web services (listing service, mobile API, signed web API,
 * auction service, alerts API), which can't be had here. It answers on one loopback port, plain
 * http and https alike (the first byte of a connection tells them apart), computes every answer
 * from the JSON files in stubs/server/data and keeps what the app writes in memory.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One incoming call: its query and body parameters, looked up without regard to case. */
    public static class Request {
        public final String method, path, body;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** The body as sent, for binary uploads. */
        public byte[] bytes = new byte[0];
        private JsonObject json;

        Request(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.isEmpty()) continue;
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(key.toLowerCase(Locale.US), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }

        /** The body as a JSON object ({} when it is empty or not an object). */
        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException ex) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        /** A query parameter, else a top-level body field, as text; null when absent. */
        public String param(String name) {
            String q = query.get(name.toLowerCase(Locale.US));
            if (q != null) return q;
            for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) {
                    return e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
                }
            }
            return null;
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null ? fallback : v;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }
    }

    /** An answer: status and JSON (or other) text. */
    public static class Response {
        public final int status;
        public final String contentType, body;
        /** A binary body (an image); sent instead of body when set. */
        public byte[] bytes;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(value));
        }

        public static Response bytes(String contentType, byte[] bytes) {
            Response r = new Response(200, contentType, "");
            r.bytes = bytes;
            return r;
        }

        public static Response error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("Message", message);
            return new Response(status, "application/json; charset=utf-8", o.toString());
        }
    }

    /** Routes by the last segment of the path (the method name), case-insensitive; a key ending in "/" takes every file of that folder. */
    private final Map<String, Function<Request, Response>> routes = new LinkedHashMap<>();
    public final Data data;
    private ServerSocket front;
    private HttpServer http;
    private HttpsServer https;

    public StandInServer(Path dataDir) throws IOException {
        this.data = new Data(dataDir);
    }

    public void route(String method, Function<Request, Response> answer) {
        routes.put(method.toLowerCase(Locale.US), answer);
    }

    Response dispatch(Request request) {
        String p = request.path;
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        // The longest registered tail of the path wins, so "phonenumber/search" and "search" can differ.
        String lower = p.toLowerCase(Locale.US), folder = lower.substring(0, lower.lastIndexOf('/') + 1);
        Function<Request, Response> best = null;
        int bestLen = -1;
        for (Map.Entry<String, Function<Request, Response>> e : routes.entrySet()) {
            String key = e.getKey();
            if ((lower.endsWith("/" + key) || lower.equals(key) || folder.endsWith("/" + key)) && key.length() > bestLen) {
                best = e.getValue();
                bestLen = key.length();
            }
        }
        if (best == null) return Response.error(404, "No such method: " + request.path);
        return best.apply(request);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), body);
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(Locale.US), v.get(0)));
            request.bytes = raw;
            response = dispatch(request);
        } catch (RuntimeException ex) {
            response = Response.error(500, String.valueOf(ex));
        }
        // Photo, video and file addresses in the data and answers name this server as {host}.
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] out = response.bytes != null ? response.bytes : response.body.replace("{host}", host == null ? "127.0.0.1" : host).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Starts on the given loopback port (0 picks a free one). */
    public StandInServer start(int port) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        front = new ServerSocket(port, 50, loopback);
        Thread acceptor = new Thread(this::accept, "standin-front");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** host:port, the value the app's sLocalIP setting takes. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("standin.keystore", "target/standin.jks");
        char[] pass = System.getProperty("standin.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Sends each connection to the https or the http server by its first byte (0x16 opens TLS). */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                PushbackInputStream in = new PushbackInputStream(client.getInputStream(), 1);
                Thread t = new Thread(() -> {
                    try {
                        int first = in.read();
                        if (first < 0) { client.close(); return; }
                        in.unread(first);
                        int target = first == 0x16 ? https.getAddress().getPort() : http.getAddress().getPort();
                        Socket server = new Socket(InetAddress.getLoopbackAddress(), target);
                        AtomicInteger open = new AtomicInteger(2);
                        pipe(in, server.getOutputStream(), server, open, client);
                        pipe(server.getInputStream(), client.getOutputStream(), client, open, server);
                    } catch (IOException ex) {
                        try { client.close(); } catch (IOException ignored) { }
                    }
                }, "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException ex) {
                return;
            }
        }
    }

    /** Copies one direction; the second direction to end closes both sockets. */
    private static void pipe(InputStream from, OutputStream to, Socket toSocket, AtomicInteger open, Socket other) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = from.read(buf)) >= 0; ) {
                    to.write(buf, 0, n);
                    to.flush();
                }
            } catch (IOException ignored) {
            } finally {
                try { toSocket.shutdownOutput(); } catch (IOException ignored) { }
                if (open.decrementAndGet() == 0) {
                    try { toSocket.close(); other.close(); } catch (IOException ignored) { }
                }
            }
        }, "standin-pipe");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server with every route, reading data from stubs/server/data (or standin.data). */
    public static StandInServer create() throws Exception {
        StandInServer server = new StandInServer(Paths.get(System.getProperty("standin.data", "stubs/server/data")));
        Routes.register(server);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = create().start(port);
        System.out.println("Stand-in server on " + server.address() + " (http and https); data from " + server.data.dir);
        Thread.currentThread().join();
    }
}
