package com.miribex.potogrid.widget.crop;

import android.content.Context;

import org.cyvirix.lib.resource.adapter.ImageMapAdapter;

/**
 * Skeleton of the crop-ratio bar's items; they come with the collage cell tools.
 */
public class CropImageAdapter extends ImageMapAdapter {

    public CropImageAdapter(Context context) {
        super(context);
    }
}
