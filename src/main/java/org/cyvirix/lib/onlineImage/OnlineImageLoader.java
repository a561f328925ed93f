/*
 * Looks up a process-wide map of raw bytes keyed by URL string; a hit decodes a new bitmap at once
 * and returns it. A miss starts a new thread that downloads with fetch, checks that the bytes
 * decode, stores them and posts the bitmap or the exception to the listener through a main-looper
 * Handler. Only downloads that decode are stored, so a failed URL is fetched again on the next
 * call, and two calls for the same URL before the first finishes both download.
 */
package org.cyvirix.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads images from URLs. The bytes of each image loaded are kept for the process, so a later call
 * returns a new bitmap of it at once. Otherwise loadImage returns null, fetches the image off the
 * main thread and hands the bitmap, or the failure, to the listener on the main thread.
 */
public class OnlineImageLoader {

    /**
     * Concurrent because worker threads write while callers read; entries are never removed.
     */
    private static final Map<String, byte[]> loaded = new ConcurrentHashMap<String, byte[]>();

    public Bitmap loadImage(Context context, final String url, final ImageLoadListener listener) {
        byte[] bytes = loaded.get(url);
        if (bytes != null) {
            // The listener is not called on this path; the caller gets the bitmap only as the
            // return value.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                byte[] data = fetch(url);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // decodeByteArray returns null for bytes it cannot decode; throwing here routes
                // that case to the listener's failure path.
                if (bitmap == null) {
                    throw new IOException("Not an image: " + url);
                }
                loaded.put(url, data);
                handler.post(() -> listener.onLoaded(bitmap));
            } catch (Exception e) {
                handler.post(() -> listener.onFailed(e));
            }
        }).start();
        return null;
    }

    /** The body of a GET of url. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns −1 at the end of the stream;
            // try-with-resources closes the stream even when reading fails.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public interface ImageLoadListener {
        void onFailed(Exception exception);

        void onLoaded(Bitmap bitmap);
    }

    /** The same listener under the other names its callers use. */
    public interface ImageCallback extends ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed(Exception e);

        /**
         * These defaults route the loader's calls to the two ImageCallback methods, so
         * implementers write only those.
         */
        @Override
        default void onLoaded(Bitmap bitmap) {
            onImageLoaded(bitmap);
        }

        @Override
        default void onFailed(Exception exception) {
            onImageLoadFailed(exception);
        }
    }
}
