package stubs.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the golf app's back end, which cannot be reached here: the API under /api/v1/...,
 * the settings file host (http://settings.example/cfg/app_prod.json) and the about pages host
 * (https://about-host.example/app-pages.json). A small working server on the JDK's HttpServer:
 * data in memory seeded from stubs/server/data.json, real accounts and OAuth tokens, filters,
 * distances, paging, bookings. HTTP on port 80 (settings and API, the API's address is
 * http://127.0.0.1), HTTPS on 443 with the self-signed stubs/server/server.jks; the two host names
 * reach 127.0.0.1 through -Djdk.net.hosts.file=stubs/server/hosts. Ports and the directory can be
 * changed with -Dstubs.http.port, -Dstubs.https.port, -Dstubs.server.dir.
 */
public final class TestServer {
    private static HttpServer http;
    private static HttpsServer https;
    private static Data data;
    private static final String KEY = "stubs.server.running";

    private TestServer() {}

    /** Every area's routes; add a line here for a new area. */
    static void routes(Router r) {
        Auth.register(r);
        Settings.register(r);
        Uploads.register(r);
        Users.register(r);
        Clubs.register(r);
        TeeTimes.register(r);
        Deals.register(r);
        Events.register(r);
        Pros.register(r);
        AppBookings.register(r);
        Scorecards.register(r);
        Dossier.register(r);
    }

    static File dir() {
        return new File(System.getProperty("stubs.server.dir", "stubs/server"));
    }

    static int httpPort() {
        return Integer.getInteger("stubs.http.port", 80);
    }

    static int httpsPort() {
        return Integer.getInteger("stubs.https.port", 443);
    }

    /** Requests taken in, and those not yet answered. */
    static final AtomicLong taken = new AtomicLong();
    static final AtomicInteger open = new AtomicInteger();

    /** How many requests came in so far; -1 while one is being answered. */
    public static long requests() {
        return open.get() > 0 ? -1 : taken.get();
    }

    /** Starts both servers with fresh data; does nothing when already running. */
    public static synchronized void start() {
        if (http != null) return;
        Object other = System.getProperties().get(KEY);  // a server started from another class loader
        if (other instanceof HttpServer[]) for (HttpServer s : (HttpServer[]) other) s.stop(0);
        try {
            data = Data.load(new File(dir(), "data.json"));
            Router router = new Router(data);
            routes(router);
            http = HttpServer.create(new InetSocketAddress(httpPort()), 50);
            https = HttpsServer.create(new InetSocketAddress(httpsPort()), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", router);
                s.setExecutor(Executors.newCachedThreadPool(run -> {
                    Thread t = new Thread(run, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            System.getProperties().put(KEY, new HttpServer[]{http, https});
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : new HttpServer[]{http, https}) if (s != null) s.stop(0);
        Object running = System.getProperties().get(KEY);  // only this loader's: another may run now
        if (http != null && running instanceof HttpServer[] && ((HttpServer[]) running)[0] == http) System.getProperties().remove(KEY);
        http = null;
        https = null;
    }

    /** Stops and starts again, back to the data of data.json. */
    public static synchronized void reset() {
        stop();
        start();
    }

    /** The data the running server holds (lock on it while changing it from a test). */
    public static Data data() {
        start();
        return data;
    }

    private static SSLContext ssl() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(dir(), "server.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** The API's base address, as the settings file names it. */
    public static String apiUrl() {
        return "http://127.0.0.1" + (httpPort() == 80 ? "" : ":" + httpPort());
    }

    public static String aboutUrl() {
        return "https://about-host.example" + (httpsPort() == 443 ? "" : ":" + httpsPort());
    }

    /** Absolute URL of a path on the API host; other values pass unchanged. */
    public static String url(String path) {
        return path != null && path.startsWith("/") ? apiUrl() + path : path;
    }

    /** Runs the server alone: java ... stubs.server.TestServer (from /work/main). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server: API " + apiUrl() + ", settings http://settings.example:" + httpPort()
                + "/cfg/app_prod.json, about " + aboutUrl() + "/app-pages.json");
        Thread.currentThread().join();
    }
}
