/*
 * Loads every image row of the external media store into items that carry a file path and a folder
 * name, ordered newest first. It also builds a camera item that has neither of these. Callers tell
 * the two apart with isCamera, and getUri turns a path into a file Uri.
 */
package org.cyvirix.lib.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A media-store image entry, or the camera pseudo-item a grid shows first.
 */
public class ImageMediaItem {

    private String path;
    private String bucket;
    /**
     * Set only by camera(); such an item keeps path and bucket null.
     */
    private boolean camera;

    /** The camera pseudo-item. */
    public static ImageMediaItem camera() {
        ImageMediaItem item = new ImageMediaItem();
        item.camera = true;
        return item;
    }

    /** The device's photos from the media store, newest first. */
    public static List<ImageMediaItem> query(Context context) {
        List<ImageMediaItem> items = new ArrayList<ImageMediaItem>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows with the same DATE_TAKEN fall back to _ID descending, so the order is fixed. A null
        // cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            ImageMediaItem item = new ImageMediaItem();
            // Columns are read by position, and 0 and 1 follow the order of the projection.
            item.path = cursor.getString(0);
            item.bucket = cursor.getString(1);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public String getPath() {
        return path;
    }

    /** The Uri of the photo's file; null for the camera item. */
    public Uri getUri() {
        return camera ? null : Uri.fromFile(new File(path));
    }

    /** The name of the folder the photo is in. */
    public String getBucket() {
        return bucket;
    }

    public boolean isCamera() {
        return camera;
    }
}
