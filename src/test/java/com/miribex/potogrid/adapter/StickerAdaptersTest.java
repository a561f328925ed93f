package com.miribex.potogrid.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.config.StickerConfig;
import com.miribex.potogrid.widget.StickerView;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.http.StaticFileServer;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private List<ImageResAdapter.ResItem> chosen = new ArrayList<>();

    private void storeConfig(String baseUrl) {
        PreferencesUtil.save(app, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY, "{\"data\":["
                + "{\"group_name\":\"s01\",\"res_base_url\":\"x/\",\"end_number\":9,\"image_type\":\"jpg\"},"
                + "{\"group_name\":\"s11_flag\",\"res_base_url\":\"" + baseUrl + "\",\"end_number\":3,\"image_type\":\"png\"}]}");
    }

    @Test
    public void theStoredConfigListsOnlineGroupsAndTheOthersComeFromAssets() {
        storeConfig("http://host/");
        StickerLoader2 online = StickerLoader2.create(app, "s11_flag");
        assertEquals(3, online.getCount());
        assertEquals(WBRes.LocationType.ONLINE, online.getRes(0).getImageType());
        assertEquals("http://host/s11_flag/1.png", online.getRes(0).getImageFileName());
        assertEquals("http://host/s11_flag/3.png", online.getRes(2).getImageFileName());

        StickerLoader2 assets = StickerLoader2.create(app, "s02_animal");
        assertEquals(81, assets.getCount());
        assertEquals("sticker/s02_animal/81.png", assets.getRes(80).getImageFileName());
        assertNotNull(assets.getItemHolder(80).getBitmap());
        assertEquals("s05_food", StickerLoader.create(app).getRes(4).getName());
    }

    @Test
    public void atMostEightStickersCountingThoseAlreadyPlaced() {
        StickerView canvas = new StickerView(app);
        canvas.setTag(5);
        StickerGridAdapter adapter = new StickerGridAdapter(app, canvas).setStickerGroup("s04_gesture");
        adapter.setListener(holders -> chosen = holders);
        List<ViewGroup> cells = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            cells.add((ViewGroup) adapter.getView(i, null, null));
        }
        for (int i = 0; i < 4; i++) {
            cells.get(i).getChildAt(0).performClick();
        }
        assertEquals(3, chosen.size());
        assertEquals(app.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, cells.get(3).getChildAt(1).getVisibility());
        cells.get(0).getChildAt(0).performClick();
        cells.get(4).getChildAt(0).performClick();
        assertEquals(3, chosen.size());
        assertEquals(View.VISIBLE, cells.get(4).getChildAt(1).getVisibility());
    }

    @Test
    public void anOnlineGroupLoadsOverHttpAndAMissingStickerFetchesTheConfig() throws Exception {
        StaticFileServer server = new StaticFileServer(StaticFileServer.STICKERS, 0);
        try {
            storeConfig(server.url(""));
            StickerGridAdapter adapter = new StickerGridAdapter(app, new StickerView(app)).setStickerGroup("s11_flag");
            ImageView image = (ImageView) ((ViewGroup) adapter.getView(2, null, null)).getChildAt(0);
            Bitmap sticker = null;
            for (int i = 0; i < 100 && sticker == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                sticker = ((BitmapDrawable) image.getDrawable()).getBitmap();
            }
            assertEquals(0xFFFF9800, sticker.getPixel(12, 12));

            // Without its assets a sticker cannot be read: the toast shows and the config is fetched.
            PreferencesUtil.save(app, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY, null);
            StickerConfig.CONFIG_URL = server.url("config.json");
            Resources empty = new Resources(new AssetManager(), app.getResources().getDisplayMetrics(), null);
            ContextWrapper noAssets = new ContextWrapper(app) {
                @Override
                public Resources getResources() {
                    return empty;
                }
            };
            StickerGridAdapter offline = new StickerGridAdapter(noAssets, new StickerView(app)).setStickerGroup("s01_face");
            offline.getView(0, null, null);
            offline.getView(1, null, null);
            assertEquals("Please open the network", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
            String stored = null;
            for (int i = 0; i < 100 && stored == null; i++) {
                Thread.sleep(50);
                stored = PreferencesUtil.get(app, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY);
            }
            assertEquals(new String(Files.readAllBytes(new File(StaticFileServer.STICKERS, "config.json").toPath())), stored);
        } finally {
            server.stop();
        }
    }
}
