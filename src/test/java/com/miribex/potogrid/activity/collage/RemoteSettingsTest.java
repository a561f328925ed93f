/*
 * Checks that remote settings arrive only by way of the expected broadcast. A system property
 * points the settings reader at a temporary JSON file. An unrelated intent handed straight to the
 * receiver must store nothing. The real broadcast must store the ad rate exactly one second later,
 * and after that the collage bar gains a ninth "Video" item.
 */
package com.miribex.potogrid.activity.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.app.ConfigStore;
import com.miribex.potogrid.receiver.CallServiceReceive;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    @After
    public void restore() {
        // Removes the property so later tests do not read this test's temporary file.
        System.clearProperty("remoteconfig.file");
    }

    @Test
    public void broadcastStoresTheServedSettingsAndTheCollageBarShowsTheVideoItem() throws Exception {
        File settings = File.createTempFile("remoteconfig", ".json");
        settings.deleteOnExit();
        Files.write(settings.toPath(), "{\"ad_rate\": \"40\", \"video_package\": \"com.example.video\"}".getBytes());
        System.setProperty("remoteconfig.file", settings.getPath());
        Application app = RuntimeEnvironment.getApplication();

        // Another action goes straight to onReceive. Even after two seconds the ad rate stays
        // unset, so the receiver reacts only to its own action.
        new CallServiceReceive().onReceive(app, new Intent("com.example.other"));
        CollageScreen.idle(2000);
        assertNull(ConfigStore.getInstance().getAdRate(app));

        app.sendBroadcast(new Intent("com.firebasecallservicereceive"));
        // At 999 ms nothing is stored yet, and one more millisecond makes the value appear. The
        // store therefore happens exactly one second after the broadcast.
        CollageScreen.idle(999);
        assertNull(ConfigStore.getInstance().getAdRate(app));
        CollageScreen.idle(1);
        assertEquals("40", ConfigStore.getInstance().getAdRate(app));

        CommonCollageActivity activity = CollageScreen.open();
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_bar).findViewById(R.id.bottomImageLayout)).getChildAt(0);
        assertEquals(9, bar.getChildCount());
        assertEquals("Video", ((TextView) bar.getChildAt(8).findViewById(R.id.item_text)).getText().toString());
    }
}
