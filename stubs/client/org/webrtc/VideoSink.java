/*
 * Stand-in for org.webrtc (Google WebRTC for Android), whose served build is Android-native only
 * and cannot load on this JVM. Written from the app's calls: only the members it uses.
 */
package org.webrtc;

/** Receives a video track's frames; this stand-in carries no frames, only the attachment. */
public interface VideoSink {
}
