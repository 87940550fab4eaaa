package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The small working replacement of the app's server. Binds 127.0.0.1 on a free port, keeps its
 * data in a State seeded from stubserver/seed.json, and answers the app's calls with BaseData JSON.
 * The app keeps its URLs (www.jobs.example/ws-mobile/..., www.jobsite.example/mobile-ws/..., ...):
 * useAsProxy makes this server the JVM's proxy. The app's https requests arrive as a CONNECT at the
 * https proxy port, where TlsTunnel speaks TLS and passes the request (a path and a Host header) on
 * to this server; clients trust it through clientSocketFactory(). Plain http, which serves the files
 * whose URLs it hands out (Request.url), carries the absolute URL in the request line. Either way
 * the host is ignored, the first segment ws-mobile / mobile-ws / jobsite-ws-mobile is stripped and
 * duplicate slashes collapse, and the rest ("user/login") picks the route.
 *
 * Seeded accounts (user/login, clientType=1):
 * personal (userType=1): loginName "seeker" or mobile "13800000001", password "123456";
 * company (userType=2): loginName "acme", password "123456", company "2001" with licence approved
 * (status "2"). A newly registered company is not approved (status "1").
 *
 * Run alone: java -cp <classes>:<stubs/server/data>:<gson.jar> stubserver.StubServer [port]
 */
public class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final State state;
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private HttpServer server;
    private ExecutorService pool;
    private TlsTunnel tls;

    private StubServer(State state) {
        this.state = state;
    }

    /** Every area's endpoints; a new area is one more line here. */
    private void registerAll() {
        AccountApi.register(this, state);
        SearchApi.register(this, state);
        CentreApi.register(this, state);
        ResumeApi.register(this, state);
        FairApi.register(this, state);
        BoothApi.register(this, state);
        EnterpriseApi.register(this, state);
    }

    /** Starts a server with a freshly seeded state on a free port of 127.0.0.1. */
    public static StubServer start() {
        return start(0);
    }

    /** As start(), on the given port (0 = a free one). */
    public static StubServer start(final int port) {
        final StubServer s = new StubServer(State.load());
        s.registerAll();
        // Started from a daemon thread so that the server's own threads are daemons too and the
        // server stops when the JVM ends.
        final IOException[] failure = new IOException[1];
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.bind(port);
                } catch (IOException e) {
                    failure[0] = e;
                }
            }
        }, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null || s.server == null) {
            throw new IllegalStateException("stub server did not start", failure[0]);
        }
        return s;
    }

    private void bind(int port) throws IOException {
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        s.setExecutor(pool);
        s.start();
        server = s;
        try {
            tls = new TlsTunnel(s.getAddress().getPort());
        } catch (Exception e) {
            throw new IOException("https proxy did not start", e);
        }
    }

    /** Points the JVM's http and https proxy settings at this server. */
    public static void useAsProxy(StubServer s) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.tls.port()));
    }

    /** An SSLSocketFactory that trusts the https proxy's self-signed certificate. */
    public javax.net.ssl.SSLSocketFactory clientSocketFactory() {
        try {
            return tls.clientSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /** Registers a route path such as "user/login"; a path ending in "/*" matches everything below it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler registered for exactly this path, or null (an area may wrap a shared route). */
    public Handler handler(String path) {
        return routes.get(path);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        if (tls != null) {
            try {
                tls.stop();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        String p = path;
        while (h == null && p.lastIndexOf('/') > 0) {
            p = p.substring(0, p.lastIndexOf('/'));
            h = routes.get(p + "/*");
        }
        return h;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Object answer;
            int status = HttpURLConnection.HTTP_OK;
            try {
                Request r = Request.from(ex);
                Handler h = find(r.path);
                if (h == null) {
                    System.err.println("[stubserver] no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                    status = HttpURLConnection.HTTP_NOT_FOUND;
                    answer = Reply.fail(status, "no such endpoint: " + r.path);
                } else {
                    synchronized (state) {
                        answer = h.handle(r);
                    }
                }
            } catch (Exception e) {
                System.err.println("[stubserver] " + ex.getRequestURI() + " failed");
                e.printStackTrace();
                status = HttpURLConnection.HTTP_INTERNAL_ERROR;
                answer = Reply.fail(status, "server error: " + e);
            }
            byte[] body;
            String type;
            if (answer instanceof Reply.Raw) {
                Reply.Raw raw = (Reply.Raw) answer;
                status = raw.status;
                body = raw.bytes == null ? new byte[0] : raw.bytes;
                type = raw.contentType;
            } else {
                body = GSON.toJson(answer).getBytes(UTF8);
                type = "application/json;charset=UTF-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubserver listening on 127.0.0.1:" + s.port());
        // The server's threads are daemons: keep the JVM alive until it is killed.
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }
}
