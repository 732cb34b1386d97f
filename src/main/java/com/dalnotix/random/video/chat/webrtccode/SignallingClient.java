package com.dalnotix.random.video.chat.webrtccode;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnotix.random.video.chat.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Signalling over socket.io to the server lookup's socketid (MyApplication.socketId). The call
 * asks for roomName with "create or join"; the first party gets "created" (and becomes the
 * initiator), the second "joined" while the first gets "join"; a third gets "full". Everything
 * else is a "message" the server relays to the other party of the room: "got user media", "bye",
 * or a JSON object whose "type" is offer, answer or candidate. Events are handed to the main
 * thread, so each one runs after the call's createConnection() has finished.
 */
public class SignallingClient {

    private static final String TAG = "SignallingClient";
    private static SignallingClient instance;
    public static String roomName;
    public static String nickName;
    public static String deviceId;
    public boolean isChannelReady = false;
    public boolean isInitiator = false;
    public boolean isStarted = false;
    private Socket socket;
    private SignalingInterface callback;

    public static synchronized SignallingClient getInstance() {
        if (instance == null) {
            instance = new SignallingClient();
        }
        return instance;
    }

    /** Connects afresh for a new call and asks for roomName. */
    public void init(SignalingInterface signalingInterface) {
        close();
        callback = signalingInterface;
        Handler main = new Handler(Looper.getMainLooper());
        isChannelReady = false;
        isInitiator = false;
        isStarted = false;
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket(MyApplication.socketId, options);
        } catch (URISyntaxException e) {
            Log.e(TAG, "init: " + e.getMessage());
            return;
        }
        socket.on("created", args -> main.post(() -> {
            Log.d(TAG, "created room " + roomName);
            isInitiator = true;
            callback.onCreatedRoom();
        }));
        socket.on("full", args -> Log.d(TAG, "room " + roomName + " is full"));
        socket.on("join", args -> main.post(() -> {
            Log.d(TAG, "a peer joins room " + roomName);
            isChannelReady = true;
            callback.onNewPeerJoined();
        }));
        socket.on("joined", args -> main.post(() -> {
            Log.d(TAG, "joined room " + roomName);
            isChannelReady = true;
            callback.onJoinedRoom();
        }));
        socket.on("message", args -> main.post(() -> onMessage(args[0])));
        socket.connect();
        socket.emit("create or join", roomName);
    }

    private void onMessage(Object message) {
        Log.d(TAG, "message: " + message);
        if (message instanceof String) {
            if (message.equals("got user media")) {
                callback.onTryToStart();
            } else if (message.equals("bye")) {
                callback.onRemoteHangUp((String) message);
            }
        } else if (message instanceof JSONObject) {
            JSONObject data = (JSONObject) message;
            String type = data.optString("type");
            if (type.equalsIgnoreCase("offer")) {
                callback.onOfferReceived(data);
            } else if (type.equalsIgnoreCase("answer")) {
                callback.onAnswerReceived(data);
            } else if (type.equals("candidate")) {
                callback.onIceCandidateReceived(data);
            }
        }
    }

    public void emitMessage(String message) {
        if (socket != null) {
            socket.emit("message", message);
        }
    }

    public void emitMessage(SessionDescription message) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", message.type.canonicalForm());
            obj.put("sdp", message.description);
            if (socket != null) {
                socket.emit("message", obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sends a local candidate, with this user's nickname as "nikename" when there is one. */
    public void emitIceCandidate(IceCandidate iceCandidate) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "candidate");
            object.put("label", iceCandidate.sdpMLineIndex);
            object.put("id", iceCandidate.sdpMid);
            object.put("candidate", iceCandidate.sdp);
            object.put("nikename", nickName);
            if (socket != null) {
                socket.emit("message", object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Tells the other party "bye" and leaves; does nothing when not connected. */
    public void close() {
        if (socket != null) {
            socket.emit("message", "bye");
            socket.off();
            socket.disconnect();
            socket = null;
        }
    }

    public interface SignalingInterface {
        void onRemoteHangUp(String msg);

        void onOfferReceived(JSONObject data);

        void onAnswerReceived(JSONObject data);

        void onIceCandidateReceived(JSONObject data);

        void onTryToStart();

        void onCreatedRoom();

        void onJoinedRoom();

        void onNewPeerJoined();
    }
}
