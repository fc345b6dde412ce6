package com.obnotro.freshman.model.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the image of a URL in an ImageView, taking the cache first.
 */
public class ImageViewBinder {

    /**
     * A null url leaves the view as it is. The view remembers the last url bound to it, so a
     * recycled row does not show a late image of its former item.
     */
    public static void bindAsync(final ImageView imageView, final String url) {
        imageView.setTag(url);
        if (url == null) {
            return;
        }
        new URL2BitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute(url);
    }
}
