/*
 * Stand-in for the LeanCloud storage server, not the server: answers the SDK's fetch of one object
 * by class and id from the objects put here, on a loopback port.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudServer {
    private static final String CLASSES = "/1.1/classes/";
    private final Map<String, String> objects = new ConcurrentHashMap<>();
    private final HttpServer server;

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(CLASSES, this::fetch);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /**
     * Stores the object's JSON fields under its class and id, with the id as a field, as the
     * server answers.
     */
    public void put(String className, String objectId, String json) throws JSONException {
        objects.put(className + "/" + objectId, new JSONObject(json).put("objectId", objectId).toString());
    }

    public void clear() {
        objects.clear();
    }

    /**
     * Every request method gets the stored object and no app id or key header is checked, while
     * the LeanCloud REST API updates on PUT, deletes on DELETE and rejects requests without those
     * headers.
     */
    private void fetch(HttpExchange exchange) throws IOException {
        String json = objects.get(exchange.getRequestURI().getPath().substring(CLASSES.length()));
        int status = json == null ? 404 : 200;
        byte[] body = (json == null ? "{\"code\":101,\"error\":\"Object not found.\"}" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
