package com.miribex.potogrid.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.miribex.potogrid.config.StickerConfig;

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
}
