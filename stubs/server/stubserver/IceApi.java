/*
 * Stub server part: stands in for the app's ICE API (the server lookup's serverurl, here
 * http://127.0.0.1:18080/ice/), which cannot be reached here. Served by StubHttpServer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * GET /ice/getIceCandidates?mode=M&deviceId=D pairs callers into rooms of two: a caller takes the
 * room waiting for a partner when another device opened it ("matched"), else opens a new room
 * M-n and waits ("waiting"). The answer holds the caller's number, the room and the ICE servers:
 * the TURN entry of data/config.json (turn, user, pass).
 */
final class IceApi {

    private static int callers;
    private static int rooms;
    private static String waitingRoom;
    private static String waitingDevice;

    private IceApi() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/ice/getIceCandidates")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject config = new JsonParser().parse(new String(StubHttpServer.read("data/config.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject turn = new JsonObject();
        turn.addProperty("url", config.get("turn").getAsString());
        turn.addProperty("username", config.get("user").getAsString());
        turn.addProperty("credential", config.get("pass").getAsString());
        JsonArray servers = new JsonArray();
        servers.add(turn);

        JsonObject answer = new JsonObject();
        synchronized (IceApi.class) {
            String device = query.get("deviceId");
            if (waitingRoom != null && !Objects.equals(waitingDevice, device)) {
                answer.addProperty("Status", "matched");
                answer.addProperty("RoomId", waitingRoom);
                waitingRoom = null;
            } else {
                waitingRoom = query.getOrDefault("mode", "room") + "-" + ++rooms;
                waitingDevice = device;
                answer.addProperty("Status", "waiting");
                answer.addProperty("RoomId", waitingRoom);
            }
            answer.addProperty("UserId", ++callers);
        }
        answer.add("iceServerList", servers);
        StubHttpServer.send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
