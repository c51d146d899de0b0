// Stand-in for the portal's H5 web server and OA signature service: pages and files at web/..., i/favorite/create, and sign?cmd=saveSignature|getSignature, kept in memory.
package com.talrira.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the web view jobs:
 * <ul>
 *   <li>{@code /web/} (and {@code /web/index.html}): the list of articles;
 *       {@code /web/article/<id>.html}: an article page (title, image, paragraphs, attachment links);
 *       {@code /web/file/<name>}: an attachment, sent with Content-Disposition so the web view downloads it
 *       (GET and HEAD); {@code /web/cut/<name>}: the same, but a GET breaks off after its header and half the body.
 *       Articles and files come from web-seed.json.</li>
 *   <li>{@code interface/i/favorite/create} (usertoken, title, address, type): adds a favourite of the
 *       logged-in user; the same address again answers the favourite already kept.</li>
 *   <li>{@code /sign?cmd=saveSignature} (POST sig, userId, sigContent = Base64 PNG): keeps the signature
 *       and answers {"status":{"code":"1","msg":...},"imageURL":...}; code "0" on failure.
 *       {@code /sign?cmd=getSignature&id=<id>} serves a kept signature.</li>
 * </ul>
 */
final class WebRoutes {

    static final class Article {
        String id;
        String title;
        /** path of the image under interface/file/ (see seed.json images) */
        String image;
        List<String> paragraphs;
        /** names of files */
        List<String> attachments;
    }

    static final class WebFile {
        /** plain ASCII name: it is sent as filename="<name>" */
        String name;
        String mimeType;
        String content;
    }

    private static final class Seed {
        List<Article> articles;
        List<WebFile> files;
    }

    static final class Favorite {
        final String id;
        final String userId;
        final String type;
        final String title;
        final String address;
        final long createTime;

        Favorite(String id, String userId, String type, String title, String address, long createTime) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.title = title;
            this.address = address;
            this.createTime = createTime;
        }
    }

    static final class Signature {
        final String id;
        final String userId;
        final byte[] png;

        Signature(String id, String userId, byte[] png) {
            this.id = id;
            this.userId = userId;
            this.png = png;
        }
    }

    private static final String WEB_PREFIX = "/web/";
    private static final String SIGN_PATH = "/sign";
    private static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final PortalState state;
    private final List<Article> articles;
    private final Map<String, WebFile> files = new LinkedHashMap<>();

    // written while running
    private final List<Favorite> favorites = new ArrayList<>();
    private final Map<String, Signature> signatures = new HashMap<>();
    private int lastFavoriteId;
    private int lastSignatureId;

    private WebRoutes(PortalState state, Seed seed) {
        this.state = state;
        this.articles = seed.articles != null ? seed.articles : new ArrayList<Article>();
        if (seed.files != null) {
            for (WebFile file : seed.files) {
                files.put(file.name, file);
            }
        }
    }

    /** Puts i/favorite/create in the API handler table and serves /web/ and /sign on the server. */
    static void register(Map<String, PortalServer.Handler> handlers, HttpServer server, PortalState state) throws IOException {
        WebRoutes routes = new WebRoutes(state, loadSeed());
        handlers.put("i/favorite/create", routes::createFavorite);
        server.createContext(WEB_PREFIX, routes::web);
        server.createContext(SIGN_PATH, routes::sign);
    }

    private static Seed loadSeed() throws IOException {
        File seedFile = findSeed();
        try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            return seed != null ? seed : new Seed();
        }
    }

    /** web-seed.json beside the portal seed (-Dportal.seed) or in the stand-in's folder. */
    private static File findSeed() {
        String path = System.getProperty("portal.seed");
        if (path != null && !path.isEmpty()) {
            File file = new File(new File(path).getAbsoluteFile().getParentFile(), "web-seed.json");
            if (file.isFile()) {
                return file;
            }
        }
        for (String candidate : new String[]{"../stubs/com/talrira/stub/server/web-seed.json",
                "stubs/com/talrira/stub/server/web-seed.json"}) {
            File file = new File(candidate);
            if (file.isFile()) {
                return file;
            }
        }
        throw new IllegalStateException("web-seed.json not found: run from the project or set -Dportal.seed");
    }

    // ---- i/favorite/create ----

    /** usertoken (uid), title, address, type. The new favourite, or the user's one for that address. */
    private Object createFavorite(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = state.userForToken(request.param("usertoken"));
        String uid = request.param("uid");
        if (user == null || (uid != null && !uid.equals(user.id))) {
            throw new PortalServer.ApiError(401, "登录已失效，请重新登录");
        }
        String title = request.param("title");
        String address = request.param("address");
        if (address == null) {
            throw new PortalServer.ApiError(1, "收藏地址不能为空");
        }
        String type = request.param("type");
        Favorite favorite;
        synchronized (this) {
            favorite = null;
            for (Favorite kept : favorites) {
                if (kept.userId.equals(user.id) && kept.address.equals(address)) {
                    favorite = kept;
                    break;
                }
            }
            if (favorite == null) {
                favorite = new Favorite(String.valueOf(++lastFavoriteId), user.id, type == null ? "1" : type,
                        title == null ? "" : title, address, System.currentTimeMillis());
                favorites.add(favorite);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", favorite.id);
        data.put("type", favorite.type);
        data.put("title", favorite.title);
        data.put("address", favorite.address);
        data.put("createTime", favorite.createTime);
        return data;
    }

    // ---- /web/ ----

    private void web(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                sendText(exchange, 405, "method not allowed");
                return;
            }
            String path = exchange.getRequestURI().getPath().substring(WEB_PREFIX.length());
            if (path.isEmpty() || "index.html".equals(path)) {
                sendHtml(exchange, indexPage());
            } else if (path.startsWith("article/") && path.endsWith(".html")) {
                Article article = article(path.substring("article/".length(), path.length() - ".html".length()));
                if (article == null) {
                    sendText(exchange, 404, "not found");
                } else {
                    sendHtml(exchange, articlePage(article));
                }
            } else if (path.startsWith("file/") || path.startsWith("cut/")) {
                WebFile file = files.get(path.substring(path.indexOf('/') + 1));
                if (file == null) {
                    sendText(exchange, 404, "not found");
                } else {
                    exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.name + "\"");
                    byte[] body = file.content.getBytes(StandardCharsets.UTF_8);
                    if (path.startsWith("cut/") && "GET".equals(method)) {
                        // the header with the whole length, half of the body, then the connection closes
                        exchange.sendResponseHeaders(200, body.length);
                        exchange.getResponseBody().write(body, 0, body.length / 2);
                        exchange.getResponseBody().flush();
                    } else {
                        send(exchange, 200, file.mimeType, body);
                    }
                }
            } else {
                sendText(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private Article article(String id) {
        for (Article article : articles) {
            if (article.id.equals(id)) {
                return article;
            }
        }
        return null;
    }

    private String indexPage() {
        StringBuilder html = pageStart("新闻资讯");
        html.append("<h1>新闻资讯</h1>\n<ul>\n");
        for (Article article : articles) {
            html.append("<li><a href=\"").append(WEB_PREFIX).append("article/").append(escape(urlEncode(article.id)))
                    .append(".html\">").append(escape(article.title)).append("</a></li>\n");
        }
        html.append("</ul>\n");
        return pageEnd(html);
    }

    /** The article in div.webapp-infomation-article (h1, img, p), which the web view reads for sharing. */
    private String articlePage(Article article) {
        StringBuilder html = pageStart(article.title);
        html.append("<div class=\"webapp-infomation-article\">\n");
        html.append("<h1>").append(escape(article.title)).append("</h1>\n");
        if (article.image != null) {
            html.append("<img src=\"/interface/file/").append(escape(article.image)).append("\" alt=\"\">\n");
        }
        if (article.paragraphs != null) {
            for (String paragraph : article.paragraphs) {
                html.append("<p>").append(escape(paragraph)).append("</p>\n");
            }
        }
        if (article.attachments != null && !article.attachments.isEmpty()) {
            html.append("<h2>附件</h2>\n<ul>\n");
            for (String name : article.attachments) {
                if (files.containsKey(name)) {
                    html.append("<li><a href=\"").append(WEB_PREFIX).append("file/").append(escape(urlEncode(name)))
                            .append("\">").append(escape(name)).append("</a></li>\n");
                }
            }
            html.append("</ul>\n");
        }
        html.append("</div>\n");
        return pageEnd(html);
    }

    private static StringBuilder pageStart(String title) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                .append("<title>").append(escape(title)).append("</title>\n</head>\n<body>\n");
        return html;
    }

    private static String pageEnd(StringBuilder html) {
        return html.append("</body>\n</html>\n").toString();
    }

    // ---- /sign ----

    private void sign(HttpExchange exchange) throws IOException {
        try {
            if (!SIGN_PATH.equals(exchange.getRequestURI().getPath())) {
                sendText(exchange, 404, "not found");
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String method = exchange.getRequestMethod();
            if ("POST".equals(method)) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                }
            }
            String cmd = params.get("cmd");
            if ("saveSignature".equals(cmd) && "POST".equals(method)) {
                sendJson(exchange, saveSignature(exchange, params));
            } else if ("getSignature".equals(cmd) && ("GET".equals(method) || "HEAD".equals(method))) {
                Signature signature;
                synchronized (this) {
                    signature = signatures.get(params.get("id"));
                }
                if (signature == null) {
                    sendText(exchange, 404, "not found");
                } else {
                    send(exchange, 200, "image/png", signature.png);
                }
            } else {
                sendJson(exchange, oaReply("0", "不支持的请求", null));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** userId (a known user) and sigContent (Base64 PNG): keeps it and answers its address. */
    private Map<String, Object> saveSignature(HttpExchange exchange, Map<String, String> params) {
        String userId = params.get("userId");
        if (userId == null || userId.isEmpty() || state.userById(userId) == null) {
            return oaReply("0", "用户不存在", null);
        }
        String content = params.get("sigContent");
        byte[] png;
        try {
            png = content == null ? new byte[0] : Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            png = new byte[0];
        }
        if (png.length <= PNG_MAGIC.length || !Arrays.equals(Arrays.copyOf(png, PNG_MAGIC.length), PNG_MAGIC)) {
            return oaReply("0", "签名图片无效", null);
        }
        Signature signature;
        synchronized (this) {
            signature = new Signature(String.valueOf(++lastSignatureId), userId, png);
            signatures.put(signature.id, signature);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = host == null ? "" : "http://" + host;
        return oaReply("1", "保存成功", base + SIGN_PATH + "?cmd=getSignature&id=" + signature.id);
    }

    private static Map<String, Object> oaReply(String code, String msg, String imageURL) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("msg", msg);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("imageURL", imageURL);
        return reply;
    }

    // ---- HTTP ----

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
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

    private void sendJson(HttpExchange exchange, Object reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A HEAD request gets the headers (with the length of the body) but no body. */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
