package com.zaldanor.android.share.utils.camera;

/**
 * Thrown when a camera cannot be opened (in use or does not exist).
 */
public class CameraException extends Exception {
    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
