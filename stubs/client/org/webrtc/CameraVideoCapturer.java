/*
 * Stand-in for org.webrtc (Google WebRTC for Android), whose served build is Android-native only
 * and cannot load on this JVM. Written from the app's calls: only the members it uses.
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /** Camera events of a capturer; none are reported by this stand-in. */
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
