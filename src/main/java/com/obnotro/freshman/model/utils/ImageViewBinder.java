package com.obnotro.freshman.model.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the image of a URL in an ImageView, taking the cache first.
 */
public class ImageViewBinder {

    /**
     * A null url leaves the view as it is (the task yields no bitmap). The view's earlier download
     * is cancelled, so a late result of a recycled row never shows.
     */
    public static void bindAsync(final ImageView imageView, String url) {
        URL2BitmapTask task = new URL2BitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        task.executeFor(imageView, url);
    }
}
