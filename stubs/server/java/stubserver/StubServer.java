package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's REST servers (com.GarriRa.TongKai.config.UrlConfig.baseUrl and
 * com.ixrovia.common.UrlConfig.baseUrl) and for the CC replay-address service that
 * com.bokecc.livemodule.download.HttpUtils.sendPost asks. It answers every endpoint of
 * com.GarriRa.TongKai.net.EduApi and com.ixrovia.common.api.EduApi from the JSON data files in
 * stubs/server/data, chosen by the request, and serves stubs/server/files/NAME at BASE/files/NAME.
 * See stubs/server/README.md.
 */
public final class StubServer {

    private static StubServer shared;

    private final HttpServer server;
    private final String baseUrl;
    private final File dataDir;
    private final File filesDir;
    /** Ratings submitted through submitLiveRating, by webcastID; they win over the data file. */
    private final Map<String, JsonElement> submittedRatings = new ConcurrentHashMap<>();

    /**
     * Starts the server once (per class loader) on 127.0.0.1 on a free port and points the
     * "app.baseUrl" and "common.baseUrl" system properties at it. Its threads are daemons.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer(findRoot());
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        System.setProperty("app.baseUrl", shared.baseUrl);
        System.setProperty("common.baseUrl", shared.baseUrl);
        return shared;
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return baseUrl;
    }

    private StubServer(File root) throws IOException {
        dataDir = new File(root, "data");
        filesDir = new File(root, "files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", new Router());
        // The dispatcher thread takes the daemon flag of the thread that starts it: started from a
        // daemon thread, the server never keeps the JVM alive.
        Thread starter = new Thread(server::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** stubs/server under the working directory (Maven's is the project root), else above it. */
    private static File findRoot() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server");
            if (new File(candidate, "data").isDirectory()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server not found above " + System.getProperty("user.dir"));
    }

    // ------------------------------------------------------------------ routing

    private interface Endpoint {
        JsonObject answer(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Endpoint endpoint;

        Route(String method, String path, Endpoint endpoint) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.endpoint = endpoint;
        }
    }

    /** One request: its path groups, query parameters and body. */
    private static final class Request {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        String body = "";

        /** A parameter from the query string, else from a form or JSON body. */
        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonObject json = json();
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                return json.get(name).getAsString();
            }
            return parseQuery(body).get(name);
        }

        JsonObject json() {
            String text = body.trim();
            if (!text.startsWith("{")) {
                return null;
            }
            return JsonParser.parseString(text).getAsJsonObject();
        }

        /** The ids of an IdListRequestParams body ("idList", or "lessonIDs"). */
        Set<String> ids() {
            Set<String> ids = new HashSet<>();
            JsonObject json = json();
            if (json != null) {
                for (String key : new String[]{"idList", "lessonIDs"}) {
                    if (json.has(key) && json.get(key).isJsonArray()) {
                        for (JsonElement id : json.getAsJsonArray(key)) {
                            ids.add(id.getAsString());
                        }
                    }
                }
            }
            return ids;
        }
    }

    private final Route[] routes = {
            // com.GarriRa.TongKai.net.EduApi
            new Route("POST", "/api/v1/edu/lesson/cacheAddress", r -> listByIds("app/cacheAddress.json", r.ids())),
            new Route("GET", "/api/v1/edu/course/(\\d+)/newLessonList",
                    r -> objectById("app/newLessonList.json", r.path.group(1), "课程不存在")),
            new Route("GET", "/api/v1/edu/course/(\\d+)/courseWareList",
                    r -> listById("app/courseWareList.json", r.path.group(1))),
            new Route("POST", "/api/v1/edu/course/wareInfoList", r -> wareInfoList(r.ids())),
            new Route("GET", "/api/v1/edu/course/(\\d+)/courseNoteListWithChapter",
                    r -> listById("app/courseNoteListWithChapter.json", r.path.group(1))),
            new Route("GET", "/api/v1/live/liveFileList", r -> listById("app/liveFileList.json", r.param("courseId"))),
            new Route("POST", "/api/v1/edu/course/info", r -> listByIds("app/courseInfo.json", r.ids())),
            new Route("GET", "/api/v1/live/appEnterLiveRoom",
                    r -> objectById("app/appEnterLiveRoom.json", r.param("id"), "直播不存在")),
            new Route("POST", "/api/v1/users/replayLiveWithCount", this::replayLiveWithCount),
            new Route("GET", "/api/v1/app/latest", r -> ok(data("app/latest.json"))),
            new Route("POST", "/api/v1/app/log/save", this::saveLog),
            // com.ixrovia.common.api.EduApi (downloadPdf fetches a full URL: files/ below)
            new Route("GET", "/api/v1/live/liveTransition",
                    r -> objectById("common/liveTransition.json", r.param("id"), "直播不存在")),
            new Route("POST", "/api/v1/live/rating/submitLiveRating", this::submitLiveRating),
            new Route("GET", "/api/v1/live/rating/getLiveRating", this::getLiveRating),
            new Route("GET", "/api/v1/live/liveFile",
                    r -> objectById("common/liveFile.json", r.param("liveId"), "该直播没有课件")),
            // com.bokecc.livemodule.download.HttpUtils.sendPost
            new Route("POST", "/cc/replay/address",
                    r -> objectById("cc/replayAddress.json", r.param("recordId"), "回放不存在")),
            new Route("GET", "/cc/replay/info",
                    r -> objectById("cc/replayInfo.json", r.param("recordId"), "回放不存在")),
    };

    private final class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                String method = exchange.getRequestMethod();
                if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method))) {
                    serveFile(exchange, path.substring("/files/".length()));
                    return;
                }
                for (Route route : routes) {
                    Matcher matcher = route.path.matcher(path);
                    if (route.method.equals(method) && matcher.matches()) {
                        Request request = new Request();
                        request.path = matcher;
                        request.query = parseQuery(exchange.getRequestURI().getRawQuery());
                        request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                        send(exchange, 200, "application/json; charset=utf-8",
                                route.endpoint.answer(request).toString().getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                send(exchange, 404, "application/json; charset=utf-8",
                        fail(404, "no such endpoint: " + method + " " + path).toString().getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                send(exchange, 500, "application/json; charset=utf-8",
                        fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }
    }

    // ------------------------------------------------------------------ endpoints

    /** The entry of a data file (an object keyed by id) for this id; unknown ids get code 404. */
    private JsonObject objectById(String file, String id, String missing) throws IOException {
        JsonObject byId = data(file).getAsJsonObject();
        if (id == null || !byId.has(id)) {
            return fail(404, missing);
        }
        return ok(byId.get(id));
    }

    /** The list of a data file (an object keyed by id) for this id; unknown ids get []. */
    private JsonObject listById(String file, String id) throws IOException {
        JsonObject byId = data(file).getAsJsonObject();
        return ok(id != null && byId.has(id) ? byId.get(id) : new JsonArray());
    }

    /** The entries of a data file (an object keyed by id) for the ids asked, in file order. */
    private JsonObject listByIds(String file, Set<String> ids) throws IOException {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : data(file).getAsJsonObject().entrySet()) {
            if (ids.contains(entry.getKey())) {
                list.add(entry.getValue());
            }
        }
        return ok(list);
    }

    /** The courseware (of any course in courseWareList.json) whose "id" is asked. */
    private JsonObject wareInfoList(Set<String> ids) throws IOException {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> course : data("app/courseWareList.json").getAsJsonObject().entrySet()) {
            for (JsonElement ware : course.getValue().getAsJsonArray()) {
                if (ids.contains(ware.getAsJsonObject().get("id").getAsString())) {
                    list.add(ware);
                }
            }
        }
        return ok(list);
    }

    /**
     * The replays of the course "sortCourse" as {count, result}; page -1 gives all of them, else
     * page (1-based) of pageSize.
     */
    private JsonObject replayLiveWithCount(Request request) throws IOException {
        JsonObject body = request.json();
        String courseId = body == null || !body.has("sortCourse") ? null : body.get("sortCourse").getAsString();
        JsonObject byCourse = data("app/replayLiveWithCount.json").getAsJsonObject();
        JsonArray all = courseId != null && byCourse.has(courseId) ? byCourse.getAsJsonArray(courseId) : new JsonArray();
        int page = body != null && body.has("page") ? body.get("page").getAsInt() : -1;
        int pageSize = body != null && body.has("pageSize") ? body.get("pageSize").getAsInt() : all.size();
        JsonArray result = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            if (page < 1 || (i >= (page - 1) * pageSize && i < page * pageSize)) {
                result.add(all.get(i));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", all.size());
        answer.add("result", result);
        return ok(answer);
    }

    /** Prints the log line; a body without "msg" is refused. */
    private JsonObject saveLog(Request request) {
        JsonObject body = request.json();
        if (body == null || !body.has("msg")) {
            return fail(400, "msg 不能为空");
        }
        System.out.println("[stub-server] app log: " + body);
        return ok(JsonNull.INSTANCE);
    }

    /** Keeps the submitted rating under its webcastID, where getLiveRating then finds it. */
    private JsonObject submitLiveRating(Request request) {
        JsonObject body = request.json();
        if (body == null || !body.has("webcastID")) {
            return fail(400, "webcastID 不能为空");
        }
        submittedRatings.put(body.get("webcastID").getAsString(), body);
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject getLiveRating(Request request) throws IOException {
        String id = request.param("webcastID");
        if (id != null && submittedRatings.containsKey(id)) {
            return ok(submittedRatings.get(id));
        }
        return objectById("common/liveRating.json", id, "暂无评价");
    }

    /**
     * Sends files/NAME with a Content-Length and no ETag.
     */
    private void serveFile(HttpExchange exchange, String rawName) throws IOException {
        String name = URLDecoder.decode(rawName, "UTF-8");
        File file = new File(filesDir, name);
        if (name.contains("..") || name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        send(exchange, 200, contentType(file.getName()), bytes);
    }

    private static String contentType(String name) {
        if (name.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (name.endsWith(".ts")) {
            return "video/mp2t";
        } else if (name.endsWith(".pdf")) {
            return "application/pdf";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ helpers

    /** A data file with every "{base}" replaced by the base URL. */
    private JsonElement data(String name) throws IOException {
        File file = new File(dataDir, name);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl));
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "success");
        answer.add("result", result);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("result", JsonNull.INSTANCE);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException ignored) {
                // UTF-8 is always there
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
