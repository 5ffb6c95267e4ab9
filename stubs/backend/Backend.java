/*
 * Stand-in for the app's web backend (PHP scripts over MySQL, which can't be had here). An HTTP
 * server on 127.0.0.1:80, reached through the host names in stubs/hosts, that keeps its own store,
 * loaded at start from stubs/backend/store.json:
 *   /php/json.php                    the members, as {"emp_info":[...]}
 *   /android/mohniandroidupload.php  editinfousa's form: updates that member
 *   /android/androidaddindia.php     addindia's form: keeps the India record
 *   /android/mohni.sqlite            the database file stubs/backend/mohni.sqlite
 * Any other path answers 404. The tests start and stop it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private static final Path DIR = Paths.get("stubs", "backend");
    private static final String[] JSON_FIELDS = {"fname", "lname", "cell", "rphone", "email", "add1",
            "add2", "city", "state", "zip", "country", "bphone", "Latitude", "Longitude"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final List<Map<String, String>> members;
    public final List<Map<String, String>> india;
    /** While set, json.php answers as PHP does when MySQL refuses the connection. */
    public volatile boolean mysqlDown;
    /** While set, json.php answers with this error, as PHP does when its query fails. */
    public volatile String mysqlError;
    private final HttpServer server;

    private Backend(Map<String, List<Map<String, String>>> store) throws IOException {
        members = store.get("members");
        india = store.get("india");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start() throws IOException {
        String json = new String(Files.readAllBytes(DIR.resolve("store.json")), StandardCharsets.UTF_8);
        return new Backend(GSON.fromJson(json, new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType()));
    }

    public void stop() {
        server.stop(0);
    }

    public Map<String, String> member(String id) {
        for (Map<String, String> member : members) {
            if (member.get("id").equals(id)) {
                return member;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.ISO_8859_1));
        synchronized (this) {
            switch (path) {
                case "/php/json.php":
                    if (mysqlDown) {
                        reply(exchange, 200, "Connection failed: Too many connections", "text/html");
                        return;
                    }
                    if (mysqlError != null) {
                        reply(exchange, 200, GSON.toJson(Map.of("error", mysqlError)), "application/json");
                        return;
                    }
                    Object[] rows = members.stream().map(m -> {
                        Map<String, String> row = new LinkedHashMap<>();
                        for (String field : JSON_FIELDS) {
                            row.put(field, m.get(field));
                        }
                        return row;
                    }).toArray();
                    reply(exchange, 200, GSON.toJson(Map.of("emp_info", rows)), "application/json");
                    return;
                case "/android/mohniandroidupload.php":
                    Map<String, String> member = member(form.get("userId"));
                    if (member == null) {
                        reply(exchange, 404, "No member " + form.get("userId"), "text/plain");
                        return;
                    }
                    String[] name = form.getOrDefault("userName", "").split(" ", 2);
                    member.put("fname", name[0]);
                    member.put("lname", name.length > 1 ? name[1] : "");
                    member.putAll(columns(form));
                    member.put("image", form.get("image"));
                    reply(exchange, 200, "Member " + member.get("id") + " updated", "text/plain");
                    return;
                case "/android/androidaddindia.php":
                    india.add(columns(form));
                    reply(exchange, 200, "India record " + form.get("uid") + " added", "text/plain");
                    return;
                case "/android/mohni.sqlite":
                    send(exchange, 200, Files.readAllBytes(DIR.resolve("mohni.sqlite")), "application/octet-stream");
                    return;
                default:
                    reply(exchange, 404, "Not found: " + path, "text/plain");
            }
        }
    }

    /** The form's fields named u<column> (uadd1, ucell, ...), under their column names. */
    private static Map<String, String> columns(Map<String, String> form) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getKey().startsWith("u") && !field.getKey().startsWith("user")) {
                columns.put(field.getKey().substring(1), field.getValue());
            }
        }
        return columns;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body, String type) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
