package com.obnotro.freshman.activity.create;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import cn.obnotro.freshman.R;

import com.obnotro.freshman.activity.CommonNavigationActivity;
import com.zaldanor.android.share.utils.Utils;
import com.zaldanor.android.share.utils.camera.CameraUtils;
import com.zaldanor.android.share.utils.camera.MyCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the back camera, offered beside the gallery when a portrait or poster is
 * picked. Returns RESULT_OK with the extras source="MyPhoto" and path (a JPEG file), which
 * ImageActivityResultHandler crops directly. Without a camera it finishes with RESULT_CANCELED.
 */
public class CameraPhotoPickerActivity extends CommonNavigationActivity implements SurfaceHolder.Callback {

    private MyCamera myCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // true selects the back camera (see CameraUtils.getCameraInstance).
        if (CameraUtils.checkCameraHardware(this))
            myCamera = CameraUtils.getCameraInstance(true);
        if (myCamera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        setContentView(R.layout.activity_camera_photo_picker);
        linkActions();
        setTitleRes(R.string.camera_photo_picker_title);

        SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            myCamera.getCamera().setPreviewDisplay(holder);
            myCamera.getCamera().startPreview();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.internal_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void onTakePhotoClicked(View view) {
        myCamera.getCamera().takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The camera delivers JPEG bytes. The name differs from the handler's own files
                // (selected, before_cropped, cropped).
                File photoFile = Utils.getOutputMediaFile("camera_photo.jpeg");
                try {
                    if (photoFile == null)
                        throw new IOException("no media directory");
                    FileOutputStream out = new FileOutputStream(photoFile);
                    out.write(data);
                    out.close();

                    Intent result = new Intent();
                    result.putExtra("source", "MyPhoto");
                    result.putExtra("path", photoFile.getAbsolutePath());
                    setResult(RESULT_OK, result);
                    finish();
                } catch (IOException e) {
                    Toast.makeText(CameraPhotoPickerActivity.this, getString(R.string.internal_error_message), Toast.LENGTH_SHORT).show();
                    // Taking a picture stops the preview; restart it for another try.
                    camera.startPreview();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myCamera != null)
            myCamera.getCamera().release();
    }
}
