/*
 * Each request is answered from data.json: /cms/ paths naming a file in the stubs folder return
 * its bytes; /Authenticate matches mail and password against the players and maps a fresh random
 * token to the player; /GetPlayerCredits and /GetLink need a known playerToken in the POST body,
 * otherwise 401; /GetLink also gives 404 for an unknown linkId; any other path gives 404. The port
 * is chosen by the system.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's web service and CMS server, which can't be reached from here: an HTTP
 * server on 127.0.0.1 that answers from stubs/data.json. start() points the app at it through the
 * system properties webservices.base.url and cms.base.url.
 */
public final class StubServer {
    private static final Path DIR = Paths.get("stubs");
    private static StubServer sInstance;

    private final JsonObject mData;
    private final Map<String, JsonObject> mPlayersByToken = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        mData = JsonParser.parseString(Files.readString(DIR.resolve("data.json"))).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("webservices.base.url", baseUrl);
        System.setProperty("cms.base.url", baseUrl + "cms/");
    }

    public static synchronized void start() throws IOException {
        if (sInstance == null) {
            sInstance = new StubServer();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path image = DIR.resolve(path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/cms/") && Files.isRegularFile(image)) {
            send(exchange, 200, Files.readAllBytes(image));
            return;
        }
        JsonObject body = exchange.getRequestMethod().equals("POST")
                ? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        String token = body.has("playerToken") ? body.get("playerToken").getAsString() : "";
        JsonObject player = mPlayersByToken.get(token);
        JsonObject answer = new JsonObject();
        JsonElement json = answer;
        int status = 200;
        switch (path) {
            case "/Authenticate":
                for (JsonElement candidate : mData.getAsJsonArray("players")) {
                    JsonObject p = candidate.getAsJsonObject();
                    if (p.get("mail").equals(body.get("mail")) && p.get("password").equals(body.get("password"))) {
                        player = p;
                    }
                }
                if (player == null) {
                    status = 401;
                    break;
                }
                token = UUID.randomUUID().toString();
                mPlayersByToken.put(token, player);
                answer.addProperty("playerToken", token);
                answer.add("playerPseudo", player.get("pseudo"));
                break;
            case "/GetPlayerCredits":
                if (player == null) {
                    status = 401;
                    break;
                }
                for (String key : new String[] {"credits", "vipAmount", "vipStatus", "vipCoins"}) {
                    answer.add(key, player.get(key));
                }
                break;
            case "/GetLink":
                JsonElement link = mData.getAsJsonObject("links").get(body.get("linkId").getAsString());
                if (player == null || link == null) {
                    status = player == null ? 401 : 404;
                    break;
                }
                String url = link.getAsString();
                answer.addProperty("url", url + (url.contains("?") ? "&" : "?") + "playerToken=" + token);
                break;
            case "/GetNotifications":
                json = mData.get("notifications");
                break;
            case "/cms/content":
                json = mData.get("cms");
                break;
            default:
                status = 404;
        }
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
