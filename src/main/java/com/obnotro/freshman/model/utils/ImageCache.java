package com.obnotro.freshman.model.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnotro.freshman.context.FmApplication;
import com.zaldanor.android.share.utils.encryption.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache of downloaded images: one file per URL in the app's cache directory, named by the
 * MD5 digest of the URL.
 */
public class ImageCache {
    private static ImageCache sInstance;

    public static synchronized ImageCache instance() {
        if (sInstance == null) {
            sInstance = new ImageCache();
        }
        return sInstance;
    }

    private static File cacheDir() {
        return new File(FmApplication.getFmContext().getCacheDir(), "images");
    }

    private static File cacheFile(String url) {
        return new File(cacheDir(), MD5Utils.md5(url));
    }

    /**
     * @return the cached bitmap of url, or null when it is not cached
     */
    public Bitmap loadBitmap(String url) {
        File file = cacheFile(url);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    public void saveBitmap(String url, Bitmap bitmap) throws IOException {
        File dir = cacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(cacheFile(url));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * @return the path of the cached file of url, or null when url is null or not cached
     */
    public String loadBitmapCachedPath(String url) {
        if (url == null) {
            return null;
        }
        File file = cacheFile(url);
        return file.exists() ? file.getPath() : null;
    }

    /**
     * Deletes every cached image.
     */
    public static void cleanCache() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
