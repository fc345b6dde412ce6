package com.zaldanor.android.share.utils.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;

/**
 * Utility class handling camera service
 */
public class CameraUtils {

    /**
     * Reports only the declared feature, not whether a camera can currently be opened.
     */
    public static boolean checkCameraHardware(Context context){
        // Check if this device has a camera
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * @param back true for a back-facing camera, false for a front-facing camera, null for any camera
     */
    public static MyCamera getCameraInstance(Boolean back){
        MyCamera c = null;

        int nCameraCount = Camera.getNumberOfCameras();
        Integer requireFacing = null;
        if (back != null) {
            requireFacing = back
                    ? Camera.CameraInfo.CAMERA_FACING_BACK
                    : Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        for (int i = 0; i < nCameraCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (requireFacing != null) {
                if (cameraInfo.facing != requireFacing) {
                    continue;
                }
            }

            try{
                c = new MyCamera(i); // attempt to get a Camera instance
                // Stops at the first camera that opens; a failure on one id moves on to the next
                // matching id.
                break;
            } catch (CameraException e){
                // Camera is not available(in use or doesn't exist)
                Log.d("", "cannot open camera id=" + i, e);
            }
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Same facing rule as getCameraInstance, but does not open the camera; returns the first
     * matching id, or -1 if none.
     */
    public static int getCameraId(Boolean back){
        int nCameraCount = Camera.getNumberOfCameras();
        Integer requireFacing = null;
        if (back != null) {
            requireFacing = back
                    ? Camera.CameraInfo.CAMERA_FACING_BACK
                    : Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        for (int i = 0; i < nCameraCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (requireFacing != null) {
                if (cameraInfo.facing != requireFacing) {
                    continue;
                }
            }
            return i;
        }
        return -1;
    }
}
