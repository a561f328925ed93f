/*
 * Runs as a JUnit test under Robolectric to start one launcher activity and save a picture of its
 * screen. The name in the system property start, single by default, picks the activity class from
 * STARTS. SampleMediaProvider must be registered under the MediaStore authority, and the read
 * permission granted, before the activity is built. The main looper then runs for a second so
 * delayed work finishes before the decor view is drawn into a PNG.
 */
package com.miribex.potogrid;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.miribex.potogrid.activity.collage.CommonCollageActivity;
import com.miribex.potogrid.activity.single.PhotoSelectorActivity;

import host.media.SampleMediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The start command, not a test: {@code mvn -q test -Dtest=Start -Dstart=single} runs the named
 * launcher activity under Robolectric with the media stand-in, lets its 1 s cover pass and writes
 * the screen to target/screens/<start>.png. Each start is one entry of STARTS.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Maps each start name to the activity class it launches.
     */
    private static final Map<String, Class<? extends Activity>> STARTS = new HashMap<>();

    static {
        STARTS.put("single", PhotoSelectorActivity.class);
        STARTS.put("collage", CommonCollageActivity.class);
    }

    @Test
    public void start() throws Exception {
        // Only names held in STARTS give an activity class; any other value makes STARTS.get
        // return null below.
        String name = System.getProperty("start", "single");
        Robolectric.setupContentProvider(SampleMediaProvider.class, MediaStore.AUTHORITY);
        // Mounted external storage is reported before the activity starts, so it sees storage as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The photo permission, granted as a user grants it when the screen asks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup takes the activity through create, start, resume and visible before the looper
        // runs on.
        Activity activity = Robolectric.buildActivity(STARTS.get(name)).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG matches the screen size
        // Robolectric gives.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; when the folder already exists, nothing
        // changes.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + STARTS.get(name).getSimpleName() + "; screen written to " + out);
    }
}
