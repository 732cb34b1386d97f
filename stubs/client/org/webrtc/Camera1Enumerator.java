/*
 * Stand-in for org.webrtc (Google WebRTC for Android), whose served build is Android-native only
 * and cannot load on this JVM. Written from the app's calls: only the members it uses.
 */
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;

import java.util.concurrent.CountDownLatch;

/**
 * Lists the device's cameras through android.hardware.Camera. Its capturers open the chosen camera
 * and keep the requested format, but deliver no frames here.
 */
public class Camera1Enumerator implements CameraEnumerator {

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Camera " + i + ", Facing " + (facingFront(i) ? "front" : "back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facingFront(index(deviceName));
    }

    @Override
    public VideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(index(deviceName));
    }

    static boolean facingFront(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static int index(String deviceName) {
        return Integer.parseInt(deviceName.substring("Camera ".length(), deviceName.indexOf(',')));
    }

    static class Camera1Capturer implements CameraVideoCapturer {
        volatile int cameraIndex;
        volatile int width, height, framerate;
        private Camera camera;
        private SurfaceTextureHelper helper;
        private CapturerObserver observer;

        Camera1Capturer(int cameraIndex) {
            this.cameraIndex = cameraIndex;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                               CapturerObserver capturerObserver) {
            helper = surfaceTextureHelper;
            observer = capturerObserver;
        }

        /** Opens the camera on the capture thread. */
        @Override
        public void startCapture(int width, int height, int framerate) {
            changeCaptureFormat(width, height, framerate);
            helper.handler.post(() -> {
                try {
                    camera = Camera.open(cameraIndex);
                    observer.onCapturerStarted(true);
                } catch (RuntimeException e) {
                    observer.onCapturerStarted(false);
                }
            });
        }

        /** Releases the camera on the capture thread and waits for it, as the library does. */
        @Override
        public void stopCapture() throws InterruptedException {
            CountDownLatch stopped = new CountDownLatch(1);
            helper.handler.post(() -> {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                stopped.countDown();
            });
            stopped.await();
        }

        @Override
        public void dispose() {
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        /** Moves to the next camera on the capture thread and reports which way it faces. */
        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            helper.handler.post(() -> {
                int count = Camera.getNumberOfCameras();
                if (count < 2) {
                    switchEventsHandler.onCameraSwitchError("No camera to switch to.");
                    return;
                }
                try {
                    if (camera != null) {
                        camera.release();
                    }
                    cameraIndex = (cameraIndex + 1) % count;
                    camera = Camera.open(cameraIndex);
                } catch (RuntimeException e) {
                    switchEventsHandler.onCameraSwitchError(e.getMessage());
                    return;
                }
                switchEventsHandler.onCameraSwitchDone(facingFront(cameraIndex));
            });
        }
    }
}
