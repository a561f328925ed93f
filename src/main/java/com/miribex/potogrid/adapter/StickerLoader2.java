/*
 * Builds the sticker list for one group as an ImageResAdapter. create clears it, then takes one of
 * two paths. When the stored config JSON mentions the group, GroupInfo parses it into URLs and
 * each becomes an online image resource. Otherwise the list is filled with asset images, using a
 * fixed count per known group name. Resources are added in order, so position i holds file number
 * i + 1. createImageRes makes the online resources, and the parent's createAssetRes makes the
 * asset ones.
 */
package com.miribex.potogrid.adapter;

import android.content.Context;

import com.miribex.potogrid.config.StickerConfig;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the list for one sticker group. It uses the stored config JSON when a "data" entry of it
 * gives the group's URLs, and otherwise uses images bundled under assets.
 */
public class StickerLoader2 extends ImageResAdapter {
    protected StickerLoader2(Context context) {
        super(context);
    }

    /**
     * The list is filled before the loader is returned, so callers can read getCount at once.
     */
    public static StickerLoader2 create(Context mContext, String group) {
        StickerLoader2 loader = new StickerLoader2(mContext);
        loader.loadStickers(group);
        return loader;
    }

    private void loadStickers(String group) {
        // Empties any items left from an earlier fill.
        clear();

        // Config JSON saved under StickerConfig's prefs name and key; it may be null when none has
        // been stored.
        String stickerJson = org.cyvirix.lib.util.PreferenceStore.get(this.context, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY);
        // The substring test only skips parsing. When no "data" entry's group_name equals the
        // group, or the entry cannot be read, urls stays empty and the asset branch is used.
        GroupInfo groupInfo = stickerJson != null && stickerJson.contains(group) ? new GroupInfo(stickerJson, group) : null;
        if (groupInfo != null && !groupInfo.urls.isEmpty()) {
            // URLs are added in config order, so item positions follow the file numbers from 1 up.
            int number = 1;
            for (String url : groupInfo.urls) {
                String name = Character.isUpperCase(group.charAt(0)) + String.valueOf(number);
                number++;
                WBImageRes res = createImageRes(name, url);
                addRes(res);
            }

        } else {
            // Two separate switches cover the fifteen known groups; neither has a default, so an
            // unknown group leaves endNumber at 0 and the list stays empty.
            int endNumber = 0;
            switch (group) {
                case "s01_face":
                    endNumber = 60;
                    break;
                case "s02_animal":
                    endNumber = 82;
                    break;
                case "s03_character":
                    endNumber = 39;
                    break;
                case "s04_gesture":
                    endNumber = 21;
                    break;
                case "s05_food":
                    endNumber = 61;
                    break;
                case "s06_ornament":
                    endNumber = 56;
                    break;
            }
            switch (group) {
                case "s07_plant":
                    endNumber = 23;
                    break;
                case "s08_building":
                    endNumber = 28;
                    break;
                case "s09_entertainment":
                    endNumber = 71;
                    break;
                case "s10_equipment":
                    endNumber = 95;
                    break;
                case "s11_flag":
                    endNumber = 16;
                    break;
                case "s12_number":
                    endNumber = 89;
                    break;
                case "s13_tag":
                    endNumber = 101;
                    break;
                case "s14_time":
                    endNumber = 68;
                    break;
                case "s15_transportation":
                    endNumber = 39;
                    break;
            }

            int number = 1;
            // Runs from 1 up to endNumber minus 1: for "s11_flag" with 16 it adds
            // sticker/s11_flag/1.png through 15.png.
            for (int i = number; i < endNumber; i++) {
                String name = Character.isUpperCase(group.charAt(0)) + String.valueOf(i);
                String path = "sticker/" + group + "/" + String.valueOf(i) + ".png";
                addRes(createAssetRes(name, path));
            }
        }
    }


    /**
     * Holds the fields of the matching config entry and the URLs built from them.
     */
    class GroupInfo {

        public String groupName;
        public String baseUrl;
        public int endNumber;
        public String imageType;
        public List<String> urls = new ArrayList<>();

        /**
         * Takes the first "data" entry whose group_name equals group. A JSONException stops
         * parsing and leaves urls empty, with any fields already set kept, so the loader falls
         * back to the assets.
         */
        public GroupInfo(String json, String group) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Stops at the first match; later entries with the same group_name are ignored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String groupName = jsonArray.getJSONObject(i).getString("group_name");
                    if (groupName.equals(group)) {
                        this.groupName = groupName;
                        this.baseUrl = jsonArray.getJSONObject(i).getString("res_base_url");
                        this.endNumber = jsonArray.getJSONObject(i).getInt("end_number");
                        this.imageType = jsonArray.getJSONObject(i).getString("image_type");
                        // Uses the endNumber field just set, inclusive: with end_number 3 and
                        // image_type "png" it builds the base URL, the group name and "/1.png", up
                        // to "/3.png".
                        for (int j = 1; j <= endNumber; j++) {
                            String url = baseUrl + groupName + "/" + j + "." + imageType;
                            urls.add(url);
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                // Only the stack trace is printed; the loader sees nothing but an empty url list.
                e.printStackTrace();
            }
        }

    }

    protected WBImageRes createImageRes(String name, String imageUrl) {
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setName(name);
        // Marking it ONLINE is what makes StickerGridAdapter fetch it by URL rather than ask the
        // item for a bitmap.
        res.setImageType(WBRes.LocationType.ONLINE);
        res.setImageFileName(imageUrl);
        return res;
    }
}
