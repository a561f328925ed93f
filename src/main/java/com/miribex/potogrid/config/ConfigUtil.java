/*
 * Maps a quality name to a pixel size: "high" gives 1600, "middle" 1080, and anything else, null
 * included, 720. Chosen photos use a fixed 800.
 */
package com.miribex.potogrid.config;

/**
 * The collage's sizes in pixels: the saved collage's width by quality name, and the size the
 * chosen photos are decoded at.
 */
public class ConfigUtil {

    public static int getImageSize(String quality) {
        if ("high".equals(quality)) {
            return 1600;
        }
        return "middle".equals(quality) ? 1080 : 720;
    }

    public static int getDefaultImageSize() {
        return 800;
    }
}
