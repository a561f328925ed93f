/*
 * Holds a template's icon asset name and its cell rectangles. Callers fill and read the cells
 * through getImageInfos or its alias getPhotoItems. The icon is decoded from the assets on every
 * call.
 */
package org.cyvirix.lib.collagelib.resource;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;

/**
 * A collage template: its photo cells, each a rectangle in fractions (0 to 1) of the canvas, in
 * the order the photos fill them, and an asset icon whose selected form is "<icon>_pressed.<ext>".
 */
public class CollageTemplateRes extends WBRes {
    private String iconFileName;
    /**
     * Handed out as-is, so changes made by callers alter the template itself.
     */
    private final List<RectF> cells = new ArrayList<RectF>();

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Null when the resource has no context; otherwise a new full-size decode, or null when
        // the asset is missing.
        return context == null ? null : BitmapUtil.getBitmapFromAssets(context.getResources(), iconFileName);
    }

    /** The photo cells, one a photo. */
    public List<RectF> getImageInfos() {
        return cells;
    }

    public List<RectF> getPhotoItems() {
        return getImageInfos();
    }
}
