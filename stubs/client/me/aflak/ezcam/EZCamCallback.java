/*
 * Stand-in for the EZCam library's callback (me.aflak.ezcam, not served on Maven Central): what an
 * EZCam reports about the camera it opens. Only the members the app and the stand-in use.
 */
package me.aflak.ezcam;

public interface EZCamCallback {
    /** The selected camera is open and its capture session configured: settings and preview may start. */
    void onCameraReady();

    void onError(String message);

    void onCameraDisconnected();
}
