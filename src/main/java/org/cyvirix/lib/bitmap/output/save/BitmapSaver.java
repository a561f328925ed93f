/*
 * save makes a folder named after the app label under the public Pictures directory, writes the
 * bitmap to a timestamped file, requests a media scan, and reports through SaveDoneListener.
 * saveBitmap only adapts that report to OnSaveListener. All work runs on the caller's thread, and
 * each call reports exactly one outcome.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as an image file into the save directory, hands the file to the media store and
 * reports its path and Uri.
 */
public class BitmapSaver {

    public static void save(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                            SaveDoneListener listener) {
        File file;
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            // Any format other than JPEG or PNG gets the .webp extension.
            String ext = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
            // The current time in milliseconds forms the file name.
            file = new File(folder, "IMG_" + System.currentTimeMillis() + ext);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 95 applies only to lossy formats; PNG ignores it. A false return becomes
                // an exception, so it reaches onSaveFailed.
                if (!bitmap.compress(format, 95, out)) {
                    throw new IOException("cannot encode the bitmap");
                }
            }
        } catch (Exception e) {
            listener.onSaveFailed(e);
            return;
        }
        // The scan is requested after the stream has closed, so the media store sees the finished
        // file. No callback is registered for it.
        MediaScannerConnection.scanFile(context, new String[] {file.getPath()}, null, null);
        listener.onSaveDone(file.getPath(), Uri.fromFile(file));
    }

    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format,
                                  final OnSaveListener listener) {
        save(context, bitmap, dir, format, new SaveDoneListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                listener.onSaveDone(path, uri);
            }

            @Override
            public void onSaveFailed(Exception e) {
                listener.onSaveFail(e);
            }
        });
    }
}
