// Stand-in for the portal server's mass-send, file-upload, sticker and MDM endpoints: kept in memory, MDM strategy and managed apps from extras-seed.json.
package com.talrira.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths (under interface/ unless said otherwise; the caller is the user of the usertoken):
 * <ul>
 * <li>i3/file/upload (multipart, part "file"): stores the file, result = [its address]. Stored files
 * are served at interface/upload/&lt;id&gt;/&lt;name&gt;.</li>
 * <li>i3/im/message/send_txt {imids, content}, send_voice {imids, content (base64), duration},
 * send_img {imids, imageUri}, send_file {imids, name, size, type, fileUrl}: records one mass
 * message of the caller; result = the record.</li>
 * <li>i3/emoticon/add (multipart, part "file"), i3/emoticon/collect {imageUri}: a new sticker of the
 * caller; result = {id, imageUri, thumbImageUri}. i3/emoticon/delete/&lt;id&gt;: marks it REMOVED;
 * result = the id. i3/emoticon/myemos.token {timetoken, page, length}: the caller's stickers
 * changed after timetoken (REMOVED ones included), oldest change first; "token" = the change time
 * of the last one returned (timetoken when none).</li>
 * <li>mdm/strategy (outside interface/; MDM_HOST is &lt;server&gt;mdm/): the location strategy
 * {interval, strategy} of extras-seed.json. mdm/location {result: [...]}: appends the reported
 * locations to the caller's history; data = {received, total}.</li>
 * <li>mdm/MDM-Server/... (the MDM demo's server, in its own forms, no reply envelope):
 * LoginAction.do (headers account, password, token): an HTML page whose body is "success" for a seed
 * user's account and password with a device token, else the reason. AppUpdateAction.do: a JSON string
 * whose text is {version, url} of mdmServer.update; GetAppListAction.do: the same form holding
 * [{name, packagename, version, url}] of mdmServer.apps. Each url is the app's package file,
 * served at mdm/MDM-Server/package/&lt;packagename&gt;-&lt;version&gt;.apk.</li>
 * </ul>
 */
final class ExtrasRoutes {

    /** MDM paths live at <server>mdm/..., outside interface/ */
    static final String MDM_PREFIX = "mdm/";
    private static final String UPLOAD_PREFIX = "/interface/upload/";
    private static final String STATUS_NORMAL = "NORMAL";
    private static final String STATUS_REMOVED = "REMOVED";

    private static final class Upload {
        final String id;
        final String name;
        final String contentType;
        final byte[] bytes;

        Upload(String id, String name, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Sticker {
        String id;
        String ownerId;
        String imageUri;
        String thumbImageUri;
        String status;
        long lastModifiedDate;
    }

    /** The parts of a multipart/form-data body by name; text parts also go into the request's params. */
    private static Map<String, Multipart.Part> multipart(PortalServer.Request request) throws PortalServer.ApiError {
        Map<String, Multipart.Part> parts = Multipart.parse(request.exchange.getRequestHeaders().getFirst("Content-Type"), request.body);
        if (parts == null) {
            throw new PortalServer.ApiError(400, "需要 multipart/form-data 表单");
        }
        for (Map.Entry<String, Multipart.Part> part : parts.entrySet()) {
            if (part.getValue().fileName == null) {
                request.params.put(part.getKey(), new String(part.getValue().content, StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    /** The location strategy MDM devices fetch. */
    private static final class Strategy {
        /** report interval in seconds */
        int interval;
        /** "wifi" or "gps" */
        String strategy;
    }

    /** An app the MDM server hands out. */
    private static final class MdmApp {
        String name;
        String packagename;
        String version;
    }

    /** The MDM demo server's apps: the newest version of this app and the managed apps. */
    private static final class MdmServer {
        MdmApp update;
        List<MdmApp> apps;
    }

    /** extras-seed.json */
    private static final class Seed {
        Strategy mdmStrategy;
        MdmServer mdmServer;
    }

    private static final String MDM_SERVER_PATH = "/" + MDM_PREFIX + "MDM-Server/";
    private static final String PACKAGE_DIR = "package/";
    /** The demo strips every backslash from its JSON strings, so none may stand for an escaped character. */
    private static final Gson PLAIN_GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final PortalState state;
    private final HttpServer server;
    private final Strategy strategySeed;
    private final MdmServer mdmServerSeed;

    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Map<String, Object>> massMessages = new ArrayList<>();
    private final Map<String, List<JsonElement>> locations = new HashMap<>();
    private long lastId;
    private long lastStamp;

    private ExtrasRoutes(PortalState state, HttpServer server, Seed seed) {
        this.state = state;
        this.server = server;
        this.strategySeed = seed == null ? null : seed.mdmStrategy;
        this.mdmServerSeed = seed == null || seed.mdmServer == null ? new MdmServer() : seed.mdmServer;
    }

    static void register(Map<String, PortalServer.Handler> handlers, PortalState state, HttpServer server) {
        ExtrasRoutes routes = new ExtrasRoutes(state, server, loadSeed());
        handlers.put("i3/file/upload", routes::upload);
        handlers.put("i3/im/message/send_txt", routes::sendText);
        handlers.put("i3/im/message/send_voice", routes::sendVoice);
        handlers.put("i3/im/message/send_img", routes::sendImage);
        handlers.put("i3/im/message/send_file", routes::sendFile);
        handlers.put("i3/emoticon/add", routes::addSticker);
        handlers.put("i3/emoticon/collect", routes::collectSticker);
        handlers.put("i3/emoticon/delete/", routes::deleteSticker);
        handlers.put("i3/emoticon/myemos.token", routes::myStickers);
        handlers.put(MDM_PREFIX + "strategy", routes::mdmStrategy);
        handlers.put(MDM_PREFIX + "location", routes::mdmLocation);
        server.createContext(UPLOAD_PREFIX, routes::serveUpload);
        server.createContext(MDM_SERVER_PATH, routes::mdmServer);
    }

    private static Seed loadSeed() {
        List<File> candidates = new ArrayList<>();
        String seedPath = System.getProperty("portal.seed");
        if (seedPath != null && !seedPath.isEmpty()) {
            candidates.add(new File(new File(seedPath).getAbsoluteFile().getParentFile(), "extras-seed.json"));
        }
        candidates.add(new File("../stubs/com/talrira/stub/server/extras-seed.json"));
        candidates.add(new File("stubs/com/talrira/stub/server/extras-seed.json"));
        for (File file : candidates) {
            if (file.isFile()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    return new Gson().fromJson(reader, Seed.class);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            }
        }
        return null;
    }

    // ---- files ----

    /** i3/file/upload: multipart part "file". */
    private Object upload(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        Multipart.Part part = multipart(request).get("file");
        if (part == null) {
            throw new PortalServer.ApiError(400, "没有上传文件");
        }
        return Collections.singletonList(uploadUrl(request, store(part)));
    }

    private synchronized Upload store(Multipart.Part part) {
        String name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
        Upload upload = new Upload(nextId("f"), name, part.contentType, part.content);
        uploads.put(upload.id, upload);
        return upload;
    }

    private String uploadUrl(PortalServer.Request request, Upload upload) {
        try {
            return "http://" + host(request.exchange) + UPLOAD_PREFIX + upload.id + "/"
                    + URLEncoder.encode(upload.name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET interface/upload/<id>/<name>: the stored bytes. */
    private void serveUpload(HttpExchange exchange) throws IOException {
        try {
            String rest = exchange.getRequestURI().getPath().substring(UPLOAD_PREFIX.length());
            int slash = rest.indexOf('/');
            Upload upload;
            synchronized (this) {
                upload = uploads.get(slash < 0 ? rest : rest.substring(0, slash));
            }
            byte[] body;
            int status;
            String type;
            if (upload == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                status = 200;
                type = upload.contentType != null ? upload.contentType
                        : URLConnection.guessContentTypeFromName(upload.name);
                body = upload.bytes;
            }
            PortalServer.send(exchange, status, type != null ? type : "application/octet-stream", body);
        } finally {
            exchange.close();
        }
    }

    // ---- mass messages ----

    /** i3/im/message/send_txt: imids, content. */
    private Object sendText(PortalServer.Request request) throws PortalServer.ApiError {
        Map<String, Object> record = massMessage(request, "txt");
        record.put("content", required(request, "content"));
        return save(record);
    }

    /** i3/im/message/send_voice: imids, content (base64 of the voice file), duration (seconds). */
    private Object sendVoice(PortalServer.Request request) throws PortalServer.ApiError {
        Map<String, Object> record = massMessage(request, "voice");
        byte[] voice;
        try {
            voice = Base64.getMimeDecoder().decode(required(request, "content"));
        } catch (IllegalArgumentException e) {
            throw new PortalServer.ApiError(400, "语音内容无效");
        }
        record.put("voiceUrl", uploadUrl(request, store(new Multipart.Part("voice.amr", "audio/amr", voice))));
        record.put("duration", number(request, "duration"));
        return save(record);
    }

    /** i3/im/message/send_img: imids, imageUri. */
    private Object sendImage(PortalServer.Request request) throws PortalServer.ApiError {
        Map<String, Object> record = massMessage(request, "img");
        record.put("imageUri", required(request, "imageUri"));
        return save(record);
    }

    /** i3/im/message/send_file: imids, name, size, type, fileUrl. */
    private Object sendFile(PortalServer.Request request) throws PortalServer.ApiError {
        Map<String, Object> record = massMessage(request, "file");
        record.put("name", required(request, "name"));
        record.put("size", number(request, "size"));
        record.put("fileType", request.param("type"));
        record.put("fileUrl", required(request, "fileUrl"));
        return save(record);
    }

    private Map<String, Object> massMessage(PortalServer.Request request, String kind) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        String imids = required(request, "imids");
        List<String> receivers = new ArrayList<>();
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(imids);
        } catch (RuntimeException e) {
            parsed = null;
        }
        if (parsed != null && parsed.isJsonArray()) {
            for (JsonElement element : parsed.getAsJsonArray()) {
                if (!element.isJsonNull() && !element.getAsString().trim().isEmpty()) {
                    receivers.add(element.getAsString().trim());
                }
            }
        } else {
            for (String imid : imids.split(",")) {
                if (!imid.trim().isEmpty()) {
                    receivers.add(imid.trim());
                }
            }
        }
        if (receivers.isEmpty()) {
            throw new PortalServer.ApiError(400, "请选择要发送的人");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("kind", kind);
        record.put("from", PortalState.rongUserId(user));
        record.put("imids", receivers);
        return record;
    }

    private synchronized Map<String, Object> save(Map<String, Object> record) {
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("id", nextId("m"));
        saved.put("sendTime", nextStamp());
        saved.putAll(record);
        massMessages.add(saved);
        return saved;
    }

    // ---- stickers ----

    /** i3/emoticon/add: multipart part "file", the image of the new sticker. */
    private Object addSticker(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        Multipart.Part part = multipart(request).get("file");
        if (part == null || part.content.length == 0) {
            throw new PortalServer.ApiError(400, "没有上传图片");
        }
        String url = uploadUrl(request, store(part));
        return stickerReply(newSticker(user, url));
    }

    /** i3/emoticon/collect: imageUri of an image already on the server. */
    private Object collectSticker(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        String imageUri = required(request, "imageUri");
        synchronized (this) {
            for (Sticker sticker : stickers) {
                if (sticker.ownerId.equals(user.id) && STATUS_NORMAL.equals(sticker.status)
                        && imageUri.equals(sticker.imageUri)) {
                    throw new PortalServer.ApiError(1, "已添加过该表情");
                }
            }
            return stickerReply(newSticker(user, imageUri));
        }
    }

    private synchronized Sticker newSticker(PortalState.User user, String imageUri) {
        Sticker sticker = new Sticker();
        sticker.id = nextId("e");
        sticker.ownerId = user.id;
        sticker.imageUri = imageUri;
        sticker.thumbImageUri = imageUri;
        sticker.status = STATUS_NORMAL;
        sticker.lastModifiedDate = nextStamp();
        stickers.add(sticker);
        return sticker;
    }

    private static Map<String, Object> stickerReply(Sticker sticker) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", sticker.id);
        result.put("imageUri", sticker.imageUri);
        result.put("thumbImageUri", sticker.thumbImageUri);
        return result;
    }

    /** i3/emoticon/delete/<id>. */
    private Object deleteSticker(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        String path = request.exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        synchronized (this) {
            for (Sticker sticker : stickers) {
                if (sticker.id.equals(id) && sticker.ownerId.equals(user.id)
                        && STATUS_NORMAL.equals(sticker.status)) {
                    sticker.status = STATUS_REMOVED;
                    sticker.lastModifiedDate = nextStamp();
                    return id;
                }
            }
        }
        throw new PortalServer.ApiError(404, "表情不存在");
    }

    /** i3/emoticon/myemos.token: timetoken, page (from 1), length. */
    private Object myStickers(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        long timetoken = number(request, "timetoken");
        long page = Math.max(1, number(request, "page"));
        String lengthParam = request.param("length");
        long length = lengthParam == null ? 100 : number(request, "length");
        List<Map<String, Object>> result = new ArrayList<>();
        long token = timetoken;
        synchronized (this) {
            List<Sticker> changed = new ArrayList<>();
            for (Sticker sticker : stickers) {
                if (sticker.ownerId.equals(user.id) && sticker.lastModifiedDate > timetoken) {
                    changed.add(sticker);
                }
            }
            Collections.sort(changed, new Comparator<Sticker>() {
                @Override
                public int compare(Sticker a, Sticker b) {
                    return Long.compare(a.lastModifiedDate, b.lastModifiedDate);
                }
            });
            long from = (page - 1) * length;
            for (long i = from; i < changed.size() && i < from + length; i++) {
                Sticker sticker = changed.get((int) i);
                Map<String, Object> item = stickerReply(sticker);
                item.put("lastModifiedDate", sticker.lastModifiedDate);
                item.put("status", sticker.status);
                result.add(item);
                token = sticker.lastModifiedDate;
            }
        }
        request.info.put("token", token);
        return result;
    }

    // ---- MDM (mdm/...) ----

    /** mdm/strategy: uid, usertoken, deviceId. */
    private Object mdmStrategy(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        if (strategySeed == null) {
            throw new PortalServer.ApiError(404, "没有定位策略");
        }
        return strategySeed;
    }

    /** mdm/location: uid, usertoken, result (array of locations). */
    private Object mdmLocation(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        String result = request.param("result");
        JsonArray reported = new JsonArray();
        if (result != null) {
            try {
                JsonElement parsed = new JsonParser().parse(result);
                if (parsed.isJsonArray()) {
                    reported = parsed.getAsJsonArray();
                }
            } catch (RuntimeException e) {
                throw new PortalServer.ApiError(400, "位置数据无效");
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (this) {
            List<JsonElement> history = locations.get(user.id);
            if (history == null) {
                history = new ArrayList<>();
                locations.put(user.id, history);
            }
            for (JsonElement location : reported) {
                if (location.isJsonObject()) {
                    JsonObject copy = location.getAsJsonObject().deepCopy();
                    copy.addProperty("deviceId", request.header("did"));
                    history.add(copy);
                }
            }
            data.put("received", reported.size());
            data.put("total", history.size());
        }
        return data;
    }

    /** mdm/MDM-Server/<action>: the MDM demo's login, app update, app list and package files. */
    private void mdmServer(HttpExchange exchange) throws IOException {
        try {
            String action = exchange.getRequestURI().getPath().substring(MDM_SERVER_PATH.length());
            String packages = "http://" + host(exchange) + MDM_SERVER_PATH + PACKAGE_DIR;
            MdmApp app = action.startsWith(PACKAGE_DIR) ? mdmApp(action.substring(PACKAGE_DIR.length())) : null;
            if ("LoginAction.do".equals(action)) {
                PortalServer.send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body>" + mdmLogin(exchange) + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if ("AppUpdateAction.do".equals(action) && mdmServerSeed.update != null) {
                Map<String, Object> update = new LinkedHashMap<>();
                update.put("version", mdmServerSeed.update.version);
                update.put("url", packages + packageName(mdmServerSeed.update));
                sendJsonString(exchange, update);
            } else if ("GetAppListAction.do".equals(action)) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (MdmApp managed : mdmServerSeed.apps == null ? new ArrayList<MdmApp>() : mdmServerSeed.apps) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("name", managed.name);
                    item.put("packagename", managed.packagename);
                    item.put("version", managed.version);
                    item.put("url", packages + packageName(managed));
                    list.add(item);
                }
                sendJsonString(exchange, list);
            } else if (app != null) {
                PortalServer.send(exchange, 200, "application/vnd.android.package-archive", packageFile(app));
            } else {
                PortalServer.send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** A JSON string whose text is the JSON of the answer, the form the MDM demo reads. */
    private static void sendJsonString(HttpExchange exchange, Object answer) throws IOException {
        PortalServer.send(exchange, 200, "application/json; charset=utf-8",
                PLAIN_GSON.toJson(PLAIN_GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
    }

    /** "success" when the account and password are a user's and a device token is sent, else why not. */
    private String mdmLogin(HttpExchange exchange) {
        String account = exchange.getRequestHeaders().getFirst("account");
        String password = exchange.getRequestHeaders().getFirst("password");
        String token = exchange.getRequestHeaders().getFirst("token");
        PortalState.User user = state.userByAccount(account);
        if (user == null || password == null || !password.equals(user.password)) {
            return "用户名或密码错误";
        }
        if (token == null || token.trim().isEmpty()) {
            return "缺少设备标识";
        }
        return "success";
    }

    private static String packageName(MdmApp app) {
        return app.packagename + "-" + app.version + ".apk";
    }

    /** The seeded app whose package file has the name. */
    private MdmApp mdmApp(String fileName) {
        List<MdmApp> all = new ArrayList<>();
        if (mdmServerSeed.update != null) {
            all.add(mdmServerSeed.update);
        }
        if (mdmServerSeed.apps != null) {
            all.addAll(mdmServerSeed.apps);
        }
        for (MdmApp app : all) {
            if (packageName(app).equals(fileName)) {
                return app;
            }
        }
        return null;
    }

    /** A package file: a zip archive whose one entry names the app's package and version. */
    private static byte[] packageFile(MdmApp app) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("package.properties"));
            zip.write(("package=" + app.packagename + "\nversion=" + app.version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- helpers ----

    /** The host the caller used (this server's loopback address when it sent none). */
    private String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The user of the usertoken; a uid, when sent, must be that user's. */
    private PortalState.User requireUser(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = state.userForToken(request.param("usertoken"));
        String uid = request.param("uid");
        if (user == null || (uid != null && !uid.equals(user.id))) {
            throw new PortalServer.ApiError(401, "登录已失效，请重新登录");
        }
        return user;
    }

    private static String required(PortalServer.Request request, String name) throws PortalServer.ApiError {
        String value = request.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new PortalServer.ApiError(400, "缺少参数 " + name);
        }
        return value;
    }

    /** The parameter as a number; 0 when absent. */
    private static long number(PortalServer.Request request, String name) throws PortalServer.ApiError {
        String value = request.param(name);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new PortalServer.ApiError(400, "参数 " + name + " 不是数字");
        }
    }

    private synchronized String nextId(String prefix) {
        return prefix + (++lastId);
    }

    /** A change time (ms) later than every earlier one. */
    private synchronized long nextStamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

}
