// Stand-in for the app's backend, the bus API and the outside web APIs: one loopback HTTP server.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ReplacementServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Shapes shapes;
    private final List<Endpoints> areas = new ArrayList<Endpoints>();

    private ReplacementServer(DataStore data) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }
        });
        shapes = new Shapes(data, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        areas.add(new StartEndpoints());
        areas.add(new SearchEndpoints());
        areas.add(new RestaurantEndpoints());
        areas.add(new MovieEndpoints());
        areas.add(new HotelEndpoints());
        areas.add(new SpaKtvEndpoints());
        areas.add(new BotEndpoints());
        areas.add(new BusEndpoints());
        areas.add(new WebApiEndpoints());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public static ReplacementServer start() {
        try {
            return new ReplacementServer(DataStore.load());
        } catch (IOException e) {
            throw new IllegalStateException("replacement server could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return shapes.base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange, shapes.base);
        try {
            for (Endpoints area : areas) {
                if (area.serve(call, shapes)) {
                    return;
                }
            }
            call.notFound(call.path);
        } catch (RuntimeException e) {
            if (!call.answered()) {
                call.json(500, Shapes.m("error", String.valueOf(e)));
            }
        } finally {
            exchange.close();
        }
    }
}
