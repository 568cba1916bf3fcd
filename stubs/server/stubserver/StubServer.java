// Stands in for the app's server: a small in-memory replacement on a loopback port, for runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

/**
 * HTTP core: routing of "/api/&lt;key&gt;" paths (and "/web/&lt;page&gt;", "/s/&lt;code&gt;"), parameters
 * (query string, form body, multipart),
 * access_token to account, JSON answers and error bodies. The endpoints live in the *Api classes.
 */
public final class StubServer {

    /** One endpoint. Returns a bean-shaped object (maps, lists), a {@link Raw}, or null for "{}". */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A refused call: HTTP status plus the MError body. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON answer (file, image, page). */
    static final class Raw {
        final byte[] data;
        final String type;
        final String name;

        Raw(byte[] data, String type, String name) {
            this.data = data;
            this.type = type;
            this.name = name;
        }
    }

    /** An uploaded multipart file. */
    static final class Upload {
        String field, name, type;
        byte[] data;
    }

    /** One request: method, path key, parameters, uploads and the caller (null when anonymous). */
    final class Req {
        String method, key;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        Store.Person me;
        String token;

        String p(String... names) {
            for (String n : names) {
                List<String> v = params.get(n);
                if (v != null && !v.isEmpty() && v.get(0) != null && !v.get(0).isEmpty()) return v.get(0);
            }
            return null;
        }

        String need(String... names) {
            String v = p(names);
            if (v == null) throw bad(1002, "缺少参数: " + names[0]);
            return v;
        }

        int i(String name, int def) {
            String v = p(name);
            if (v == null) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Values of a list parameter: repeated keys and comma separated values both count. */
        List<String> list(String... names) {
            List<String> out = new ArrayList<>();
            for (String n : names) {
                List<String> vs = params.get(n);
                if (vs == null) continue;
                for (String v : vs)
                    for (String s : v.split(","))
                        if (!s.trim().isEmpty() && !out.contains(s.trim())) out.add(s.trim());
            }
            return out;
        }

        int page() {
            int p = i("page", i("pageNumber", i("pageNo", 1)));
            return p < 1 ? 1 : p;
        }

        int count() {
            int c = i("count", i("pageSize", 20));
            return c < 1 ? 20 : c;
        }

        /** The community the call is about: the parameter, else the caller's current one. */
        String cid() {
            String c = p("communityID", "cID", "cid", "communityId");
            if (c == null && me != null) c = me.currentCommunity;
            return c;
        }

        Store.Person me() {
            if (me == null) throw new ApiError(403, 1001, "请重新登录");
            return me;
        }
    }

    static ApiError bad(int code, String msg) {
        return new ApiError(400, code, msg);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Keys answered without an access token (login, hosts, files the image loader fetches). */
    private final java.util.Set<String> open = new java.util.HashSet<>();

    private StubServer(int port, File dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        store = Store.load(dataFile);
        store.host = "http://127.0.0.1:" + http.getAddress().getPort();
        AccountApi.register(this);
        CommunityApi.register(this);
        FeedApi.register(this);
        NoticeApi.register(this);
        MiscApi.register(this);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the starting data of dataFile. */
    public static StubServer start(int port, File dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = args.length > 1 ? new File(args[1]) : null;
        StubServer s = start(port, data);
        System.out.println("stub server listening on http://127.0.0.1:" + s.port());
    }

    /** Registers a handler under one or more endpoint keys (path "/api/" + key). */
    void on(Handler h, String... keys) {
        for (String k : keys) routes.put(k, h);
    }

    /** Same as {@link #on} for keys that need no access token. */
    void onOpen(Handler h, String... keys) {
        on(h, keys);
        for (String k : keys) open.add(k);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req req = parse(ex);
            Handler h = routes.get(req.key);
            if (h == null) throw new ApiError(404, 1004, "没有这个接口: " + ex.getRequestURI().getPath());
            if (req.token != null) req.me = store.byToken(req.token);
            if (req.me == null && !open.contains(req.key)) throw new ApiError(403, 1001, "请重新登录");
            synchronized (store) {
                out = h.handle(req);
            }
        } catch (ApiError e) {
            status = e.status;
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("errorCode", e.code);
            err.put("errorMessage", e.getMessage());
            out = err;
        } catch (Exception | Error e) { // any other failure still answers, so no client waits for nothing
            e.printStackTrace();
            status = 500;
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("errorCode", 3000);
            err.put("errorMessage", "服务器错误: " + e);
            out = err;
        }
        byte[] body;
        String type;
        if (out instanceof Raw) {
            Raw r = (Raw) out;
            body = r.data;
            type = r.type;
            if (r.name != null)
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\""
                        + java.net.URLEncoder.encode(r.name, "UTF-8").replace("+", "%20") + "\"");
        } else {
            body = (out == null ? "{}" : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/api/")) path = path.substring(5);
        else if (path.startsWith("/")) path = path.substring(1);
        int slash = path.indexOf('/');
        if (slash > 0) { // "/api/key/rest": the rest is kept as parameter "path"
            add(r.params, "path", path.substring(slash + 1));
            path = path.substring(0, slash);
        }
        r.key = path;
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, r);
            else if (ct != null && ct.toLowerCase().contains("json")) jsonBody(new String(body, StandardCharsets.UTF_8), r);
            else decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        r.token = r.p("access_token", "accessToken", "token");
        if (r.token == null) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) r.token = auth.replaceFirst("(?i)^(Bearer|OAuth)\\s+", "").trim();
        }
        return r;
    }

    private static void jsonBody(String s, Req r) {
        try {
            Map<?, ?> m = GSON.fromJson(s, Map.class);
            if (m != null)
                for (Map.Entry<?, ?> e : m.entrySet())
                    if (e.getValue() != null)
                        add(r.params, String.valueOf(e.getKey()), e.getValue() instanceof String
                                ? (String) e.getValue() : GSON.toJson(e.getValue()));
        } catch (RuntimeException ignored) {
            // not an object: nothing to take
        }
    }

    private static void add(Map<String, List<String>> m, String k, String v) {
        m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private static void decodeForm(String s, Map<String, List<String>> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(m, URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** Splits a multipart/form-data body into text parameters and files. */
    private static void multipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String name = null, filename = null, type = null;
            for (String line : head.split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (low.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.field = name;
                    u.name = filename;
                    u.type = type;
                    u.data = data;
                    r.files.put(name, u);
                } else {
                    add(r.params, name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String line, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small JSON-building helpers shared by the endpoint classes ----

    /** An ordered map from alternating keys and values (null values are left out of the JSON). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** An MPageObject of one page of the given list (page numbers start at 1). */
    static Map<String, Object> page(List<?> all, Req r) {
        return page(all, r.page(), r.count());
    }

    /** Page p (from 1) of c entries of the list, as an MPageObject. */
    static Map<String, Object> page(List<?> all, int p, int c) {
        int from = Math.min(all.size(), (p - 1) * c), to = Math.min(all.size(), from + c);
        return obj("content", new ArrayList<>(all.subList(from, to)), "totalNumber", all.size(),
                "pageNumber", p, "pageSize", c, "totalPage", (all.size() + c - 1) / c, "queryTime", Store.now());
    }

    /** The MReturnObject of a yes/no answer. */
    static Map<String, Object> ok(boolean success, String message) {
        return obj("success", success, "message", message, "failType", success ? null : 1);
    }
}
