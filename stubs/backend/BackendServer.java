// Stand-in for the app's backend: a small local HTTP server answering the app's app-list,
// category and token requests from backend.json, and serving the placeholder images.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    private static final String[] IMAGE_FIELDS = {"icon_link", "banner", "server_category_banner"};
    private static final String LIST_PREFIX = "/service/app_link/link_aadharcard_to_mobile_";

    private final HttpServer server;
    private final JsonObject data;
    private final File imagesDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> tokens = new ArrayList<String>();

    private BackendServer(File dataDir) throws IOException {
        Reader reader = new InputStreamReader(Files.newInputStream(new File(dataDir, "backend.json").toPath()), StandardCharsets.UTF_8);
        try {
            // Lenient parsing lets the data file begin with a // comment.
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        imagesDir = new File(dataDir, "images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static BackendServer start(File dataDir) throws IOException {
        BackendServer backend = new BackendServer(dataDir);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> tokens() {
        return new ArrayList<String>(tokens);
    }

    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();

        if (method.equals("GET")) {
            if (path.startsWith(LIST_PREFIX + "splash/") && isOneSegment(path, LIST_PREFIX + "splash/")) {
                sendAppList(exchange, "splash");
            } else if (path.startsWith(LIST_PREFIX + "exit/") && isOneSegment(path, LIST_PREFIX + "exit/")) {
                sendAppList(exchange, "exit");
            } else if (path.equals("/category/serverCategory")) {
                JsonArray categories = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("categories")) {
                    JsonObject category = element.getAsJsonObject().deepCopy();
                    category.remove("apps");
                    categories.add(category);
                }
                sendJson(exchange, answer(categories));
            } else if (path.equals("/category/featureCategory")) {
                sendJson(exchange, answer(data.getAsJsonArray("featured")));
            } else if (path.equals("/category/topCategory")) {
                sendJson(exchange, answer(data.getAsJsonArray("top")));
            } else if (path.equals("/category/newLaunches")) {
                sendJson(exchange, answer(data.getAsJsonArray("new_launches")));
            } else if (path.startsWith("/images/") && isOneSegment(path, "/images/")) {
                File image = new File(imagesDir, path.substring("/images/".length()));
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    sendNotFound(exchange);
                }
            } else {
                sendNotFound(exchange);
            }
        } else if (method.equals("POST")) {
            if (path.equals("/category/serverCategoryAppData")) {
                String name = readForm(exchange).get("category_type");
                JsonArray apps = null;
                for (JsonElement element : data.getAsJsonArray("categories")) {
                    JsonObject category = element.getAsJsonObject();
                    if (category.get("server_category_name").getAsString().equals(name)) {
                        apps = category.getAsJsonArray("apps");
                    }
                }
                sendJson(exchange, apps != null ? answer(apps) : status(false));
            } else if (path.equals("/service/token")) {
                String token = readForm(exchange).get("token");
                if (token == null || token.isEmpty()) {
                    sendJson(exchange, status(false));
                } else {
                    synchronized (this) {
                        tokens.add(token);
                    }
                    sendJson(exchange, status(true));
                }
            } else {
                sendNotFound(exchange);
            }
        } else {
            sendNotFound(exchange);
        }
    }

    private static boolean isOneSegment(String path, String prefix) {
        String rest = path.substring(prefix.length());
        return !rest.isEmpty() && !rest.contains("/");
    }

    private void sendAppList(HttpExchange exchange, String key) throws IOException {
        JsonObject answer = answer(data.getAsJsonArray(key));
        answer.add("privacy_link", data.get("privacy_link"));
        answer.add("ac_link", data.get("ac_link"));
        sendJson(exchange, answer);
    }

    // {"status":true,"data":[...]} with every image file name turned into a link to this server.
    private JsonObject answer(JsonArray items) {
        JsonArray linked = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            for (String field : IMAGE_FIELDS) {
                if (item.has(field)) {
                    item.addProperty(field, url() + "/images/" + item.get(field).getAsString());
                }
            }
            linked.add(item);
        }
        JsonObject answer = status(true);
        answer.add("data", linked);
        return answer;
    }

    private static JsonObject status(boolean value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", value);
        return answer;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return form;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    private void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendNotFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
