/*
 * Part of the stand-in server for the app's backend (api.fortune.example / web.fortune.example).
 * It is NOT the real server: a small working replacement that keeps all state in memory, seeded
 * from the JSON files in its data folder, and answers the endpoints the app calls.
 *
 * Run: java -cp <test classpath> stubserver.StubServer <keystore.jks> <workDir> [<dataDir>]
 *   keystore: JKS, password "changeit", key alias "stub" (SAN api.fortune.example, web.fortune.example)
 *   workDir : files it writes (sms.txt, captcha.txt, uploads/, ready)
 *   dataDir : the sample data (default stubs/server/data, relative to the working directory)
 * Serves HTTPS on 127.0.0.1:443 and plain HTTP on 127.0.0.1:80 (ports can be changed with
 * -Dstub.httpsPort / -Dstub.httpPort). Both listeners share one router: API paths (/v2, /v3, /gold),
 * files (/files/...) and web pages (/web/...) answer on either.
 * When both listeners are up it prints "StubServer ready" and writes <workDir>/ready.
 *
 * This file: listeners, routing, the reply envelope, query/form/multipart parsing and logging.
 * The state lives in State.java; each area of endpoints has its own file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The hosts the app uses (ApiUrls.apiBase / ApiUrls.webBase); links the server hands out use them. */
    public static final String API_BASE = "https://api.fortune.example";
    public static final String WEB_BASE = "https://web.fortune.example";
    public static final String PAGES = WEB_BASE + "/web/miudrive/FortuneTelling/";

    /** Success code: MasterInfoPresenter only accepts code "000000"; the other callers read status. */
    public static final String CODE_OK = "000000";
    public static final String CODE_FAIL = "100001";
    public static final String CODE_NOT_LOGGED_IN = "100002";
    /** BaseJsonCallback clears the login when status "0" comes with this code. */
    public static final String CODE_FORCED_LOGOUT = "6000021";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final TimeZone BEIJING = TimeZone.getTimeZone("Asia/Shanghai");

    /** A request handler. */
    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    /** Thrown by a handler that needs a logged-in caller; becomes a status "0" reply. */
    static final class NotLoggedIn extends RuntimeException {
        private static final long serialVersionUID = 1L;

        NotLoggedIn() {
            super("请先登录");
        }
    }

    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    /** API paths that may carry a stale token without being refused (logging in again must work). */
    private final Set<String> tokenExempt = new HashSet<>(Arrays.asList("/v3/user/login", "/v2/sms/post", "/gold/public/verify"));

    StubServer(State state) {
        this.state = state;
        AccountApi.register(routes, state);
        ContentApi.register(routes, state);
        FortuneApi.register(routes, state);
        OrderApi.register(routes, state);
        WalletApi.register(routes, state);
        SettingsApi.register(routes, state);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StubServer <keystore.jks> <workDir> [<dataDir>, default stubs/server/data]");
            System.exit(2);
        }
        Path keystore = Paths.get(args[0]);
        Path workDir = Paths.get(args[1]).toAbsolutePath();
        Path dataDir = Paths.get(args.length > 2 ? args[2] : "stubs/server/data").toAbsolutePath();
        Files.createDirectories(workDir);
        Files.deleteIfExists(workDir.resolve("ready"));
        System.setProperty("java.awt.headless", "true");

        State state = new State(workDir, dataDir);
        StubServer server = new StubServer(state);

        int httpsPort = Integer.getInteger("stub.httpsPort", 443);
        int httpPort = Integer.getInteger("stub.httpPort", 80);
        String bind = System.getProperty("stub.bind", "127.0.0.1");

        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::exchange);
        https.setExecutor(Executors.newFixedThreadPool(8));

        HttpServer http = HttpServer.create(new InetSocketAddress(bind, httpPort), 64);
        http.createContext("/", server::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4));

        https.start();
        http.start();
        Files.write(workDir.resolve("ready"), ("https=" + httpsPort + " http=" + httpPort + "\n").getBytes(StandardCharsets.UTF_8));
        log("StubServer ready https://" + bind + ":" + httpsPort + " http://" + bind + ":" + httpPort
                + " work=" + workDir + " data=" + dataDir);
    }

    // ------------------------------------------------------------------ dispatch

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        Resp resp;
        try {
            Req r = Req.parse(ex);
            resp = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            resp = fail(CODE_FAIL, "服务器错误: " + e);
            resp.status = 500;
        }
        log(method + " " + (host == null ? "" : host) + ex.getRequestURI() + " -> " + resp.status
                + (resp.note == null ? "" : " " + resp.note));
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }

    private Resp dispatch(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/files/")) {
            synchronized (state) {
                return SettingsApi.serveFile(state, r);
            }
        }
        if (path.startsWith("/web/")) {
            synchronized (state) {
                return WebPages.page(state, r);
            }
        }
        Handler h = routes.get(path);
        if (h == null) {
            Resp resp = fail(CODE_FAIL, "接口不存在: " + path);
            resp.status = 404;
            return resp;
        }
        synchronized (state) {
            String token = r.p("login_token");
            if (!token.isEmpty() && !"null".equals(token)) {
                State.User u = state.userByToken(token);
                if (u == null) {
                    if (!tokenExempt.contains(path)) {
                        Resp resp = fail(CODE_FORCED_LOGOUT, "登录已失效，请重新登录");
                        resp.note += " (stale token)";
                        return resp;
                    }
                } else {
                    r.caller = u;
                }
            }
            try {
                return h.handle(r);
            } catch (NotLoggedIn e) {
                return fail(CODE_NOT_LOGGED_IN, e.getMessage());
            }
        }
    }

    // ------------------------------------------------------------------ envelope

    /**
     * The envelope BaseJsonCallback.parseResponse reads with getString for each key: status, now,
     * info, code, data, every key always present. data may be a JSON object, array or a string.
     */
    static Resp envelope(String status, String code, String info, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("now", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("info", info == null ? "" : info);
        o.addProperty("code", code);
        JsonElement d;
        if (data == null) {
            d = new JsonPrimitive("");
        } else if (data instanceof JsonElement) {
            d = (JsonElement) data;
        } else {
            d = new JsonPrimitive(String.valueOf(data));
        }
        o.add("data", d);
        Resp r = Resp.json(GSON.toJson(o));
        r.note = "status=" + status + ("1".equals(status) ? "" : " code=" + code + " info=" + info);
        return r;
    }

    static Resp ok(Object data) {
        return envelope("1", CODE_OK, "成功", data);
    }

    static Resp ok(Object data, String info) {
        return envelope("1", CODE_OK, info, data);
    }

    static Resp fail(String info) {
        return envelope("0", CODE_FAIL, info, "");
    }

    static Resp fail(String code, String info) {
        return envelope("0", code, info, "");
    }

    // ------------------------------------------------------------------ small helpers

    static void log(String s) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT);
        System.out.println(f.format(new Date()) + " " + s);
        System.out.flush();
    }

    /** "yyyy-MM-dd HH:mm:ss" in Beijing time. */
    static String time(long epochMillis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(BEIJING);
        return f.format(new Date(epochMillis));
    }

    static String money(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    /** "12.5" / "12.50" / "12" -> cents; throws NumberFormatException on junk. */
    static long cents(String s) {
        return new java.math.BigDecimal(s.trim()).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ request / response

    /** One reply: an envelope, a page, an image or a file. */
    static final class Resp {
        int status = 200;
        String contentType;
        byte[] body;
        String note;

        static Resp json(String s) {
            Resp r = new Resp();
            r.contentType = "application/json;charset=utf-8";
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(String contentType, byte[] body) {
            Resp r = new Resp();
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        static Resp html(String page) {
            return bytes("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Resp notFound(String what) {
            Resp r = bytes("text/plain;charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
            r.status = 404;
            return r;
        }
    }

    /** A file field of a multipart/form-data body. */
    static final class FilePart {
        String field;
        String filename;
        String contentType;
        byte[] data;
    }

    /**
     * A parsed request. params merges the URL query (GET parameters, and the signing parameters
     * RequestSigner puts in the URL of multipart uploads) with a form body or the text fields of a
     * multipart body. Keys are kept as sent, an empty key included.
     */
    static final class Req {
        String method;
        String path;
        String rawQuery;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<FilePart> files = new ArrayList<>();
        State.User caller;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** The caller known by its login token; anonymous calls get "请先登录". */
        State.User user() {
            if (caller == null) {
                throw new NotLoggedIn();
            }
            return caller;
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.rawQuery = ex.getRequestURI().getRawQuery();
            parseForm(r.rawQuery, r.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && ct != null) {
                String lower = ct.toLowerCase(Locale.ROOT);
                if (lower.startsWith("multipart/form-data")) {
                    parseMultipart(ct, body, r);
                } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), r.params);
                }
            }
            return r;
        }

        static void parseForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static void parseMultipart(String contentType, byte[] body, Req r) {
            String boundary = null;
            for (String part : contentType.split(";")) {
                String t = part.trim();
                if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = t.substring("boundary=".length());
                    if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                        boundary = boundary.substring(1, boundary.length() - 1);
                    }
                }
            }
            if (boundary == null) {
                return;
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start = skipCrlf(body, start);
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > end) {
                    pos = next;
                    continue;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
                String name = null;
                String filename = null;
                String partType = null;
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        partType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        FilePart f = new FilePart();
                        f.field = name;
                        f.filename = filename;
                        f.contentType = partType;
                        f.data = data;
                        r.files.add(f);
                    } else {
                        r.params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String header, String key) {
            for (String piece : header.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) {
                    String v = t.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
            return null;
        }

        private static int skipCrlf(byte[] b, int i) {
            if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
                return i + 2;
            }
            return i;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
