// Stand-in for the school's web service, which can't be had here: a plain HTTP server on the JDK's built-in
// server. It answers by the last segment of the path, whatever host the app's URL names, from its data
// (stubs/server/data.json, copied per server) and the request; what a request changes stays changed while it runs.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    /** One request as the app sends it: `data_json=<json>` (raw or URL-encoded), form fields, or multipart. */
    public static class Request {
        public String path;
        public JSONObject json = new JSONObject();
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
    }

    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public static final String DATA = "stubs/server/data.json";

    public final JSONObject data;
    /** Each request's line; tests read it while requests arrive, so a read works on a snapshot. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8));
        route("appversionget", r -> ok("response", data.getString("app_version")));
        Accounts.register(this);
        Hub.register(this);
        Courses.register(this);
        Activities.register(this);
        Assessments.register(this);
        Assignments.register(this);
        Attendance.register(this);
        Classes.register(this);
        Fees.register(this);
        Profile.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void route(String name, Route route) {
        routes.put(name, route);
    }

    /** The base URL that the app's `ais.service` setting takes. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void log(String line) {
        log.add(line);
        System.out.println("stub service: " + line);
    }

    /** `{"success":"1", key, value, ...}`. */
    public static JSONObject ok(Object... pairs) throws JSONException {
        JSONObject o = new JSONObject().put("success", "1");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    public static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("success", "0").put("error", message);
    }

    /** The items of a data array whose `key` equals `value`. */
    public static List<JSONObject> where(JSONArray array, String key, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (value.equals(item.optString(key))) {
                found.add(item);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        int status = 200;
        try {
            Request request = parse(exchange, path);
            Route route = routes.get(name);
            Object answer;
            if (route != null) {
                answer = route.answer(request);
            } else {
                File file = new File(new File(DATA).getParentFile(), "files/" + name);
                answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            }
            log(name + " " + request.json + (request.form.isEmpty() ? "" : " " + request.form));
            if (answer == null) {
                status = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            log(name + " failed: " + e);
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static Request parse(HttpExchange exchange, String path) throws IOException, JSONException {
        Request request = new Request();
        request.path = path;
        byte[] bytes = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(bytes, "--" + type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            String body = new String(bytes, StandardCharsets.UTF_8);
            if (body.startsWith("data_json=")) {
                request.form.put("data_json", body.substring(10));
            } else if (!body.isEmpty()) {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    request.form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        String json = request.form.remove("data_json");
        if (json != null) {
            try {
                request.json = new JSONObject(json);
            } catch (JSONException raw) {
                request.json = new JSONObject(decode(json));
            }
        }
        return request;
    }

    private static void parseMultipart(byte[] bytes, String boundary, Request request) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                request.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the service alone: `java -cp <test class path> server.StubServer [port]`. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub service at " + server.base());
    }
}
