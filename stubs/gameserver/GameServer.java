// Stand-in for the game server (not rebuilt): a small HTTP server on this machine, at the app's
// base URL, that answers the app.config requests at the paths those classes use. Bodies are
// shifted by +15 with the app's Cipher, as the app expects. It reads HTTP itself on a plain
// socket: the JDK's HttpServer refuses the app's device header, whose name is used as written.
package gameserver;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
    private final Map<String, Answer> routes = new HashMap<>();
    private ServerSocket socket;
    private Thread thread;
    /** The level config version the server has now. */
    public volatile String levelVersion = "1";
    /** The headers of the last request, as the server received them. */
    public volatile Map<String, String> lastHeaders;

    /** A server that accepts these gift codes and no other. */
    public GameServer(String... giftCodes) {
        this.giftCodes = new HashSet<>(Arrays.asList(giftCodes));
    }

    public GameServer start() throws Exception {
        URI base = URI.create(Hosts.baseUrl());
        socket = new ServerSocket(base.getPort(), 50, InetAddress.getByName(base.getHost()));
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
        thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket connection = socket.accept()) {
                    serve(connection);
                } catch (Exception e) {
                    // a closed socket or a broken request: go on with the next one
                }
            }
        }, "game-server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() throws Exception {
        socket.close();
        // a thread blocked in accept keeps the socket listening, and may answer once more, until it has ended
        thread.join(10000);
    }

    private interface Answer {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private void route(String path, Answer answer) {
        routes.put(path, answer);
    }

    private void serve(Socket connection) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
        URI target = URI.create(in.readLine().split(" ")[1]);
        Map<String, String> headers = new HashMap<>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        lastHeaders = headers;
        char[] form = new char[Integer.parseInt(headers.getOrDefault("Content-Length", "0"))];
        for (int read = 0; read < form.length; ) {
            read += in.read(form, read, form.length - read);
        }
        Answer answer = routes.get(target.getRawPath());
        String status = "200 OK";
        byte[] body = new byte[0];
        try {
            Map<String, String> params = parse(target.getRawQuery());
            params.putAll(parse(new String(form)));
            body = Cipher.transform(answer.answer(params).toString(), 15).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = answer == null ? "404 Not Found" : "400 Bad Request";
        }
        OutputStream out = connection.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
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
