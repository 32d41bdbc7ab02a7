// Stand-in for the shop's API server and its IF server, for tests and local runs. One process on
// 127.0.0.1 answers the paths ApiServerInterface posts to, from the files in the data directory
// (see StubData) and from what earlier requests kept in memory.
package com.norverix.mo.stub.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dev.samstevens.totp.secret.DefaultSecretGenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start(int)}, point the app's base URL at {@link #getBaseUrl()}, and
 * {@link #stop()} when done. The query methods show what the server has kept.
 */
public class ApiServer {

    public static final String CODE_OK = "200";
    public static final String AHC_MATCH = "01";
    public static final String AHC_MISMATCH = "02";

    private static final String SPLASH_PATH = "/static/splash.png";
    private static final String UPLOAD_PREFIX = "/uploads/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final StubData data;
    private final byte[] splashPng;
    private final Map<String, Function<StubRequest, JsonObject>> endpoints = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private final Map<String, String> pushSettings = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Map<String, String> secretKeys = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final DefaultSecretGenerator secretGenerator = new DefaultSecretGenerator(32);

    private ApiServer(int port) throws IOException {
        data = new StubData();
        splashPng = makePng(data.splash.get("imageSize").getAsInt(), Color.decode(data.splash.get("imageColor").getAsString()));

        // API server
        endpoints.put("/mobileApp/checkAppVersion.json", this::checkAppVersion);
        endpoints.put("/mobileApp/getSplashImage.json", this::getSplashImage);
        endpoints.put("/mobileApp/checkAppHash.json", this::checkAppHash);
        endpoints.put("/mobileApp/setPushSettings.json", this::setPushSettings);
        endpoints.put("/mobileApp/getPushSettings.json", this::getPushSettings);
        endpoints.put("/mobileApp/setDeviceInfo.json", this::setDeviceInfo);
        endpoints.put("/public/member/isAutoLogin.json", this::isAutoLogin);
        endpoints.put("/search/barcodeGod.json", this::barcodeGod);
        endpoints.put("/search/imageUpload.json", this::imageUpload);
        // IF server
        endpoints.put("/if/hpoint/getSecrekey", this::getSecretKey);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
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

    /** The pushYn last set for the device (and member, if mbrNo is non-empty), or null. */
    public String pushYn(String deviceId, String mbrNo) {
        return pushSettings.get(key(deviceId, mbrNo));
    }

    /** The device's "type", "token" and "cookie" from its last setDeviceInfo, or null. */
    public Map<String, String> deviceInfo(String deviceId) {
        return devices.get(deviceId);
    }

    /** The secret key made for the device and member, or null if none was asked for. */
    public String secretKey(String deviceId, String mbrNo) {
        return secretKeys.get(key(deviceId, mbrNo));
    }

    /** The bytes of an uploaded image, by id or file name ("<id>.jpg"), or null. */
    public byte[] uploaded(String idOrFileName) {
        return uploads.get(idOrFileName.endsWith(".jpg") ? idOrFileName.substring(0, idOrFileName.length() - 4) : idOrFileName);
    }

    private JsonObject checkAppVersion(StubRequest request) {
        return ok(data.appVersion(request.params().get("marketType")).deepCopy());
    }

    private JsonObject getSplashImage(StubRequest request) {
        return ok(object("imageUrl", getBaseUrl() + SPLASH_PATH.substring(1),
                "animation", data.splash.get("animation").getAsString(),
                "logoColor", data.splash.get("logoColor").getAsString()));
    }

    private JsonObject checkAppHash(StubRequest request) {
        Map<String, String> params = request.params();
        String appVer = params.getOrDefault("appVer", "");
        JsonElement hashes = data.appHashes.get(appVer);
        if (hashes != null && hashes.getAsJsonArray().contains(new JsonPrimitive(params.getOrDefault("appHash", "")))) {
            return ok(object("resultCd", AHC_MATCH, "resultMsg", "App hash is registered."));
        }
        return ok(object("resultCd", AHC_MISMATCH, "resultMsg", hashes == null
                ? "Unknown app version " + appVer + "." : "App hash is not registered for version " + appVer + "."));
    }

    private JsonObject setPushSettings(StubRequest request) {
        Map<String, String> params = request.params();
        String deviceId = params.get("deviceId");
        String pushYn = params.get("pushYn");
        if (isEmpty(deviceId) || !("Y".equals(pushYn) || "N".equals(pushYn))) {
            return envelope("400", "deviceId and a pushYn of Y or N are required.");
        }
        pushSettings.put(key(deviceId, params.get("mbrNo")), pushYn);
        return ok(object("pushYn", pushYn));
    }

    private JsonObject getPushSettings(StubRequest request) {
        Map<String, String> params = request.params();
        if (isEmpty(params.get("deviceId"))) {
            return envelope("400", "deviceId is required.");
        }
        return ok(object("pushYn", pushSettings.getOrDefault(key(params.get("deviceId"), params.get("mbrNo")), "N")));
    }

    private JsonObject setDeviceInfo(StubRequest request) {
        Map<String, String> params = request.params();
        if (isEmpty(params.get("deviceId"))) {
            return envelope("400", "deviceId is required.");
        }
        devices.put(params.get("deviceId"), Map.of("type", params.getOrDefault("deviceType", ""),
                "token", params.getOrDefault("token", ""), "cookie", request.header("Cookie")));
        return envelope(CODE_OK, "SUCCESS");
    }

    /** "Y" when the request carries a session cookie: JSESSIONID or any name containing "session". */
    private JsonObject isAutoLogin(StubRequest request) {
        boolean session = request.cookies().entrySet().stream()
                .anyMatch(cookie -> cookie.getKey().toLowerCase().contains("session") && !cookie.getValue().isEmpty());
        return ok(object("autoLogin", session ? "Y" : "N"));
    }

    private JsonObject barcodeGod(StubRequest request) {
        String erpGodNo = request.params().getOrDefault("erpGodNo", "");
        JsonElement path = data.catalogue.get(erpGodNo);
        if (path == null) {
            return envelope("404", "No product for erpGodNo " + erpGodNo + ".");
        }
        return ok(object("godDetailUrl", path.getAsString()));
    }

    /** Keeps every "files" part that has a filename; answers the URL of the first. */
    private JsonObject imageUpload(StubRequest request) {
        String firstUrl = null;
        for (StubRequest.Part part : request.parts()) {
            if ("files".equals(part.name()) && part.filename() != null) {
                String id = UUID.randomUUID().toString().replace("-", "");
                uploads.put(id, part.data());
                if (firstUrl == null) {
                    firstUrl = getBaseUrl() + UPLOAD_PREFIX.substring(1) + id + ".jpg";
                }
            }
        }
        if (firstUrl == null) {
            return envelope("400", "A multipart file part named files is required.");
        }
        return ok(object("imgFileUrl", firstUrl));
    }

    private JsonObject getSecretKey(StubRequest request) {
        Map<String, String> params = request.params();
        if (isEmpty(params.get("deviceId"))) {
            return envelope("400", "deviceId is required.");
        }
        String secret = secretKeys.computeIfAbsent(key(params.get("deviceId"), params.get("mbrNo")), k -> secretGenerator.generate());
        return ok(object("secretKey", secret));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        try {
            StubRequest request = new StubRequest(exchange);
            Function<StubRequest, JsonObject> endpoint = endpoints.get(path);
            byte[] file = null;
            if ("GET".equals(method) && SPLASH_PATH.equals(path)) {
                file = splashPng;
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else if ("GET".equals(method) && path.startsWith(UPLOAD_PREFIX) && path.endsWith(".jpg")) {
                file = uploaded(path.substring(UPLOAD_PREFIX.length()));
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            }
            if (file != null) {
                send(exchange, status, file);
            } else if (endpoint != null && "POST".equals(method)) {
                sendJson(exchange, status, endpoint.apply(request));
            } else {
                status = endpoint != null ? 405 : 404;
                sendJson(exchange, status, envelope(String.valueOf(status), (endpoint != null ? "Use POST for " : "Not found: ") + path));
            }
        } catch (RuntimeException e) {
            status = 500;
            sendJson(exchange, status, envelope("500", String.valueOf(e)));
        } finally {
            System.err.println("[api-server] " + method + " " + path + " -> " + status);
            exchange.close();
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON object of string properties, given as name, value, name, value... */
    private static JsonObject object(String... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    private static JsonObject envelope(String code, String message) {
        return object("RESULT_CD", code, "RESULT_MSG", message);
    }

    private static JsonObject ok(JsonElement responseData) {
        JsonObject envelope = envelope(CODE_OK, "SUCCESS");
        envelope.add("RESPONSE_DATA", responseData);
        return envelope;
    }

    /** deviceId alone, or deviceId and member when mbrNo is non-empty. */
    private static String key(String deviceId, String mbrNo) {
        return isEmpty(mbrNo) ? deviceId : deviceId + "|" + mbrNo;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static byte[] makePng(int size, Color color) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, size, size);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Starts on args[0] (default 0 = a free port), prints the base URL and keeps running. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }
}
