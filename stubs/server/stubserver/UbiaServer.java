// Stand-in for the app vendor's HTTP server (accounts, devices, families, shares, files...).
// A small program on the JDK's com.sun.net.httpserver: it keeps everything in memory (Store) and
// answers in the {code,msg,data} shape the app parses. Codes/captchas it "sends" go to its log.
// Routes are registered per area: every class stubserver.XxxRoutes with a static
// register(UbiaServer) method (AccountRoutes, ConfigRoutes, DeviceRoutes, ...) is found next to
// this class and called at start, so a new area is just one more XxxRoutes file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class UbiaServer {

    /** One endpoint: gets the parsed request, returns a Reply (usually Reply.ok / Reply.error). */
    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store = new Store(this);
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();

    private UbiaServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        for (String area : areas()) {
            try {
                Class.forName("stubserver." + area, true, UbiaServer.class.getClassLoader())
                        .getMethod("register", UbiaServer.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + area, e);
            }
        }
    }

    /** Names of the XxxRoutes classes beside this one (directory or jar). */
    private static Set<String> areas() {
        Set<String> names = new TreeSet<>(Arrays.asList("FileRoutes", "AccountRoutes", "ConfigRoutes", "DeviceRoutes"));
        URL self = UbiaServer.class.getResource("UbiaServer.class");
        try {
            if (self != null && "file".equals(self.getProtocol())) {
                String[] files = new File(self.toURI()).getParentFile().list();
                for (String f : files == null ? new String[0] : files) {
                    if (f.endsWith("Routes.class") && !f.contains("$")) {
                        names.add(f.substring(0, f.length() - ".class".length()));
                    }
                }
            } else if (self != null && "jar".equals(self.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) self.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        String n = e.getName();
                        if (n.startsWith("stubserver/") && n.endsWith("Routes.class") && !n.contains("$")) {
                            names.add(n.substring("stubserver/".length(), n.length() - ".class".length()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            System.out.println("[UbiaServer] route discovery failed: " + e);
        }
        return names;
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static UbiaServer start(int port) throws IOException {
        UbiaServer server = new UbiaServer(port);
        server.http.start();
        server.log("listening on http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Registers an exact path such as "api/account/login" (no leading slash). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Registers every path starting with prefix, e.g. "files/". */
    public void routePrefix(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    public void log(String message) {
        System.out.println("[UbiaServer] " + message);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            Route route = routes.get(path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                log(exchange.getRequestMethod() + " /" + path + " -> 404");
                reply = Reply.status(404, "no such endpoint: /" + path);
            } else {
                Req req = new Req(this, exchange, path, readAll(exchange.getRequestBody()));
                reply = route.handle(req);
                log(exchange.getRequestMethod() + " /" + path + " -> " + reply.summary());
            }
        } catch (Exception e) {
            log("/" + path + " failed: " + e);
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        UbiaServer server = start(port);
        System.out.println(server.port());
    }

    /** A parsed request. */
    public static class Req {
        public final UbiaServer server;
        public final HttpExchange exchange;
        public final String path;
        public final byte[] raw;
        private JsonObject json;

        Req(UbiaServer server, HttpExchange exchange, String path, byte[] raw) {
            this.server = server;
            this.exchange = exchange;
            this.path = path;
            this.raw = raw;
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        public String text() {
            return new String(raw, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object ({} when empty or not an object). */
        public JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                String text = text().trim();
                if (text.startsWith("{")) {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) {
                        json = e.getAsJsonObject();
                    }
                }
            }
            return json;
        }

        public String str(String key) {
            JsonElement e = json().get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int integer(String key, int def) {
            String s = str(key);
            try {
                return s.isEmpty() ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        public String query(String name) {
            String q = exchange.getRequestURI().getRawQuery();
            if (q == null) {
                return "";
            }
            for (String part : q.split("&")) {
                int i = part.indexOf('=');
                if (i > 0 && part.substring(0, i).equals(name)) {
                    return java.net.URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8);
                }
            }
            return "";
        }

        /** http://host:port/ as the client reached us, for URLs handed back to it. */
        public String baseUrl() {
            String host = header("Host");
            if (host.isEmpty()) {
                host = "127.0.0.1:" + server.port();
            }
            return "http://" + host + "/";
        }

        /** The login token: "token" in the body, else the X-Token header. */
        public String token() {
            String t = str("token");
            return t.isEmpty() ? header("X-Token") : t;
        }

        /** The logged-in account for this request, or null. */
        public Store.Account user() {
            return server.store.accountForToken(token());
        }
    }

    /** An HTTP answer. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final String summary;

        Reply(int status, String contentType, byte[] body, String summary) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.summary = summary;
        }

        String summary() {
            return summary;
        }

        public static Reply json(JsonObject obj) {
            JsonElement code = obj.get("code");
            return new Reply(200, "application/json; charset=utf-8", obj.toString().getBytes(StandardCharsets.UTF_8),
                    "code " + (code == null ? "-" : code.getAsString()));
        }

        /** {code:0,msg:"success",data:data}; data may be a bean, Map, List or JsonElement (null leaves it out). */
        public static Reply ok(Object data) {
            JsonObject obj = new JsonObject();
            obj.addProperty("code", 0);
            obj.addProperty("msg", "success");
            if (data != null) {
                obj.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            }
            return json(obj);
        }

        public static Reply ok() {
            return ok(null);
        }

        public static Reply error(int code, String msg) {
            JsonObject obj = new JsonObject();
            obj.addProperty("code", code);
            obj.addProperty("msg", msg);
            return json(obj);
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body, body.length + " bytes");
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), "HTTP " + status);
        }
    }
}
