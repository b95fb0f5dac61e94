/*
 * Stand-in for the article API (https://api.example/ in the app), which can't be had here: a small
 * local HTTP server on the JDK's HttpServer. GET /articles?typeid=N gives that type's articles in
 * the file's order, GET /article?id=N one article (404 for an unknown id), and /logo.png the logo,
 * all from stubs/articles.json and stubs/logo.png. Logo paths are answered as full urls to itself.
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ApiServer {

    /** Starts the server on a free port of this machine and points the app's api.base_url at it. */
    public static HttpServer start() throws IOException {
        JsonArray articles = new JsonParser().parse(
                new String(Files.readAllBytes(Paths.get("stubs/articles.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/articles", exchange -> {
            JsonArray found = new JsonArray();
            for (JsonElement article : articles) {
                if (article.getAsJsonObject().get("typeid").getAsInt() == query(exchange, "typeid")) {
                    found.add(withLogoUrl(article.getAsJsonObject(), exchange));
                }
            }
            send(exchange, 200, "data", found);
        });
        server.createContext("/article", exchange -> {
            int id = query(exchange, "id");
            for (JsonElement article : articles) {
                if (article.getAsJsonObject().get("id").getAsInt() == id) {
                    send(exchange, 200, "data", withLogoUrl(article.getAsJsonObject(), exchange));
                    return;
                }
            }
            send(exchange, 404, "error", new JsonPrimitive("no article with id " + id));
        });
        server.createContext("/logo.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            write(exchange, 200, Files.readAllBytes(Paths.get("stubs/logo.png")));
        });
        server.start();
        System.setProperty("api.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    private static int query(HttpExchange exchange, String name) {
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return Integer.parseInt(pair.substring(name.length() + 1));
            }
        }
        throw new IllegalArgumentException("missing " + name);
    }

    private static JsonObject withLogoUrl(JsonObject article, HttpExchange exchange) {
        JsonObject copy = article.deepCopy();
        copy.addProperty("logoImg", "http://" + exchange.getRequestHeaders().getFirst("Host") + article.get("logoImg").getAsString());
        return copy;
    }

    private static void send(HttpExchange exchange, int status, String key, JsonElement value) throws IOException {
        JsonObject body = new JsonObject();
        body.add(key, value);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
