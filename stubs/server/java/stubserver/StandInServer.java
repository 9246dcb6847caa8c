// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in for the app's HTTP server: the JDK's HttpServer on 127.0.0.1, a table of paths to
 * {@link Handler}s that {@link Module}s fill, and a {@link Store} of data and state.
 * <p>
 * The app's base address ({@code Settings.URL}) is {@link #baseUrl()}, which ends in
 * {@value #BASE_PATH}; {@link #post(String, Handler)} takes paths relative to it
 * ("/mobile/login", "/webapp/aboutOur"), {@link #route(String, Handler)} takes absolute ones
 * ("/android.php"). Every route answers any method (the app's API calls are POST forms, its
 * WebViews and image loaders GET). A path nobody registered answers
 * {@code {"code":1,"msg":"未实现: <path>"}} (HTTP 200 for POST, so the app shows the text;
 * HTTP 404 for other methods). Requests are handled one at a time and each is logged to stdout.
 * <p>
 * Files under {@code stubs/server/files} (or the folder the system property
 * {@code stubserver.files} names) are served at {@code /files/<name>}; {@link #fileUrl(String)}
 * gives their address.
 */
public final class StandInServer {
    /** The path of the app's base address on this server. */
    public static final String BASE_PATH = "/feibao";
    /** The path files are served under. */
    public static final String FILES_PATH = "/files/";
    /** System property naming the files folder. */
    public static final String FILES_PROPERTY = "stubserver.files";
    public static final String DEFAULT_FILES_DIR = "stubs/server/files";
    /** Set to "true" to stop the per-request log. */
    public static final String QUIET_PROPERTY = "stubserver.quiet";

    /** The system properties the app's {@code utils/Settings} reads. */
    public static final String URL_PROPERTY = "inforetailer.url";
    public static final String APKURL_PROPERTY = "inforetailer.apkurl";
    public static final String INVITE_PROPERTY = "inforetailer.invite";

    /** The Gson every answer is written with (no HTML escaping, so "=" and "&" stay readable). */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final int LOG_ANSWER_CHARS = 300;
    private static StandInServer shared;

    private final Object lock = new Object();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final Store store;
    private final Path filesDir;
    private HttpServer http;
    private ExecutorService executor;

    private StandInServer(Store store, Path filesDir) {
        this.store = store;
        this.filesDir = filesDir.toAbsolutePath().normalize();
    }

    // ---- life cycle ----------------------------------------------------------------------------

    /**
     * Loads the data files, registers {@link Modules#all()} and starts listening on 127.0.0.1.
     * Port 0 takes any free port; {@link #port()} tells which.
     */
    public static StandInServer start(int port) {
        return start(port, Modules.all());
    }

    /** Like {@link #start(int)} with the given modules only. */
    public static StandInServer start(int port, List<Module> modules) {
        String f = System.getProperty(FILES_PROPERTY);
        StandInServer s = new StandInServer(new Store(Store.defaultDataDir()),
                Paths.get(f != null && !f.isEmpty() ? f : DEFAULT_FILES_DIR));
        s.routePrefix(FILES_PATH, s::serveFile);
        for (Module m : modules) {
            m.register(s);
        }
        try {
            s.listen(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot listen on 127.0.0.1:" + port, e);
        }
        return s;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        final AtomicInteger n = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
        log("listening at " + baseUrl() + " (data " + store.dataDir() + ", files " + filesDir + ")");
    }

    /**
     * One server per class loader (so one per Robolectric sandbox), started on first use on a
     * free port, with {@link #useForApp()} already called. Its threads are daemons, so it never
     * keeps a JVM alive. Tests call {@link #reset()} to start clean.
     */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            // HttpServer's dispatcher thread takes its daemon flag from the thread that starts it.
            final StandInServer[] made = new StandInServer[1];
            final RuntimeException[] failed = new RuntimeException[1];
            Thread starter = new Thread(() -> {
                try {
                    made[0] = start(0);
                } catch (RuntimeException e) {
                    failed[0] = e;
                }
            }, "stand-in-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("interrupted while starting the stand-in server", e);
            }
            if (failed[0] != null) {
                throw failed[0];
            }
            shared = made[0];
            shared.useForApp();
        }
        return shared;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        synchronized (StandInServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
        log("stopped");
    }

    /** Reloads all data from the data files and drops all state (members, keys, orders ...). */
    public void reset() {
        synchronized (lock) {
            store.reload();
        }
        log("reset: state reloaded from " + store.dataDir());
    }

    // ---- addresses -----------------------------------------------------------------------------

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT". */
    public String rootUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** "http://127.0.0.1:PORT/feibao", the app's {@code Settings.URL}. */
    public String baseUrl() {
        return rootUrl() + BASE_PATH;
    }

    /** The full address of an absolute path on this server. */
    public String url(String absolutePath) {
        return rootUrl() + absolutePath;
    }

    /** The address of a file under the files folder, e.g. fileUrl("app-latest.apk"). */
    public String fileUrl(String name) {
        StringBuilder sb = new StringBuilder(rootUrl()).append(FILES_PATH.substring(0, FILES_PATH.length() - 1));
        for (String seg : name.split("/")) {
            try {
                sb.append('/').append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public Path filesDir() {
        return filesDir;
    }

    public Store store() {
        return store;
    }

    /** The three system properties an app run needs, in the order main prints them. */
    public Map<String, String> appProperties() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put(URL_PROPERTY, baseUrl());
        p.put(APKURL_PROPERTY, rootUrl() + "/android.php?t=android&app=feibao_app");
        p.put(INVITE_PROPERTY, baseUrl() + "/webapp/inviteFriendsDetail");
        return p;
    }

    /** Sets {@link #appProperties()} as system properties, so the app's Settings point here. */
    public void useForApp() {
        for (Map.Entry<String, String> e : appProperties().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
    }

    // ---- registration --------------------------------------------------------------------------

    /** Registers a path relative to the base ({@value #BASE_PATH}), e.g. "/mobile/login". Any method. */
    public void post(String path, Handler handler) {
        route(BASE_PATH + checkPath(path), handler);
    }

    /** Registers an absolute path, e.g. "/android.php". Any method. */
    public void route(String absolutePath, Handler handler) {
        String p = normalise(checkPath(absolutePath));
        synchronized (lock) {
            if (routes.containsKey(p)) {
                throw new IllegalStateException("stand-in server: path registered twice: " + p);
            }
            routes.put(p, handler);
        }
    }

    /**
     * Registers every absolute path starting with {@code absolutePrefix} (which ends in "/"), for
     * paths that carry a name, e.g. "/files/". Exact routes win; then the longest prefix.
     */
    public void routePrefix(String absolutePrefix, Handler handler) {
        String p = checkPath(absolutePrefix);
        if (!p.endsWith("/")) {
            throw new IllegalArgumentException("a prefix ends in \"/\": " + p);
        }
        synchronized (lock) {
            if (prefixRoutes.containsKey(p)) {
                throw new IllegalStateException("stand-in server: prefix registered twice: " + p);
            }
            prefixRoutes.put(p, handler);
        }
    }

    private static String checkPath(String path) {
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("a path starts with \"/\": " + path);
        }
        return path;
    }

    private static String normalise(String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private Handler find(String rawPath) {
        Handler h = routes.get(normalise(rawPath));
        if (h != null) {
            return h;
        }
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (rawPath.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    // ---- handling ------------------------------------------------------------------------------

    private void dispatch(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = "?";
        try {
            URI uri = ex.getRequestURI();
            path = uri.getPath() == null ? "/" : uri.getPath();
            byte[] body = Response.readAll(ex.getRequestBody());
            Response resp;
            synchronized (lock) {
                Request req = new Request(this, method, path, uri.getRawQuery(), ex.getRequestHeaders(), body);
                Handler h = find(path);
                String note = "";
                if (h == null) {
                    Reply r = Reply.fail("未实现: " + path);
                    resp = Response.json(r).status("POST".equalsIgnoreCase(method) ? 200 : 404);
                    note = "  [未实现]";
                } else {
                    resp = run(h, req);
                }
                log(method + " " + path + " " + req.describe() + " -> " + resp.status() + " " + preview(resp) + note);
            }
            send(ex, resp, "HEAD".equalsIgnoreCase(method));
        } catch (Throwable t) {
            log(method + " " + path + " failed: " + t);
            t.printStackTrace(System.out);
        } finally {
            ex.close();
        }
    }

    private Response run(Handler h, Request req) {
        try {
            Object result = h.handle(req);
            if (result instanceof Response) {
                return (Response) result;
            }
            return Response.json(result == null ? Reply.ok() : result);
        } catch (ApiException e) {
            return Response.json(e.toReply());
        } catch (Exception | Error e) {
            e.printStackTrace(System.out);
            return Response.json(Reply.fail("服务器内部错误: " + e)).status(500);
        }
    }

    private static void send(HttpExchange ex, Response resp, boolean head) throws IOException {
        if (resp.contentType() != null) {
            ex.getResponseHeaders().set("Content-Type", resp.contentType());
        }
        for (Map.Entry<String, String> h : resp.headers().entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        byte[] body = resp.body();
        if (head || body.length == 0) {
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            }
            ex.sendResponseHeaders(resp.status(), -1);
            return;
        }
        ex.sendResponseHeaders(resp.status(), body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String preview(Response resp) {
        String type = resp.contentType() == null ? "" : resp.contentType();
        if (type.startsWith("application/json")) {
            String s = new String(resp.body(), StandardCharsets.UTF_8);
            return s.length() > LOG_ANSWER_CHARS ? s.substring(0, LOG_ANSWER_CHARS) + "…" : s;
        }
        return "<" + type + ", " + resp.body().length + " bytes>";
    }

    /** Serves /files/<name> from the files folder (no way out of it). */
    private Object serveFile(Request req) {
        String name = req.path().substring(FILES_PATH.length());
        Path file = filesDir.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(filesDir)) {
            return Response.text("no such file").status(404);
        }
        return Response.file(file);
    }

    /** Writes a line to the server's log (stdout), e.g. an SMS code a module made. */
    public void log(String line) {
        if (!Boolean.getBoolean(QUIET_PROPERTY)) {
            System.out.println("[stand-in server] " + line);
        }
    }

    // ---- stand-alone run -----------------------------------------------------------------------

    /** Starts on the port args[0] (default 8080), prints the address and app properties, runs until killed. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final StandInServer s = start(port);
        System.out.println("Stand-in server running at " + s.baseUrl());
        System.out.println("Run the app against it with these system properties:");
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> e : s.appProperties().entrySet()) {
            System.out.println("  -D" + e.getKey() + "=" + e.getValue());
            line.append(" '-D").append(e.getKey()).append('=').append(e.getValue()).append('\'');
        }
        System.out.println("(one line:" + line + ")");
        System.out.println("Stop it with Ctrl-C.");
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            done.countDown();
        }));
        done.await();
    }

    /** All registered paths, exact then prefixes (for logs and tests). */
    public List<String> paths() {
        synchronized (lock) {
            List<String> all = new ArrayList<>(routes.keySet());
            for (String p : prefixRoutes.keySet()) {
                all.add(p + "*");
            }
            return all;
        }
    }
}
