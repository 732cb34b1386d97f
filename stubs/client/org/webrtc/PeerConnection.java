/*
 * Stand-in for org.webrtc (Google WebRTC for Android), whose served build is Android-native only
 * and cannot load on this JVM. Written from the app's calls: only the members it uses.
 */
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A peer connection without a transport. Offers and answers are SDP text generated from the local
 * streams (an answer mirrors the offer's media sections), local candidates are generated from the
 * configuration once a local description is set, and once both descriptions are set the remote
 * stream described by the remote SDP's "a=msid" lines is reported; remote candidates for the
 * remote description's sections take ICE to CONNECTED. All work and every observer callback run
 * on the factory's signalling thread, in call order; nothing is reported after close().
 */
public class PeerConnection {

    public enum TcpCandidatePolicy { DISABLED }

    public enum BundlePolicy { MAXBUNDLE }

    public enum RtcpMuxPolicy { REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_CONTINUALLY }

    public enum KeyType { ECDSA }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED }

    public enum PeerConnectionState { CONNECTED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(Collections.singletonList(url), username, password);
            }
        }
    }

    /**
     * Unlike the library, whose constructor gives each policy a default, this stub leaves the
     * policy fields null until the app sets them; a null bundlePolicy makes gatherCandidates
     * produce candidates for every media section rather than only the first.
     */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public KeyType keyType;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final PeerConnectionFactory factory;
    private final RTCConfiguration config;
    private final Observer observer;
    private final List<MediaStream> localStreams = Collections.synchronizedList(new ArrayList<>());
    private final List<IceCandidate> remoteCandidates = Collections.synchronizedList(new ArrayList<>());
    private final List<RtpTransceiver> transceivers = Collections.synchronizedList(new ArrayList<>());
    private final String ufrag = token(4);
    private final String pwd = token(22);
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile boolean closed;
    private boolean remoteReported;
    private IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return !closed && localStreams.add(stream);
    }

    /**
     * The offer lists one fixed codec per kind, opus as 111 and VP8 as 96, plus H264 as 102 only
     * when the encoder factory enables high profile, whereas the library offers its whole codec
     * set; of the constraints, only the two OfferToReceive keys are read here.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            List<String> kinds = new ArrayList<>();
            if (hasLocal("audio") || constraints.isTrue("OfferToReceiveAudio")) {
                kinds.add("audio");
            }
            if (hasLocal("video") || constraints.isTrue("OfferToReceiveVideo")) {
                kinds.add("video");
            }
            List<String> mids = new ArrayList<>();
            for (int i = 0; i < kinds.size(); i++) {
                mids.add(String.valueOf(i));
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe(kinds, mids, "actpass")));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            SessionDescription offer = remoteDescription;
            if (offer == null || offer.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer failed because remote_description is not an offer");
                return;
            }
            Sdp remote = new Sdp(offer.description);
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe(remote.kinds, remote.mids, "active")));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = check(sdp, remoteDescription);
            if (error != null) {
                sdpObserver.onSetFailure("SetLocalDescription: " + error);
                return;
            }
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            gatherCandidates(new Sdp(sdp.description));
            connectIfReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = check(sdp, localDescription);
            if (error != null) {
                sdpObserver.onSetFailure("SetRemoteDescription: " + error);
                return;
            }
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    /**
     * Takes a remote candidate for one of the remote description's sections; like every other
     * call it runs on the signalling thread, after the calls made before it.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        Callable<Boolean> add = () -> {
            SessionDescription remote = remoteDescription;
            if (closed || remote == null || candidate.sdp == null || !candidate.sdp.startsWith("candidate:")
                    || !new Sdp(remote.description).mids.contains(candidate.sdpMid)) {
                return false;
            }
            remoteCandidates.add(candidate);
            connectIfReady();
            return true;
        };
        try {
            return Thread.currentThread() == factory.thread
                    ? add.call() : factory.signalingThread.submit(add).get();
        } catch (Exception e) {
            return false;
        }
    }

    public void close() {
        closed = true;
        synchronized (transceivers) {
            for (RtpTransceiver transceiver : transceivers) {
                transceiver.stopped = true;
            }
        }
    }

    private void post(Runnable task) {
        factory.signalingThread.execute(() -> {
            if (!closed) {
                task.run();
            }
        });
    }

    private boolean hasLocal(String kind) {
        synchronized (localStreams) {
            for (MediaStream stream : localStreams) {
                if (!(kind.equals("audio") ? stream.audioTracks : stream.videoTracks).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An answer needs this side's offer on the other side; anything must parse. */
    private static String check(SessionDescription sdp, SessionDescription other) {
        // Any text that starts with "v=0" and has at least one "m=" line passes here, while the
        // library parses every line and rejects malformed SDP.
        if (sdp == null || sdp.description == null || !sdp.description.startsWith("v=0") || new Sdp(sdp.description).kinds.isEmpty()) {
            return "Failed to parse SessionDescription.";
        }
        if (sdp.type == SessionDescription.Type.ANSWER && (other == null || other.type != SessionDescription.Type.OFFER)) {
            return "Called in wrong state: no offer to answer";
        }
        return null;
    }

    private String describe(List<String> kinds, List<String> mids, String setup) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(Math.abs(RANDOM.nextLong()))
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE ").append(String.join(" ", mids)).append("\r\n");
        for (int i = 0; i < kinds.size(); i++) {
            boolean audio = kinds.get(i).equals("audio");
            boolean h264 = !audio && factory.encoderFactory != null && factory.encoderFactory.enableH264HighProfile;
            sdp.append("m=").append(kinds.get(i)).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? "111" : h264 ? "96 102" : "96")
                    .append("\r\nc=IN IP4 0.0.0.0\r\na=mid:").append(mids.get(i))
                    .append("\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd)
                    .append("\r\na=setup:").append(setup).append("\r\n")
                    .append(hasLocal(kinds.get(i)) ? "a=sendrecv\r\n" : "a=recvonly\r\n");
            synchronized (localStreams) {
                for (MediaStream stream : localStreams) {
                    for (MediaStreamTrack track : audio ? stream.audioTracks : stream.videoTracks) {
                        sdp.append("a=msid:").append(stream.id).append(' ').append(track.id).append("\r\n");
                    }
                }
            }
            sdp.append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
            if (h264) {
                sdp.append("a=rtpmap:102 H264/90000\r\n");
            }
        }
        return sdp.toString();
    }

    /** A host candidate, and a relay candidate per TURN server with credentials, per gathered section. */
    private void gatherCandidates(Sdp local) {
        int sections = config.bundlePolicy == BundlePolicy.MAXBUNDLE ? Math.min(1, local.mids.size()) : local.mids.size();
        for (int i = 0; i < sections; i++) {
            int port = 50000 + RANDOM.nextInt(10000);
            observer.onIceCandidate(new IceCandidate(local.mids.get(i), i, "candidate:" + RANDOM.nextInt(Integer.MAX_VALUE)
                    + " 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + ufrag));
            for (IceServer server : config.iceServers) {
                String url = server.urls.get(0);
                if (url.startsWith("turn") && !server.username.isEmpty()) {
                    String hostPort = url.substring(url.indexOf(':') + 1).split("\\?")[0];
                    int colon = hostPort.lastIndexOf(':');
                    String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
                    observer.onIceCandidate(new IceCandidate(local.mids.get(i), i, "candidate:" + RANDOM.nextInt(Integer.MAX_VALUE)
                            + " 1 udp 41885439 " + host + " " + (port + 1) + " typ relay raddr 0.0.0.0 rport 0 generation 0 ufrag " + ufrag));
                }
            }
        }
    }

    /** Reports the remote stream once both descriptions are set, then ICE once a remote candidate came. */
    private void connectIfReady() {
        SessionDescription remote = remoteDescription;
        if (localDescription == null || remote == null) {
            return;
        }
        if (!remoteReported) {
            remoteReported = true;
            Sdp sdp = new Sdp(remote.description);
            if (sdp.streamId != null) {
                // The tracks built here have no source and never carry media, unlike the library's
                // remote tracks.
                MediaStream stream = new MediaStream(sdp.streamId);
                for (int i = 0; i < sdp.trackIds.size(); i++) {
                    if (sdp.trackKinds.get(i).equals("audio")) {
                        stream.addTrack(new AudioTrack(sdp.trackIds.get(i), null));
                    } else {
                        stream.addTrack(new VideoTrack(sdp.trackIds.get(i), null));
                    }
                }
                observer.onAddStream(stream);
                List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
                tracks.addAll(stream.videoTracks);
                for (MediaStreamTrack track : tracks) {
                    RtpTransceiver transceiver = new RtpTransceiver();
                    transceivers.add(transceiver);
                    observer.onTrack(transceiver);
                }
            }
        }
        // With the first remote candidate, ICE jumps from NEW through CHECKING to CONNECTED in one
        // go, with no connectivity check, so states the library can reach afterwards, such as
        // FAILED or DISCONNECTED, never occur here.
        if (iceState == IceConnectionState.NEW && !remoteCandidates.isEmpty()) {
            iceState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(iceState);
            iceState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(iceState);
            observer.onConnectionChange(PeerConnectionState.CONNECTED);
        }
    }

    private static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return token.toString();
    }

    /** The media sections (kind, mid) and the "a=msid" tracks of an SDP text. */
    private static class Sdp {
        final List<String> kinds = new ArrayList<>();
        final List<String> mids = new ArrayList<>();
        final List<String> trackIds = new ArrayList<>();
        final List<String> trackKinds = new ArrayList<>();
        String streamId;

        Sdp(String text) {
            for (String line : text.split("\r?\n")) {
                if (line.startsWith("m=")) {
                    kinds.add(line.substring(2).split(" ")[0]);
                    mids.add(String.valueOf(kinds.size() - 1));
                } else if (line.startsWith("a=mid:") && !kinds.isEmpty()) {
                    mids.set(kinds.size() - 1, line.substring(6).trim());
                } else if (line.startsWith("a=msid:") && !kinds.isEmpty()) {
                    String[] ids = line.substring(7).trim().split(" ");
                    streamId = streamId == null ? ids[0] : streamId;
                    trackIds.add(ids.length > 1 ? ids[1] : ids[0]);
                    trackKinds.add(kinds.get(kinds.size() - 1));
                }
            }
        }
    }
}
