/*
 * Stand-in for the article API (https://api.example/), which can't be had here: a local HTTP server
 * of stubs/articles.json. GET /articles?typeid=N lists, GET /article?id=N finds (404 if none); the
 * query's name is the field matched. Each article's logo is its own /logo.png.
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ApiServer {

    /**
     * Starts the server on this machine and points the app's api.base_url at it: on a free port the
     * first time, then on the same one (the app reads the url once per class).
     */
    public static HttpServer start() throws IOException {
        JsonArray articles = new JsonParser().parse(new InputStreamReader(
                Files.newInputStream(Paths.get("stubs/articles.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("api.port", 0)), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean logo = path.equals("/logo.png");
            byte[] body = logo ? Files.readAllBytes(Paths.get("stubs/logo.png")) : "not found".getBytes();
            int status = logo ? 200 : 404;
            if (path.equals("/articles") || path.equals("/article")) {
                String[] query = exchange.getRequestURI().getQuery().split("=");
                JsonArray found = new JsonArray();
                for (JsonElement article : articles) {
                    if (article.getAsJsonObject().get(query[0]).getAsString().equals(query[1])) {
                        JsonObject copy = article.getAsJsonObject().deepCopy();
                        copy.addProperty("logoImg", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/logo.png");
                        found.add(copy);
                    }
                }
                JsonObject json = new JsonObject();
                json.add("data", path.equals("/articles") ? found : found.size() > 0 ? found.get(0) : null);
                status = path.equals("/articles") || found.size() > 0 ? 200 : 404;
                body = json.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("api.port", String.valueOf(server.getAddress().getPort()));
        System.setProperty("api.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }
}
