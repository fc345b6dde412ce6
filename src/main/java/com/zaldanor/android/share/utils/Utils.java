package com.zaldanor.android.share.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Shared utility methods.
 */
public class Utils {

    /**
     * Get output media file with certain file name
     * @param fileName name of the file inside the public pictures directory
     * @return the file, or null if the directory could not be created
     */
    public static File getOutputMediaFile(String fileName){

        // Path is Pictures/freshman in public external storage; a missing directory is created
        // once.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "freshman");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("freshman", "failed to create directory");
                return null;
            }
        }


        // Only the path is built; the file itself is not created here.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                fileName);

        return mediaFile;
    }
}
