package com.miribex.potogrid.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.miribex.potogrid.config.StickerConfig;
import com.miribex.potogrid.widget.StickerView;

import java.io.File;
import java.nio.file.Files;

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

    @Test
    public void theStoredConfigListsOnlineGroupsAndTheOthersComeFromAssets() {
        PreferencesUtil.save(app, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY, "{\"data\":["
                + "{\"group_name\":\"s01\",\"res_base_url\":\"x/\",\"end_number\":9,\"image_type\":\"jpg\"},"
                + "{\"group_name\":\"s11_flag\",\"res_base_url\":\"http://host/\",\"end_number\":3,\"image_type\":\"png\"}]}");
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
    public void aStickerThatCannotBeReadShowsTheNetworkToastOnceAndFetchesTheConfig() throws Exception {
        StaticFileServer server = new StaticFileServer(StaticFileServer.STICKERS, 0);
        try {
            StickerConfig.CONFIG_URL = server.url("config.json");
            Resources empty = new Resources(new AssetManager(), app.getResources().getDisplayMetrics(), null);
            ContextWrapper noAssets = new ContextWrapper(app) {
                @Override
                public Resources getResources() {
                    return empty;
                }
            };
            StickerGridAdapter adapter = new StickerGridAdapter(noAssets, new StickerView(app)).setStickerGroup("s01_face");
            adapter.getView(0, null, null);
            adapter.getView(1, null, null);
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
