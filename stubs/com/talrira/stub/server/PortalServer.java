// Stand-in for the portal server (the app's HTTP API under interface/): a small HTTP server on 127.0.0.1 answering from PortalState.
package com.talrira.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves the portal API at http://127.0.0.1:<port>/interface/[<appPath>/]<path> and files at
 * /interface/file/<path>. Each path has one handler method (see the constructor); a handler
 * returns the payload and the dispatcher wraps it in the reply shape of its path:
 * i3/... paths answer {"code":0,"msg":"success","result":...} ({"code":!=0,"msg":...,"result":null}
 * on failure), all others {"data":...,"info":{"status":"SUCCESS","msg":""}}
 * ({"data":null,"info":{"status":"ERROR","msg":...}} on failure), both with HTTP 200.
 */
public final class PortalServer {

    /** One API path: returns the payload (data or result), or throws ApiError. */
    interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** A refused call, answered in the failure shape. */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The parameters of a call: query string, form body or JSON body (body wins). */
    static final class Request {
        final HttpExchange exchange;
        final Map<String, String> params = new HashMap<>();
        /** extra fields of the reply's info object (data/info replies) or of the reply itself (i3 replies) */
        final Map<String, Object> info = new LinkedHashMap<>();
        /** the raw body (a multipart form is left to the handler to read) */
        byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
        }

        /** The parameter, or null when absent, empty or "null" (the app sends "null" for unset values). */
        String param(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() || "null".equals(value) ? null : value;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null || value.isEmpty() || "null".equals(value) ? null : value;
        }
    }

    private static final String API_PREFIX = "/interface/";
    private static final String FILE_PREFIX = "file/";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final PortalState state;
    private final HttpServer server;
    private final ExecutorService executor;

    private PortalServer(PortalState state, int port) throws IOException {
        this.state = state;
        handlers.put("p/startup/getImgList", this::startupImageList);
        handlers.put("m/auth", this::login);
        handlers.put("i/rongcloud/user/getToken.do", this::rongToken);
        handlers.put("i/app/publish/check.do", this::appPublishCheck);
        handlers.put("i3/cydelix/user/get_token", this::calendarToken);
        AddressBookRoutes.register(handlers, state, findSeed());
        CalendarRoutes.register(handlers, state);
        GroupRoutes.register(handlers, state);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        WebRoutes.register(handlers, server, state);
        ExtrasRoutes.register(handlers, state, server);
        MeetingRoutes.register(server);
        server.start();
    }

    /** Starts a server with the state of the seed file; port 0 picks a free port. */
    public static PortalServer start(int port) throws IOException {
        return new PortalServer(PortalState.load(findSeed()), port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        PortalServer portal = start(port);
        System.out.println(portal.getBaseUrl());
    }

    private static File findSeed() {
        String path = System.getProperty("portal.seed");
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        for (String candidate : new String[]{"../stubs/com/talrira/stub/server/seed.json",
                "stubs/com/talrira/stub/server/seed.json"}) {
            File file = new File(candidate);
            if (file.isFile()) {
                return file;
            }
        }
        throw new IllegalStateException("seed.json not found: run from the project or set -Dportal.seed");
    }

    // ---- endpoints ----

    /** p/startup/getImgList: the startup images, newest state; no login needed. */
    private Object startupImageList(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (PortalState.StartupImage image : state.startupImages()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("url", fileUrl(request, image.image));
            item.put("timeToken", image.timeToken);
            list.add(item);
        }
        return list;
    }

    /** m/auth: j_username, j_password (j_ecode). Answers the login data; info carries the device id. */
    private Object login(Request request) throws ApiError {
        PortalState.User user = state.userByAccount(request.param("j_username"));
        String password = request.param("j_password");
        if (user == null || password == null || !password.equals(user.password)) {
            throw new ApiError(1, "用户名或密码错误");
        }
        String did = request.header("did");
        if (did == null) {
            did = UUID.randomUUID().toString();
        }
        PortalState.Session session = state.login(user, did);
        request.info.put("did", did);

        Map<String, Object> device = new LinkedHashMap<>();
        device.put("gesturePassword", user.gesturePassword);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("usertoken", session.token);
        data.put("userToken", session.token);
        data.put("appPath", state.appPath());
        data.put("targetId", PortalState.rongUserId(user));
        data.put("device", device);
        data.put("userInfo", userInfo(request, user, session.token));
        return data;
    }

    /** i/rongcloud/user/getToken.do: uid, usertoken. The RongCloud token of that user. */
    private Object rongToken(Request request) throws ApiError {
        PortalState.User user = requireUser(request);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", state.rongToken(user));
        return data;
    }

    /** i/app/publish/check.do: version, platform. The version published for the platform, or no data. */
    private Object appPublishCheck(Request request) {
        String platform = request.param("platform");
        PortalState.AppVersion version = state.appVersion(platform == null ? "android" : platform);
        if (version == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", version.version);
        data.put("size", version.size);
        data.put("content", version.content);
        data.put("downloadUrl", fileUrl(request, version.downloadUrl));
        data.put("forceUpdate", version.forceUpdate);
        return data;
    }

    /** i3/cydelix/user/get_token: uid, usertoken. The meeting calendar user id and a new token. */
    private Object calendarToken(Request request) throws ApiError {
        PortalState.User user = requireUser(request);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", user.calendarUserId != null ? user.calendarUserId : user.id);
        result.put("token", state.calendarToken(user));
        return result;
    }

    // ---- helpers for endpoints ----

    /** The user of the usertoken; a uid, when sent, must be that user's. */
    private PortalState.User requireUser(Request request) throws ApiError {
        PortalState.User user = state.userForToken(request.param("usertoken"));
        String uid = request.param("uid");
        if (user == null || (uid != null && !uid.equals(user.id))) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return user;
    }

    private Map<String, Object> userInfo(Request request, PortalState.User user, String usertoken) {
        String icon = user.icon == null ? "" : fileUrl(request, user.icon);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("username", user.username);
        info.put("name", user.name);
        info.put("password", user.password);
        info.put("usertoken", usertoken);
        info.put("imid", user.imid);
        info.put("qsid", user.qsid);
        info.put("zone", user.zone);
        info.put("gesturePassword", user.gesturePassword);
        info.put("icon", icon);
        info.put("userIcon", icon);
        info.put("gender", user.gender);
        info.put("job", user.job);
        info.put("department", state.departmentNames(user.departmentIds));
        info.put("departmentIds", user.departmentIds);
        info.put("employeeId", user.employeeId);
        info.put("email", user.email);
        info.put("phone", user.phone);
        info.put("cellPhone", user.cellPhone);
        info.put("companyPhone", user.companyPhone);
        return info;
    }

    /** Absolute address of file/<path>, on the host the caller used. */
    private String fileUrl(Request request, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String host = request.exchange.getRequestHeaders().getFirst("Host");
        String base = host == null ? getBaseUrl() : "http://" + host + "/";
        return base + API_PREFIX.substring(1) + FILE_PREFIX + path;
    }

    // ---- HTTP ----

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/" + CalendarRoutes.PREFIX) && handlers.containsKey(path.substring(1))) {
                Object reply = CalendarRoutes.reply(handlers.get(path.substring(1)), readRequest(exchange));
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean mdm = path.startsWith("/" + ExtrasRoutes.MDM_PREFIX);
            if (!path.startsWith(API_PREFIX) && !mdm) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String apiPath = path.substring(mdm ? 1 : API_PREFIX.length());
            if (apiPath.startsWith(FILE_PREFIX)) {
                serveFile(exchange, apiPath.substring(FILE_PREFIX.length()));
                return;
            }
            Handler handler = handler(apiPath);
            int slash = apiPath.indexOf('/');
            if (handler == null && slash > 0) {
                // <appPath>/<path>
                apiPath = apiPath.substring(slash + 1);
                handler = handler(apiPath);
            }
            if (handler == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = readRequest(exchange);
            boolean i3 = apiPath.startsWith("i3/") || apiPath.startsWith("i/user/sync/");
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Object payload = handler.handle(request);
                if (i3) {
                    reply.put("code", 0);
                    reply.put("msg", "success");
                    reply.put("result", payload);
                    reply.putAll(request.info);
                } else {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("status", "SUCCESS");
                    info.put("msg", "");
                    info.putAll(request.info);
                    reply.put("data", payload);
                    reply.put("info", info);
                }
            } catch (ApiError e) {
                if (i3) {
                    reply.put("code", e.code);
                    reply.put("msg", e.getMessage());
                    reply.put("result", null);
                } else {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("status", "ERROR");
                    info.put("msg", e.getMessage());
                    reply.put("data", null);
                    reply.put("info", info);
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The handler of the path; a key ending in '/' also serves <key><value>. */
    private Handler handler(String path) {
        Handler handler = handlers.get(path);
        return handler != null ? handler : handlers.get(path.substring(0, path.lastIndexOf('/') + 1));
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        PortalState.Image image = state.image(path);
        if (image == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage bitmap = new BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(image.color).getRGB();
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                bitmap.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(bitmap, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private Request readRequest(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String body = new String(request.body, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                request.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString()
                        : value.isJsonNull() ? null : value.toString());
            }
        } else {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("multipart/")) {
                parseForm(body, request.params);
            }
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
