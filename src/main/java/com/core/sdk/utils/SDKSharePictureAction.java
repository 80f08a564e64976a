/*
 * Writes a bitmap as a full-quality PNG, named from the current time, into the shared Pictures
 * collection, and reports the outcome through callbacks. From Android 10 on it inserts a
 * MediaStore row and streams into it. Before that it writes to the public Pictures directory and
 * asks the media scanner to index the file.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a bitmap as a PNG in the device's pictures (through MediaStore from Android 10 on).
 */
public class SDKSharePictureAction {

    public static void saveBitmap2file(Activity activity, Bitmap bitmap, Runnable onFail) {
        saveBitmap2file(activity, bitmap, null, onFail);
    }

    /** Runs onSuccess once the picture is written, onFail otherwise; either may be null. */
    public static void saveBitmap2file(Activity activity, Bitmap bitmap, Runnable onSuccess, Runnable onFail) {
        // A null bitmap or any caught exception leaves this false, so onFail is the callback
        // chosen.
        boolean saved = false;
        try {
            saved = bitmap != null && save(activity, bitmap, "yzx_top_" + System.currentTimeMillis() + ".png");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // At most one callback runs, on the caller's thread, after the write has finished.
        Runnable next = saved ? onSuccess : onFail;
        if (next != null) {
            next.run();
        }
    }

    private static boolean save(Activity activity, Bitmap bitmap, String name) throws IOException {
        // No file path is used here; RELATIVE_PATH places the new row under Pictures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert gives null when the provider refuses the row; this counts as a failure.
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A null stream, or compress returning false, reports failure; the row that was
                // inserted stays.
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Fails when the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, name);
        boolean ok;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sent whatever compress returned, so the scanner also sees a file that was only partly
        // written.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return ok;
    }
}
