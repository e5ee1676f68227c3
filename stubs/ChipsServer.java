// Stand-in for the app's own server, which can't be had here. It serves the offers in
// stubs/offers.tsv (id, title, link, claim_count, created_at) as JSON at /chips, and records a
// claim posted to /claim as id=N by raising that offer's claim_count; an unknown id gets 404.
// Run: java stubs/ChipsServer.java [port]   (port 8080 by default, on localhost)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class ChipsServer {
    private final List<String[]> offers = new ArrayList<>();
    public final HttpServer server;

    public static void main(String[] args) throws IOException {
        new ChipsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Path.of("stubs/offers.tsv"));
    }

    public ChipsServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            if (!line.isBlank()) {
                offers.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/chips", exchange -> answer(exchange, 200, list()));
        server.createContext("/claim", exchange -> {
            String id = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("id=", "");
            String count = claim(id.trim());
            if (count == null) {
                answer(exchange, 404, "{\"status\":false,\"message\":\"no offer " + quote(id) + "\"}");
            } else {
                answer(exchange, 200, "{\"status\":true,\"claim_count\":" + count + "}");
            }
        });
        server.start();
        System.out.println("Serving " + offers.size() + " offers at http://localhost:" + server.getAddress().getPort() + "/");
    }

    public synchronized String list() {
        StringJoiner json = new StringJoiner(",", "{\"data\":[", "]}");
        for (String[] o : offers) {
            json.add("{\"id\":" + o[0] + ",\"title\":\"" + quote(o[1]) + "\",\"link\":\"" + quote(o[2])
                    + "\",\"claim_count\":" + o[3] + ",\"created_at\":\"" + quote(o[4]) + "\"}");
        }
        return json.toString();
    }

    private synchronized String claim(String id) {
        for (String[] o : offers) {
            if (o[0].equals(id)) {
                o[3] = String.valueOf(Integer.parseInt(o[3]) + 1);
                return o[3];
            }
        }
        return null;
    }

    private static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
