/*
 * Exercises the sticker adapters under Robolectric, all through the one application context. A
 * JSON config stored in preferences decides which sticker groups are loaded from a base URL and
 * which come from bundled assets. A grid cell that is reused while an old online image is still
 * arriving must keep the sticker it was rebound to. The library grid marks the items whose key
 * matches the requested text, and the item adapter shows a label's text after its underscore. The
 * online case serves images from a local file server and polls the image loader's store before it
 * drains the main looper.
 */
package com.miribex.potogrid.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.libsticker.sticker.StickerItem;
import com.miribex.libsticker.sticker2.StickerGroup;
import com.miribex.libsticker.sticker2.StickerModeManager;
import com.miribex.potogrid.R;
import com.miribex.potogrid.config.StickerConfig;
import com.miribex.potogrid.widget.StickerView;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter;

import host.http.StaticFileServer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.cyvirix.lib.onlineImage.OnlineImageLoader;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStoredConfigListsOnlineGroupsAndTheOthersComeFromAssets() {
        // The config is saved before any loader is created, so create sees it. s01 has a relative
        // base URL and s11_flag has an absolute one with end_number 3 and png images.
        PreferencesUtil.save(app, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY, "{\"data\":["
                + "{\"group_name\":\"s01\",\"res_base_url\":\"x/\",\"end_number\":9,\"image_type\":\"jpg\"},"
                + "{\"group_name\":\"s11_flag\",\"res_base_url\":\"http://host/\",\"end_number\":3,\"image_type\":\"png\"}]}");
        // s11_flag is listed in the config, so its items are ONLINE and numbered from 1. With
        // end_number 3 there are three items: index 0 is base + "s11_flag/1.png" and index 2 is
        // "s11_flag/3.png".
        StickerLoader2 online = StickerLoader2.create(app, "s11_flag");
        assertEquals(3, online.getCount());
        assertEquals(WBRes.LocationType.ONLINE, online.getRes(0).getImageType());
        assertEquals("http://host/s11_flag/1.png", online.getRes(0).getImageFileName());
        assertEquals("http://host/s11_flag/3.png", online.getRes(2).getImageFileName());

        // s02_animal is absent from the stored config, so it is read from assets. It has 81 items,
        // index 80 maps to "sticker/s02_animal/81.png", and its holder can decode a real bitmap.
        StickerLoader2 assets = StickerLoader2.create(app, "s02_animal");
        assertEquals(81, assets.getCount());
        assertEquals("sticker/s02_animal/81.png", assets.getRes(80).getImageFileName());
        assertNotNull(assets.getItemHolder(80).getBitmap());
        // StickerLoader lists the groups themselves, and the fifth entry (index 4) is named
        // s05_food.
        assertEquals("s05_food", StickerLoader.create(app).getRes(4).getName());
    }

    /** A cell reused for another sticker while its old online image still loads keeps the new one. */
    @Test
    public void aLateOnlineImageIsNotBoundIntoACellReusedForAnotherSticker() throws Exception {
        // Port 0 leaves the choice of a free port to the server, and server.url("") then supplies
        // the base URL written into the config.
        StaticFileServer server = new StaticFileServer(StaticFileServer.STICKERS, 0);
        try {
            // Only s11_flag is configured, with end_number 2, so grid position 0 maps to 1.png and
            // position 1 maps to 2.png.
            PreferencesUtil.save(app, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY, "{\"data\":[{\"group_name\":\"s11_flag\","
                    + "\"res_base_url\":\"" + server.url("") + "\",\"end_number\":2,\"image_type\":\"png\"}]}");
            StickerGridAdapter grid = new StickerGridAdapter(app, new StickerView(app)).setStickerGroup("s11_flag");
            List<ImageResAdapter.ResItem> chosen = new ArrayList<>();
            // Each click reports a list of ResItems, which the listener appends to chosen, so
            // chosen.get(0) comes from the first click.
            grid.setListener(chosen::addAll);
            ViewGroup parent = new FrameLayout(app);
            // A fresh cell for position 1 starts loading 2.png, and waiting here puts that image
            // in the store before the cell is reused.
            grid.getView(1, null, parent);
            loaded(server.url("s11_flag/2.png"));
            // A new cell for position 0 starts the load of 1.png and does not wait for it.
            ViewGroup cell = (ViewGroup) grid.getView(0, null, parent);
            // The same cell is rebound to position 1 while 1.png is still pending, and 2.png is
            // already stored.
            grid.getView(1, cell, parent);
            // The late 1.png result now reaches the main thread. It must not rebind the cell,
            // which by now shows position 1.
            loaded(server.url("s11_flag/1.png"));
            // The click on the cell's first child reports whatever sticker the cell holds now, and
            // that must be item 1.
            cell.getChildAt(0).performClick();
            assertEquals(grid.getItem(1), chosen.get(0).res);
        } finally {
            server.stop();
        }
    }

    /** Waits until url's image is in the loader's store, then runs the posted callbacks. */
    private void loaded(String url) throws InterruptedException {
        // A listener whose methods do nothing, there only to fill the loadImage signature. A
        // non-null return is the signal that the image is stored.
        OnlineImageLoader.ImageLoadListener none = new OnlineImageLoader.ImageLoadListener() {
            public void onFailed(Exception exception) {
            }

            public void onLoaded(Bitmap bitmap) {
            }
        };
        // Polls at most 100 times, 50 ms apart, for about five seconds in all, and stops without
        // throwing if the image never arrives.
        for (int i = 0; i < 100 && new OnlineImageLoader().loadImage(app, url, none) == null; i++) {
            Thread.sleep(50);
        }
        // The extra pause leaves room for the loader to post its callbacks, and idle then runs
        // everything posted to the main looper.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLibraryGridMarksItemsWhoseKeyHasTheRequestedText() {
        // The class is fully qualified because the library's StickerGridAdapter has the same
        // simple name as the one in this package.
        com.miribex.libsticker.sticker2.StickerGridAdapter grid = new com.miribex.libsticker.sticker2.StickerGridAdapter(app);
        // new String gives a key that is equal in text but a different object, so marking has to
        // compare the text and not the reference.
        grid.loadStickers(Collections.singletonList(new StickerItem(0, "s01_face", "")), new String("s01_face"));
        assertEquals(View.VISIBLE, mask(grid, 0));
        // In ONLINE mode with group s02_animal, the new item 1 is masked and item 0's mask turns
        // INVISIBLE, not GONE.
        grid.setModeAndKey(StickerModeManager.StickerMode.ONLINE, new StickerGroup(new String("s02_animal")));
        grid.loadStickersWithMode(Collections.singletonList(new StickerItem(1, "s02_animal", "")),
                StickerModeManager.StickerMode.ONLINE, new String("s02_animal"));
        assertEquals(View.VISIBLE, mask(grid, 1));
        assertEquals(View.INVISIBLE, mask(grid, 0));
    }

    private int mask(com.miribex.libsticker.sticker2.StickerGridAdapter grid, int position) {
        // Inflates a fresh view for the position each time and returns the visibility of its
        // selection image.
        return grid.getView(position, null, new FrameLayout(app)).findViewById(com.miribex.libsticker.R.id.list_item_select_img).getVisibility();
    }

    @Test
    public void theItemAdapterShowsTheTextAfterItsUnderscore() {
        // An empty anonymous subclass with no methods overridden.
        ImageItemAdapter items = new ImageItemAdapter(app) {
        };
        Map<String, Object> item = new HashMap<>();
        // "a_Photo" must show as "Photo", the text after the underscore.
        item.put("text", "a_Photo");
        items.addItem(item);
        View view = items.getView(0, null, new LinearLayout(app));
        assertEquals("Photo", ((TextView) view.findViewById(R.id.item_text)).getText().toString());
    }
}
