package com.alsatec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app maker's servers, which cannot be had. It is a small working server (plain
 * Java, com.sun.net.httpserver) answering on one port (the store page through a second), on this machine, the
 * calls the app makes:
 * <ul>
 * <li>center (NetworkUtils.SERVER_URL, http://center.example:8080/):
 * POST /fineos-base-api/feedback/ keeps each feedback it receives;
 * POST /fineos-base-api/upgrade/ answers from data/upgrade.properties, offering that version only
 * to a client of the same package with a lower versionCode (read from the posted head_info);
 * POST /fineos-base-api/collect/ keeps the collected device, app and user-action data.</li>
 * <li>news (http://api-one.example:8080/): GET /GalleryVault/news/card serves the card of
 * data/news_card.properties with the up/down/share counts raised by the actions received;
 * POST /GalleryVault/news/action counts each action (up, down, share, close) per content id;
 * GET /GalleryVault/news/article/{id} and /GalleryVault/news/img/{file} serve the article page and
 * the card's pictures from data/.</li>
 * <li>ad configuration (http://adconfig.example:8080/): GET /GalleryVault/AD/adinfos/{id,id,...}
 * answers the placements of data/adinfos.properties that were asked for.</li>
 * <li>Google Play's store page (https://play.google.com/store/apps/details?id={package}&amp;hl=en), over
 * HTTPS: shows the version data/store.properties holds for the package id, in a div[itemprop=softwareVersion];
 * an unknown id gets 404. It is reached as an HTTPS proxy (the JVM's https.proxyHost/https.proxyPort): the proxy
 * port answers {@code CONNECT play.google.com:443} with a tunnel to the page, which listens on a free local port.
 * Its certificate (data/play.google.com.p12, for play.google.com) is trusted by the app's JVM through
 * stubs/truststore.p12.</li>
 * </ul>
 * What it receives is kept in memory and appended to files in its state folder (feedback.jsonl,
 * collect.jsonl, news_actions.properties), so counts survive a restart.
 * <p>
 * The host names point at 127.0.0.1 through stubs/hosts (a JVM hosts file, -Djdk.net.hosts.file).
 * Start: {@code java -cp <classes> com.alsatec.stubserver.StandInServer [port] [dataDir] [stateDir] [proxyPort]}
 * (defaults 8080, stubs/server/data, stubs/server/state, 8443), or in-process from a test with
 * {@code new StandInServer(dataDir, stateDir).start(8080, 8443)} and {@code stop()}.
 */
public class StandInServer {

    private static final Pattern VERSION_CODE = Pattern.compile("\"versionCode\"\\s*:\\s*(-?\\d+)");
    private static final Pattern PACKAGE_NAME = Pattern.compile("\"packageName\"\\s*:\\s*\"([^\"]*)\"");
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    private final Path dataDir;
    private final Path stateDir;
    private HttpServer server;
    private HttpsServer store;
    private ServerSocket proxy;

    private final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> collected = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Properties newsActions = new Properties();

    public StandInServer(Path dataDir, Path stateDir) {
        this.dataDir = dataDir;
        this.stateDir = stateDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        Path state = Paths.get(args.length > 2 ? args[2] : "stubs/server/state");
        int proxyPort = args.length > 3 ? Integer.parseInt(args[3]) : 8443;
        new StandInServer(data, state).start(port, proxyPort);
        System.out.println("StandInServer serving " + data.toAbsolutePath() + " on port " + port + ", the store's proxy on " + proxyPort);
    }

    public synchronized void start(int port, int proxyPort) throws IOException {
        Files.createDirectories(stateDir);
        Path actions = stateDir.resolve("news_actions.properties");
        if (Files.exists(actions)) {
            try (Reader reader = Files.newBufferedReader(actions, StandardCharsets.UTF_8)) {
                newsActions.load(reader);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fineos-base-api/feedback/", exchange -> handle(exchange, this::feedback));
        server.createContext("/fineos-base-api/upgrade/", exchange -> handle(exchange, this::upgrade));
        server.createContext("/fineos-base-api/collect/", exchange -> handle(exchange, this::collect));
        server.createContext("/GalleryVault/news/card", exchange -> handle(exchange, this::newsCard));
        server.createContext("/GalleryVault/news/action", exchange -> handle(exchange, this::newsAction));
        server.createContext("/GalleryVault/news/article/", exchange -> handle(exchange, this::newsArticle));
        server.createContext("/GalleryVault/news/img/", exchange -> handle(exchange, this::newsImage));
        server.createContext("/GalleryVault/AD/adinfos/", exchange -> handle(exchange, this::adInfos));
        // Started before the proxy is bound, so that stop() frees the ports if the proxy's is taken.
        server.start();
        store = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.setHttpsConfigurator(new HttpsConfigurator(storeSsl()));
        store.createContext("/store/apps/details", exchange -> handle(exchange, this::storePage));
        store.start();
        ServerSocket listening = new ServerSocket();
        proxy = listening;
        listening.bind(new InetSocketAddress("127.0.0.1", proxyPort));
        int storePort = store.getAddress().getPort();
        daemon(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    daemon(() -> tunnel(client, storePort));
                } catch (IOException e) {
                    // Closed by stop().
                }
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "stand-in-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers one proxy connection: CONNECT play.google.com:443 is tunnelled to the store page, anything else refused. */
    private static void tunnel(Socket client, int storePort) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT play.google.com:443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket page = new Socket("127.0.0.1", storePort)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                daemon(() -> {
                    try {
                        copy(in, page.getOutputStream());
                        page.shutdownOutput();
                    } catch (IOException e) {
                        // The tunnel is closed.
                    }
                });
                copy(page.getInputStream(), out);
            }
        } catch (IOException e) {
            // The client went away.
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    public void stop() {
        HttpServer running;
        HttpServer runningStore;
        ServerSocket runningProxy;
        // Not stopped under the lock: a request being answered may still need it to finish.
        synchronized (this) {
            running = server;
            runningStore = store;
            runningProxy = proxy;
            server = null;
            store = null;
            proxy = null;
        }
        if (runningProxy != null) {
            try {
                runningProxy.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
        if (running != null) {
            running.stop(0);
        }
        if (runningStore != null) {
            runningStore.stop(0);
        }
    }

    /** Feedback received so far, each with its head_info, type, content and contact. */
    public List<Map<String, String>> getFeedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    /** Collected data received so far, each with its head_info, type and content. */
    public List<Map<String, String>> getCollected() {
        synchronized (collected) {
            return new ArrayList<>(collected);
        }
    }

    /** How many times the action was received for the content id. */
    public int getNewsActionCount(String contentId, String action) {
        synchronized (newsActions) {
            return Integer.parseInt(newsActions.getProperty(contentId + "." + action, "0"));
        }
    }

    // ---------------------------------------------------------------- handlers

    private interface Handler {
        Reply answer(HttpExchange exchange) throws IOException;
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        Reply reply;
        try {
            reply = handler.answer(exchange);
        } catch (RuntimeException e) {
            reply = Reply.json(500, "{\"error\":" + quote(String.valueOf(e)) + "}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply feedback(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        Map<String, String> record = pick(form, "head_info", "type", "content", "contact");
        feedback.add(record);
        append("feedback.jsonl", record);
        return Reply.json(200, "{\"code\":0,\"received\":" + feedback.size() + "}");
    }

    private Reply collect(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        Map<String, String> record = pick(form, "head_info", "type", "content");
        collected.add(record);
        append("collect.jsonl", record);
        return Reply.json(200, "{\"code\":0}");
    }

    private Reply upgrade(HttpExchange exchange) throws IOException {
        String headInfo = readForm(exchange).get("head_info");
        Properties latest = load("upgrade.properties");
        Matcher pkg = PACKAGE_NAME.matcher(headInfo);
        Matcher code = VERSION_CODE.matcher(headInfo);
        int clientCode = code.find() ? Integer.parseInt(code.group(1)) : 0;
        boolean samePackage = pkg.find() && pkg.group(1).equals(latest.getProperty("packageName"));
        int latestCode = Integer.parseInt(latest.getProperty("versionCode", "0"));
        if (!samePackage || clientCode >= latestCode) {
            return Reply.json(200, "{}");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pacakageName", latest.getProperty("packageName"));
        info.put("versionCode", latestCode);
        info.put("versionName", latest.getProperty("versionName"));
        info.put("downloadURL", latest.getProperty("downloadURL"));
        info.put("upgradeContent", latest.getProperty("upgradeContent"));
        return Reply.json(200, toJson(info));
    }

    private Reply newsCard(HttpExchange exchange) throws IOException {
        Properties card = load("news_card.properties");
        String id = card.getProperty("contentId");
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("contentId", id);
        for (String key : new String[]{"title", "summary", "iconUrl", "posterUrl", "webUrl"}) {
            bean.put(key, card.getProperty(key, ""));
        }
        bean.put("contentType", Integer.parseInt(card.getProperty("contentType", "0")));
        bean.put("param1", card.getProperty("param1", ""));
        bean.put("param2", card.getProperty("param2", ""));
        bean.put("upCount", Integer.parseInt(card.getProperty("upCount", "0")) + getNewsActionCount(id, "up"));
        bean.put("downCount", Integer.parseInt(card.getProperty("downCount", "0")) + getNewsActionCount(id, "down"));
        bean.put("shareCount", Integer.parseInt(card.getProperty("shareCount", "0")) + getNewsActionCount(id, "share"));
        return Reply.json(200, toJson(bean));
    }

    private Reply newsAction(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String id = form.get("contentId");
        String action = form.get("customAction");
        int count;
        synchronized (newsActions) {
            count = getNewsActionCount(id, action) + 1;
            newsActions.setProperty(id + "." + action, String.valueOf(count));
            try (Writer writer = Files.newBufferedWriter(stateDir.resolve("news_actions.properties"), StandardCharsets.UTF_8)) {
                newsActions.store(writer, "news actions received by StandInServer");
            }
        }
        return Reply.json(200, "{\"code\":0,\"count\":" + count + "}");
    }

    private Reply newsArticle(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/GalleryVault/news/article/".length());
        Path page = dataDir.resolve("news_article_" + id + ".html");
        if (!id.matches("[A-Za-z0-9_-]+") || !Files.exists(page)) {
            return Reply.json(404, "{\"error\":\"no such article\"}");
        }
        return new Reply(200, "text/html; charset=utf-8", Files.readAllBytes(page));
    }

    private Reply newsImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/GalleryVault/news/img/".length());
        Path image = dataDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_-]+\\.png") || !Files.exists(image)) {
            return Reply.json(404, "{\"error\":\"no such image\"}");
        }
        return new Reply(200, "image/png", Files.readAllBytes(image));
    }

    private Reply adInfos(HttpExchange exchange) throws IOException {
        String asked = exchange.getRequestURI().getPath().substring("/GalleryVault/AD/adinfos/".length());
        Properties ads = load("adinfos.properties");
        List<String> known = java.util.Arrays.asList(ads.getProperty("ids", "").split(","));
        StringBuilder json = new StringBuilder("[");
        for (String id : asked.split(",")) {
            id = id.trim();
            if (!known.contains(id)) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("fineAdId", id);
            info.put("sdkType", Integer.parseInt(ads.getProperty(id + ".sdkType", "0")));
            info.put("showType", Integer.parseInt(ads.getProperty(id + ".showType", "0")));
            info.put("accountId", ads.getProperty(id + ".accountId", ""));
            info.put("placementId", ads.getProperty(id + ".placementId", ""));
            info.put("frequency", Integer.parseInt(ads.getProperty(id + ".frequency", "0")));
            info.put("timeSpace", Integer.parseInt(ads.getProperty(id + ".timeSpace", "0")));
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(toJson(info));
        }
        return Reply.json(200, json.append(']').toString());
    }

    private Reply storePage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String id = parseForm(query == null ? "" : query).get("id");
        String version = id == null ? null : load("store.properties").getProperty(id);
        if (version == null) {
            return new Reply(404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String page = "<html><head><title>" + id + "</title></head><body><div class=\"details\">Current Version"
                + "<div class=\"content\" itemprop=\"softwareVersion\">" + version + "</div></div></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private SSLContext storeSsl() throws IOException {
        try (InputStream in = Files.newInputStream(dataDir.resolve("play.google.com.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private Properties load(String name) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    private void append(String file, Map<String, String> record) throws IOException {
        String line = toJson(new LinkedHashMap<String, Object>(record)) + "\n";
        synchronized (this) {
            Files.write(stateDir.resolve(file), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            copy(in, bytes);
        }
        return parseForm(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    private static Map<String, String> pick(Map<String, String> form, String... keys) {
        Map<String, String> record = new LinkedHashMap<>();
        for (String key : keys) {
            record.put(key, form.containsKey(key) ? form.get(key) : "");
        }
        return record;
    }

    private static String toJson(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(e.getKey())).append(':');
            Object v = e.getValue();
            sb.append(v instanceof Number ? v.toString() : quote(v == null ? "" : v.toString()));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
