// Stand-in for the app's own backend (not available here): a small HTTPS server on this machine only.
// It answers the calls the app's jobs make, with real state kept in a Store seeded from data/seed.json.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The backend stand-in: routes REST paths and `/TenoJava/controller.do` commands to the parts' handlers. */
public final class StubServer {
    /** Every part's endpoints; a part adds its class here. */
    private static final Part[] PARTS = {new stubserver.parts.StartPart(), new stubserver.parts.LoginPart(), new stubserver.parts.ChatPart(),
            new stubserver.parts.PrimePart(), new stubserver.parts.BusPart(), new stubserver.parts.ClassAttendancePart(), new stubserver.parts.ReportCardPart(), new stubserver.parts.WorksheetsPart(),
            new stubserver.parts.InfraPart(), new stubserver.parts.HomePart(), new stubserver.parts.AitPart(), new stubserver.parts.VideoPart(),
            new stubserver.parts.ProfilePart(), new stubserver.parts.DiaryPart(), new stubserver.parts.OlderPart()};

    private static StubServer shared;

    public final Store store;
    private final HttpsServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Function<CommandCall, JsonObject>> commands = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** A controller.do call: its JSON command and the request that carried it. */
    public static final class CommandCall {
        public final JsonObject command;
        public final Req req;

        CommandCall(JsonObject command, Req req) {
            this.command = command;
            this.req = req;
        }

        public String get(String key) {
            return command.has(key) && !command.get(key).isJsonNull() ? command.get(key).getAsString() : null;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Function<Req, Resp> handler;

        Route(String method, String pattern, Function<Req, Resp> handler) {
            this.method = method;
            this.parts = trim(pattern).split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String path) {
            if (!this.method.equals(method)) return null;
            String[] got = trim(path).split("/");
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("**")) return vars;
                if (i >= got.length) return null;
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), got[i]);
                else if (!parts[i].equals(got[i])) return null;
            }
            return got.length == parts.length ? vars : null;
        }
    }

    private StubServer(int port, Path seed, Path keyStore) throws Exception {
        store = Store.load(seed);
        // stub.host: another loopback address (with a hosts file naming it) lets test runs go side by side.
        http = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        route("POST", "/TenoJava/controller.do", this::dispatchCommand);
        route("POST", "/__stub/stop", r -> {
            new Thread(() -> {
                http.stop(0);
                pool.shutdown();
            }).start();
            return Resp.json(ok());
        });
        route("GET", "/__stub/otp", r -> Resp.text(200, "text/plain", otps.getOrDefault(r.query.get("mobile"), "")));
        for (Part part : PARTS) part.register(this);
    }

    /** Starts a server on 127.0.0.1 at the port. */
    public static StubServer start(int port, Path seed, Path keyStore) throws Exception {
        StubServer server = new StubServer(port, seed, keyStore);
        server.http.start();
        return server;
    }

    /**
     * One server for the whole JVM (tests): port, seed and key store from system properties. Each Robolectric
     * sandbox loads these classes anew, so a server that an earlier sandbox of this JVM started is stopped first
     * (through its /__stub/stop, flagged by a system property every class loader sees); a port that another process
     * holds is waited for (at most stub.wait seconds, default 600), as test runs on one machine share it.
     */
    public static synchronized StubServer shared() throws Exception {
        if (shared == null) {
            String dir = System.getProperty("stub.dir", "stubs/server");
            int port = Integer.getInteger("stub.port", 443);
            if (System.getProperty(RUNNING) != null) stopOther(port);
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("stub.wait", 600);
            while (true) {
                try {
                    shared = start(port, Path.of(dir, "data", "seed.json"), Path.of(dir, "tls", "server.p12"));
                    break;
                } catch (java.net.BindException e) {
                    if (System.currentTimeMillis() > end) throw e;
                    Thread.sleep(200);
                }
            }
            System.setProperty(RUNNING, "true");
        }
        return shared;
    }

    private static final String RUNNING = "stubserver.running";

    private static void stopOther(int port) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL("https://" + System.getProperty("stub.host", "127.0.0.1") + ":" + port + "/__stub/stop").openConnection();
            if (c instanceof javax.net.ssl.HttpsURLConnection) {
                ((javax.net.ssl.HttpsURLConnection) c).setHostnameVerifier((host, session) -> true);
            }
            c.setRequestMethod("POST");
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // nothing listening any more
        }
    }

    public static void main(String[] args) throws Exception {
        shared();
        System.out.println("stand-in server on https://127.0.0.1:" + Integer.getInteger("stub.port", 443));
    }

    public void route(String method, String pattern, Function<Req, Resp> handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** A `/TenoJava/controller.do` operation, named by the `"command"` field of the posted JSON. */
    public void command(String name, Function<CommandCall, JsonObject> handler) {
        commands.put(name, handler);
    }

    /** Sends a one-time password as an SMS gateway would for a test: to the log, readable through /__stub/otp. */
    public String deliverOtp(String mobile) {
        String otp = String.format("%04d", new SecureRandom().nextInt(10000));
        otps.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": your OTP is " + otp);
        return otp;
    }

    /** The last OTP sent to the mobile number, or null. */
    public String otpFor(String mobile) {
        return otps.get(mobile);
    }

    /** "METHOD path" of every request so far. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The success envelope the app's Volley handlers check (`statusCode` and `responseCode`). */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", "success");
        o.addProperty("responseCode", "success");
        return o;
    }

    /** The failure envelope, with a message. */
    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", "failure");
        o.addProperty("responseCode", "failure");
        o.addProperty("message", message);
        return o;
    }

    private Resp dispatchCommand(Req req) {
        String raw = req.form.get("command");
        if (raw == null) return Resp.json(400, fail("no command"));
        JsonObject command = JsonParser.parseString(raw).getAsJsonObject();
        String name = command.has("command") ? command.get("command").getAsString() : "";
        Function<CommandCall, JsonObject> handler = commands.get(name);
        log.add("COMMAND " + name);
        // A user the school deactivated is refused on every call (the app then shows its deactivated screen).
        if (command.has("userId") && !store.where("users", u -> u.has("deactivated") && u.get("deactivated").getAsBoolean()
                && u.get("userId").getAsString().equals(command.get("userId").getAsString())).isEmpty()) {
            JsonObject refused = fail("user deactivated");
            refused.addProperty("errorCode", "409");
            return Resp.json(refused);
        }
        if (handler == null) return Resp.json(404, fail("unknown command " + name));
        return Resp.json(handler.apply(new CommandCall(command, req)));
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            // A doubled slash ("//TenoJava/...") is read by URI as an authority: put it back in the path.
            String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                    + uri.getRawPath()).replaceAll("/{2,}", "/");
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
            String type = headers.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase("Content-Type"))
                    .map(Map.Entry::getValue).findFirst().orElse("");
            Map<String, String> form = type.startsWith("application/x-www-form-urlencoded") ? decode(body) : Map.of();
            log.add(method + " " + path);
            Resp resp = Resp.json(404, fail("no such path " + path));
            for (Route r : routes) {
                Map<String, String> vars = r.match(method, path);
                if (vars != null) {
                    resp = r.handler.apply(new Req(method, path, vars, decode(uri.getRawQuery()),
                            form, headers, body, raw));
                    break;
                }
            }
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] msg = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        }
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // A repeated key (Retrofit's @Query list, e.g. student-info) keeps every value, joined with ",".
            out.merge(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8),
                    (a, b) -> a + "," + b);
        }
        return out;
    }

    private static String trim(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static SSLContext sslContext(Path keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "stubpass".toCharArray();
        try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
