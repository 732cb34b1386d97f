/*
 * Stand-in for org.webrtc (Google WebRTC for Android), whose served build is Android-native only
 * and cannot load on this JVM. Written from the app's calls: only the members it uses.
 */
package org.webrtc;

/** Carries one remote track of a connection; stopped once the connection closes. */
public class RtpTransceiver {
    volatile boolean stopped;

    public boolean isStopped() {
        return stopped;
    }
}
