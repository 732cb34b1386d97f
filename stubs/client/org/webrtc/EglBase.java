/*
 * Stand-in for org.webrtc (Google WebRTC for Android), whose served build is Android-native only
 * and cannot load on this JVM. Written from the app's calls: only the members it uses.
 */
package org.webrtc;

/** The shared rendering context of a call; no EGL exists here, so it only tracks its release. */
public class EglBase {

    public static class Context {
    }

    private final Context context = new Context();
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        if (released) {
            throw new IllegalStateException("EglBase released");
        }
        return context;
    }

    /** As in the library, a second release throws. */
    public void release() {
        if (released) {
            throw new RuntimeException("This object has been released");
        }
        released = true;
    }
}
