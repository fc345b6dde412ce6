/*
 * Turns an image-pick result into a cropped JPEG file. The owning activity forwards its
 * onActivityResult calls to handle. For request code 1 it finds a source path: either the "path"
 * extra when "source" is "MyPhoto", or a copy of the picked content URI re-encoded as JPEG into
 * before_cropped.jpeg. It then starts a Crop into cropped.jpeg with the configured aspect and size
 * limits. When Crop.REQUEST_CROP returns RESULT_OK, the receiver gets that file. croppedFile
 * carries state between the two calls, so the same handler instance must see both results.
 */
package com.obnotro.freshman.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obnotro.freshman.model.service.FmBaseManager;
import com.zaldanor.android.share.utils.Utils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageActivityResultHandler {
    /**
     * Used to open the picked content, launch the crop screen and show error toasts.
     */
    private Activity context;
    /**
     * Set when the crop is started and read when the crop result arrives; null until then.
     */
    private File croppedFile = null;
    /**
     * Aspect ratio and maximum output size passed unchanged to Crop.
     */
    private int aspectX;
    private int aspectY;
    private int maxX;
    private int maxY;

    public ImageActivityResultHandler(Activity context,int aspectX, int aspectY, int maxX, int maxY) {
        this.context = context;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * The receiver is called only on a successful crop, with (true, 0, null, file). Cancelled
     * picks, errors and unknown request codes never reach it.
     */
    public void handle(int requestCode, int resultCode, Intent data, final FmBaseManager.FmResultReceiver<File> resultReceiver) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        String path = null;
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String source = bundle.getString("source");
                            // A "MyPhoto" source already provides a file path, so the copy and
                            // re-encode below are skipped.
                            if ("MyPhoto".equals(source)) {
                                path = bundle.getString("path");
                            }
                        }

                        if (path == null) {
                            // get the Uri for the selected image
                            Uri picUri = data.getData();

                            File beforeCropped = Utils.getOutputMediaFile("before_cropped.jpeg");

                            InputStream iStream = null;
                            OutputStream selected = null;
                            OutputStream out = null;

                            try {
                                iStream = context.getContentResolver().openInputStream(picUri);
                                File selectedFile = Utils.getOutputMediaFile("selected.jpeg");
                                selected = new FileOutputStream(selectedFile);

                                out = new FileOutputStream(beforeCropped);
                                byte[] buf = new byte[4096];
                                int len;
                                // Copies the picked stream to selected.jpeg in 4096-byte chunks
                                // until read returns -1.
                                while ((len = iStream.read(buf)) != -1) {
                                    selected.write(buf, 0, len);
                                }
                                selected.flush();
                                selected.close();

                                // Decoding the copy and compressing it at quality 90 gives the
                                // crop a JPEG input whatever format was picked. A null bitmap
                                // throws here and lands in the catch below.
                                Bitmap selectedBitmap = BitmapFactory.decodeFile(selectedFile.getAbsolutePath());
                                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                            } finally {
                                if (selected != null) {
                                    selected.close();
                                }
                                if (iStream != null) {
                                    iStream.close();
                                }
                                if (out != null) {
                                    out.close();
                                }
                            }
                            // From here on the crop source is the re-encoded before_cropped.jpeg.
                            path = beforeCropped.getPath();
                        }

                        if (path != null) {
                            // If no output file is returned, croppedFile stays null and no crop starts.
                            croppedFile = Utils.getOutputMediaFile("cropped.jpeg");
                            if (croppedFile != null) {
                                // The crop screen reports back to the activity with
                                // Crop.REQUEST_CROP, which must again be forwarded to this same
                                // instance.
                                Crop.of(Uri.fromFile(new File(path)), Uri.fromFile(croppedFile))
                                        .withAspect(aspectX, aspectY)
                                        .withMaxSize(maxX, maxY)
                                        .start(context);
                            }
                        }



                    } catch (Exception ex) {
                        // Any failure while reading, copying or starting the crop ends here with a
                        // log entry and a toast; no crop starts.
                        Log.e("", "", ex);
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case Crop.REQUEST_CROP:
                try {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // croppedFile is null when this instance never started a crop, and then
                        // the result is dropped.
                        if (croppedFile != null) {
                            resultReceiver.receiveResult(true, 0, null, croppedFile);
                        }
                        break;
                    }
                } catch (Exception ex) {
                    Log.e("", "", ex);
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
