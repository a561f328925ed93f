/*
 * Filter creation is forwarded to FilterFactory, and rendering runs on one shared background
 * thread. Each result is posted back to the main looper. With a single thread, renders run one at
 * a time in submission order, and listeners get results in that same order.
 */
package org.cyvirix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates filters (see FilterFactory) and renders bitmaps through them in the background.
 */
public class FilterHelper {

    /**
     * One daemon thread named "filter", created when the class loads and never shut down.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "filter");
        thread.setDaemon(true);
        return thread;
    });

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        return FilterFactory.createFilter(context, type);
    }

    /** Renders the bitmap through the filter off the main thread and hands the result to it. */
    public static void applyFilterAsync(final Bitmap bitmap, final GPUImageFilter filter, final OnPostFilteredListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            final Bitmap result = filter.apply(bitmap);
            main.post(() -> listener.postFiltered(result));
        });
    }
}
