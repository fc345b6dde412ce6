/*
 * Loads a bitmap for a URL on a background thread. It tries ImageCache first; otherwise it
 * downloads and decodes the image and saves it to the cache. Any failure yields a null result.
 * executeFor ties one task to one ImageView through the view's tag.
 */
package com.obnotro.freshman.model.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class URL2BitmapTask extends AsyncTask<String, Void, Bitmap>
{
    /**
     * Loads url for the view, cancelling the view's earlier task, so that a late result of a
     * recycled row never shows.
     */
    public void executeFor(ImageView view, String url)
    {
        // cancel(false) lets the old download run on, but AsyncTask then calls onCancelled instead
        // of onPostExecute for it.
        if (view.getTag() instanceof URL2BitmapTask)
        {
            ((URL2BitmapTask) view.getTag()).cancel(false);
        }
        view.setTag(this);
        execute(url);
    }

    @Override
    protected Bitmap doInBackground(String... params)
    {
        try
        {
            ImageCache cache = ImageCache.instance();
            String request = params[0];
            if(request == null)
            {
                return null;
            }

            Bitmap result = cache.loadBitmap(request);
            if(result == null)
            {
                URL reqUrl = new URL(request);
                HttpURLConnection connection = (HttpURLConnection) reqUrl.openConnection();
                connection.setDoInput(true);
                try {
                    result = BitmapFactory.decodeStream(connection.getInputStream());
                } finally {
                    // The connection is disconnected even if decoding throws.
                    connection.disconnect();
                }

                if (result == null) {
                    // A stream that BitmapFactory cannot decode becomes an IOException, so nothing
                    // is cached and the task returns null.
                    throw new IOException("image stream invalid.");
                }

                cache.saveBitmap(request, result);
            }

            return result;
        }
        catch (MalformedURLException ex)
        {
            return null;
        }
        catch (IOException e)
        {
            return null;
        }

    }
}
