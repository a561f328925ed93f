/*
 * Carries a resource's name, image file name and location, plus a context that must be set before
 * any image can load. Images are read only from the assets, so an online resource yields null
 * here.
 */
package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * The base resource item: a name and an image file that lies in the assets or online.
 */
public class WBRes {

    public enum LocationType {
        /**
         * ASSERT marks an image stored in the app's assets and is the default.
         */
        ASSERT, ONLINE
    }

    protected Context context;
    private String name;
    private String imageFileName;
    private LocationType imageType = LocationType.ASSERT;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    /** The image decoded from the assets; null for an online image or when it cannot be read. */
    public Bitmap getLocalImageBitmap() {
        // A missing file name or context also yields null instead of throwing.
        if (imageType != LocationType.ASSERT || imageFileName == null || context == null) {
            return null;
        }
        return BitmapUtil.loadAssetBitmap(context.getResources(), imageFileName, 1);
    }

    /**
     * The icon is the same asset image; subclasses can return another.
     */
    public Bitmap getIconBitmap() {
        return getLocalImageBitmap();
    }
}
