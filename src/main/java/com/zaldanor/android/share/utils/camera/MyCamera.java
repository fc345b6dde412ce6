package com.zaldanor.android.share.utils.camera;

import android.hardware.Camera;

/**
 * An opened camera together with its id.
 */
public class MyCamera {
    private final int cameraId;
    private final Camera camera;

    /**
     * Opens the camera of the given id.
     * @throws CameraException when the camera cannot be opened
     */
    public MyCamera(int cameraId) throws CameraException {
        this.cameraId = cameraId;
        try {
            this.camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new CameraException("cannot open camera id=" + cameraId, e);
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public Camera getCamera() {
        return camera;
    }
}
