/*
 * Resolves a named folder under the external storage root, creating it on first use. It builds
 * paths and .jpg names from that folder and rescales pictures into JPEG files. getDatabaseDir goes
 * through getStorageDir, so asking for the path also creates the folder.
 */
package com.garrirex.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folder on external storage and the files kept there.
 */
public final class DirectoryUtil {

    public static File getStorageDir(Context context, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The folder is created on first request. The same File is returned whether or not mkdirs
        // succeeds.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getDatabaseDir(Context context, String folder) {
        // The trailing separator lets callers append a file name directly, for example folder X
        // gives "<storage root>/X/".
        return getStorageDir(context, folder).getAbsolutePath() + File.separator;
    }

    public static String toFileName(String name) {
        // Only appends the extension: "cover" becomes "cover.jpg".
        return name + ".jpg";
    }

    /**
     * Writes the picture at src scaled to width x height as a JPEG at dest.
     */
    public static boolean saveScaledImage(String src, String dest, int densityDpi, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        // A missing or undecodable source returns false without writing dest.
        if (bitmap == null) {
            return false;
        }
        // The picture is scaled to exactly width by height, so its aspect ratio can change, for
        // example 800x600 becomes 320x470.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Sets only the density tag; the pixel size stays width by height.
        scaled.setDensity(densityDpi);
        try {
            FileOutputStream out = new FileOutputStream(dest);
            // Quality is 90. The result is compress's own success flag, and an IOException while
            // opening or closing dest gives false.
            boolean written = scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return written;
        } catch (IOException e) {
            return false;
        }
    }
}
