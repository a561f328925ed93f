/*
 * Shared setup for the collage tests. open registers SampleMediaProvider for the MediaStore
 * authority, grants the read permission and builds CommonCollageActivity from a launcher intent.
 * choose taps photos in the grid, and idle moves the main looper on by fake time. Tests call open
 * before choose, since choose reads the grid of the opened screen.
 */
package com.miribex.potogrid.activity.collage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.miribex.potogrid.R;

import java.time.Duration;

import host.media.SampleMediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the collage screen as its launcher starts it on the stand-in media store. */
final class CollageScreen {

    private CollageScreen() {
    }

    /** Starts the screen with the photo permission granted and lets its 1 s cover pass. */
    static CommonCollageActivity open() {
        Robolectric.setupContentProvider(SampleMediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), CommonCollageActivity.class);
        // setup takes the activity through create, start, resume and visible before the idle.
        CommonCollageActivity activity = Robolectric.buildActivity(CommonCollageActivity.class, launcher).setup().get();
        idle(1000);
        return activity;
    }

    /** Taps the first count photos of the photo panel's grid. */
    static GridView choose(CommonCollageActivity activity, int count) {
        GridView grid = activity.findViewById(R.id.gridView);
        for (int i = 0; i < count; i++) {
            // getView builds an item view for position i, and i is passed as both position and id.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        return grid;
    }

    static void idle(long millis) {
        // Runs the main-looper tasks that fall due within millis of fake time; 0 runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
