// Stand-in for the game server (not rebuilt): a small HTTP server on this machine, at the app's
// base URL, that answers the app.config requests at the paths those classes use. Bodies are
// shifted by +15 with the app's Cipher, as the app expects.
package gameserver;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.codec.Cipher;
import app.config.LevelConfigRequest;
import app.config.RemoteResultRequest;
import app.network.Hosts;
import app.rate.ConfigPaths;

public class GameServer {
    private final Set<String> giftCodes;
    private HttpServer server;
    /** The level config version the server has now. */
    public volatile String levelVersion = "1";
    /** The headers of the last request, as the server received them. */
    public volatile Headers lastHeaders;

    /** A server that accepts these gift codes and no other. */
    public GameServer(String... giftCodes) {
        this.giftCodes = new HashSet<>(Arrays.asList(giftCodes));
    }

    public GameServer start() throws Exception {
        URI base = URI.create(Hosts.baseUrl());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(base.getHost()), base.getPort()), 0);
        route("/" + RemoteResultRequest.requestPath, params -> new JSONObject()
                .put("result", 1).put("config", new JSONObject(params)));
        route("/" + LevelConfigRequest.levelPath, params -> {
            JSONObject data = new JSONObject();
            if (!levelVersion.equals(params.get("vid"))) {
                data.put("vid", levelVersion).put("maxl", params.get("maxl"));
            }
            return new JSONObject().put("data", data);
        });
        route("/cdkey/verify", params -> new JSONObject()
                .put("result", giftCodes.contains(params.get("cdkey")) ? 1 : 0).put("cdkey", params.get("cdkey")));
        route("/" + ConfigPaths.PURCHASE_PATH, params -> {
            String token = new JSONObject(params.get("data")).optString("productToken");
            return new JSONObject().put("data", new JSONObject()
                    .put("consumptionState", BillingClient.isIssued(token) ? 0 : 1));
        });
        route("/" + Hosts.serverTimePath(), params -> new JSONObject()
                .put("ts", System.currentTimeMillis() / 1000));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private interface Answer {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private void route(String path, Answer answer) {
        server.createContext(path, exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            byte[] body;
            int code = 200;
            try {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body = Cipher.transform(answer.answer(params).toString(), 15).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                code = 400;
                body = new byte[0];
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
