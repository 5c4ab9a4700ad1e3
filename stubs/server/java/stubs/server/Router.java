package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes by verb and path ("/api/v1/clubs/{club_id}/saved"); among matching routes the one with
 * fewer path params wins, so "/api/v1/deals/saved" beats "/api/v1/deals/{deal_id}". A handler
 * returns a {@link Reply}, or any other value, sent as JSON with status 200; it throws
 * {@link ApiError} for an error reply. Handlers run one at a time (synchronized on the data).
 */
public final class Router implements HttpHandler {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final int params;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/", -1);
            this.handler = handler;
            int n = 0;
            for (String p : parts) if (p.startsWith("{")) n++;
            this.params = n;
        }

        boolean match(String[] path, Req r) {
            if (path.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    if (path[i].isEmpty()) return false;
                    if (r != null) r.params.put(parts[i].substring(1, parts[i].length() - 1), Req.decode("x=" + path[i]).get("x"));
                } else if (!parts[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Data data;

    public Router(Data data) {
        this.data = data;
    }

    public void get(String path, Handler h) { add("GET", path, h); }
    public void post(String path, Handler h) { add("POST", path, h); }
    public void put(String path, Handler h) { add("PUT", path, h); }
    public void delete(String path, Handler h) { add("DELETE", path, h); }

    public void add(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        TestServer.taken.incrementAndGet();
        TestServer.open.incrementAndGet();
        try {
            answer(ex);
        } finally {
            TestServer.open.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex, data);
            String[] path = r.path.substring(1).split("/", -1);
            Route best = null;
            boolean other = false;
            for (Route route : routes) {
                if (!route.match(path, null)) continue;
                if (!route.method.equals(r.method)) other = true;
                else if (best == null || route.params < best.params) best = route;
            }
            if (best == null) throw new ApiError(other ? 405 : 404, (other ? "Method not allowed: " : "No such path: ") + r.method + " " + r.path);
            best.match(path, r);
            Object out;
            synchronized (data) {
                out = best.handler.handle(r);
            }
            reply = out instanceof Reply ? (Reply) out : Reply.json(200, out == null ? Req.ok() : out);
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, new ApiError(500, "Server error: " + e).body);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }
}
