/*
 * Stand-in for org.webrtc (Google WebRTC for Android), whose served build is Android-native only
 * and cannot load on this JVM. Written from the app's calls: only the members it uses.
 */
package org.webrtc;

/** What a capturer tells its video source. */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);
}
