// Stand-in for the print-center server (a server that can't be had here): a loopback HTTP server
// that hands out the print jobs it is given through POST .../catering/centerPrint/pull, records the
// finished rows each pull reports back, and accepts .../cashier/log.
package com.cyvinex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PrintCenterStandIn {

    private final HttpServer server;
    private final String secretKey;
    private final List<Object> queue = new ArrayList<>();
    private final List<JsonObject> reported = new ArrayList<>();
    private int pulls = 0;

    /**
     * Serves the mall whose secret key is given; a pull with another key is answered with code 1.
     */
    public PrintCenterStandIn(String secretKey) throws IOException {
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/catering/centerPrint/pull", this::pull);
        server.createContext("/api/v1/cashier/log", this::log);
        server.start();
    }

    /** The base address the app's "printCenterBaseUrl" setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    /** Queues a job (a PrintRequest object) for the next pull. */
    public synchronized void addJob(Object printRequest) {
        queue.add(printRequest);
    }

    /** The finished rows (id, code, msg, ...) that pulls have reported so far. */
    public synchronized List<JsonObject> getReported() {
        return new ArrayList<>(reported);
    }

    public synchronized int getPulls() {
        return pulls;
    }

    public void stop() {
        server.stop(0);
    }

    private void pull(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
        JsonObject answer = new JsonObject();
        synchronized (this) {
            pulls++;
            if (!body.has("secret_key") || !secretKey.equals(body.get("secret_key").getAsString())) {
                answer.addProperty("code", 1);
                answer.addProperty("error", "secret_key 无效");
                answer.add("data", new JsonArray());
            } else {
                if (body.has("details")) {
                    for (int i = 0; i < body.getAsJsonArray("details").size(); i++) {
                        reported.add(body.getAsJsonArray("details").get(i).getAsJsonObject());
                    }
                }
                answer.addProperty("code", 0);
                answer.addProperty("error", "");
                answer.add("data", new Gson().toJsonTree(queue));
                queue.clear();
            }
        }
        reply(exchange, answer.toString());
    }

    private void log(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        reply(exchange, "{\"code\":0}");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
