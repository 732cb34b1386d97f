/*
 * Stand-in for the EZCam library (me.aflak.ezcam, not served on Maven Central): a small camera
 * helper over android.hardware.camera2 that shows a camera's preview in a TextureView. Only the
 * members the app calls.
 */
package me.aflak.ezcam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shows a camera2 preview in a TextureView. selectCamera picks an id, and open waits for the
 * view's surface if needed, then opens that camera and aims a capture request and a session at
 * that one surface; onCameraReady fires once the session is configured. setCaptureSetting and
 * startPreview do nothing until a request and a session exist. The surface field marks the current
 * attempt, so a camera or session that arrives after a later close or reopen is closed rather than
 * kept. Camera and session callbacks run on the main looper, and errors reach onError only when a
 * callback is set.
 */
public class EZCam {
    private final CameraManager cameraManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EZCamCallback callback;
    private String selectedCamera;
    private Surface surface;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder requestBuilder;

    public EZCam(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void setCameraCallback(EZCamCallback callback) {
        this.callback = callback;
    }

    /** The ids of the device's cameras in the CameraManager's order; empty if they cannot be read. */
    public List<String> getCamerasList() {
        try {
            return Arrays.asList(cameraManager.getCameraIdList());
        } catch (CameraAccessException e) {
            error(e.getMessage());
            return new ArrayList<>();
        }
    }

    public void selectCamera(String cameraId) {
        selectedCamera = cameraId;
    }

    /**
     * Opens the selected camera (closing one opened before) with a capture request of the given
     * CameraDevice template aimed at the view, once the view's surface exists; onCameraReady
     * follows when the capture session is configured.
     */
    public void open(int templateType, TextureView textureView) {
        if (textureView.isAvailable()) {
            openCamera(templateType, textureView.getSurfaceTexture());
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                openCamera(templateType, texture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                close();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void openCamera(int templateType, SurfaceTexture texture) {
        close();
        Surface target = new Surface(texture);
        surface = target;
        try {
            cameraManager.openCamera(selectedCamera, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    if (surface != target) { // closed or reopened meanwhile
                        device.close();
                        return;
                    }
                    cameraDevice = device;
                    try {
                        requestBuilder = device.createCaptureRequest(templateType);
                        requestBuilder.addTarget(target);
                        device.createCaptureSession(Collections.singletonList(target), new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigured(CameraCaptureSession session) {
                                if (cameraDevice != device) {
                                    session.close();
                                    return;
                                }
                                captureSession = session;
                                if (callback != null) {
                                    callback.onCameraReady();
                                }
                            }

                            @Override
                            public void onConfigureFailed(CameraCaptureSession session) {
                                error("Could not configure the capture session");
                            }
                        }, handler);
                    } catch (CameraAccessException e) {
                        error(e.getMessage());
                    }
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    close();
                    if (callback != null) {
                        callback.onCameraDisconnected();
                    }
                }

                @Override
                public void onError(CameraDevice device, int code) {
                    close();
                    error("Camera error " + code);
                }
            }, handler);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException e) {
            error(e.getMessage());
        }
    }

    public <T> void setCaptureSetting(CaptureRequest.Key<T> key, T value) {
        if (requestBuilder != null) {
            requestBuilder.set(key, value);
        }
    }

    /** Repeats the capture request, so the camera's frames reach the view. */
    public void startPreview() {
        if (captureSession == null) {
            return;
        }
        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            error(e.getMessage());
        }
    }

    public void stopPreview() {
        if (captureSession == null) {
            return;
        }
        try {
            captureSession.stopRepeating();
        } catch (CameraAccessException | IllegalStateException e) {
            error(e.getMessage());
        }
    }

    /** Releases the session, the camera and the surface; open() may be called again later. */
    public void close() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        requestBuilder = null;
    }

    private void error(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }
}
