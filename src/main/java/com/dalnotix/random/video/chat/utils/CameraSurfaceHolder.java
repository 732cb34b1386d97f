package com.dalnotix.random.video.chat.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera preview of the chat player: a SurfaceView that shows the preview of the camera it
 * holds while its surface exists, and moves to another camera through setupcamera.
 */
public class CameraSurfaceHolder extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private boolean surfaceReady;

    public CameraSurfaceHolder(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    /**
     * Takes the camera the activity has just opened; once the surface exists its preview shows
     * here at once, otherwise from surfaceCreated on.
     */
    public void setupcamera(Camera camera) {
        this.camera = camera;
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // a camera already released by the activity shows nothing until the next setupcamera
            Log.e("CameraSurfaceHolder", "preview: " + e.getMessage());
        }
    }

    private void stopPreview() {
        try {
            if (camera != null) {
                camera.stopPreview();
            }
        } catch (RuntimeException e) {
            Log.e("CameraSurfaceHolder", "stop: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }
}
