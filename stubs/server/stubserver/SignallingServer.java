/*
 * Stub server: stands in for the app's socket.io signalling server (the server lookup's socketid,
 * here http://127.0.0.1:18081), which cannot be reached here. Runs for the tests and the start
 * command.
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

/**
 * Rooms of two. "create or join" ROOM: the first client gets "created", the second "joined" while
 * the first gets "join", any further one "full". A "message" (text or JSON object) goes to the
 * other client of the sender's room.
 */
public final class SignallingServer {

    public static final int PORT = 18081;
    private static SocketIOServer server;

    private SignallingServer() {
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(PORT);
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer s = new SocketIOServer(config);
        s.addEventListener("create or join", String.class, (client, room, ack) -> createOrJoin(s, client, room));
        s.addEventListener("message", Object.class, (client, message, ack) -> {
            String room = client.get("room");
            if (room != null) {
                s.getRoomOperations(room).sendEvent("message", client, message);
            }
        });
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static synchronized void createOrJoin(SocketIOServer s, SocketIOClient client, String room) {
        int inRoom = s.getRoomOperations(room).getClients().size();
        if (inRoom == 0) {
            client.joinRoom(room);
            client.set("room", room);
            client.sendEvent("created", room);
        } else if (inRoom == 1) {
            s.getRoomOperations(room).sendEvent("join", room);
            client.joinRoom(room);
            client.set("room", room);
            client.sendEvent("joined", room);
        } else {
            client.sendEvent("full", room);
        }
    }
}
