/*
 * Fills a horizontal row with square swatches, and a tap on one sets the TemplateView's canvas
 * background. A photo swatch sets a shrunk, blurred copy of that photo; the gallery swatch starts
 * a pick whose result handleActivityResult decodes; a colour swatch sets that colour.
 * setTemplateView and setContainer must be called before show, which rebuilds the row from the
 * canvas's current photos and swaps this panel into the container.
 */
package com.miribex.potogrid.widget.blurandpic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.util.ViewHeightHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * The collage background panel in the bottom-tools container. Its items set the canvas background:
 * one per photo of the canvas, to a blur of that photo; a gallery item, to a picture picked from
 * the gallery (the activity's result comes back through handleActivityResult); and one per colour
 * of R.array.collage_bg_colors.
 */
public class BlurColorPicBgView extends FrameLayout {
    /** The request code of the gallery pick. */
    public static final int REQUEST_PICTURE = 24;
    /**
     * The longest side, in pixels, that a photo is shrunk to before it is blurred.
     */
    private static final int BLUR_SIZE = 200;
    private static final int BLUR_RADIUS = 20;
    /**
     * Decoded gallery pictures are subsampled toward this longest side.
     */
    private static final int PICTURE_SIZE = 1024;

    private final LinearLayout row;
    private final int itemSize;
    private TemplateView templateView;
    private FrameLayout container;

    public BlurColorPicBgView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.collage_panel_bg));
        // The swatch side is 60 dp, and each swatch's left margin is an eighth of it, e.g. 180 px
        // and 22 px at density 3.
        itemSize = ScreenUtil.dpToPx(context, 60f);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll);
    }

    public BlurColorPicBgView setTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        return this;
    }

    public BlurColorPicBgView setContainer(FrameLayout container) {
        this.container = container;
        return this;
    }

    /** Puts the panel in the container in place of what it held, with an item per photo now on the canvas. */
    public void show() {
        // The row is cleared first, so repeated show calls do not stack swatches.
        row.removeAllViews();
        for (final Bitmap photo : templateView.bitmapList) {
            // Null or recycled photos get no swatch.
            if (photo != null && !photo.isRecycled()) {
                ImageView item = new ImageView(getContext());
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.setImageBitmap(photo);
                addItem(item, v -> setBlur(photo));
            }
        }
        TextView gallery = new TextView(getContext());
        gallery.setText(R.string.collage_bg_gallery);
        gallery.setGravity(Gravity.CENTER);
        gallery.setTextColor(getResources().getColor(R.color.collage_panel_text));
        gallery.setBackgroundColor(getResources().getColor(R.color.collage_bg_gallery));
        addItem(gallery, v -> ((Activity) getContext()).startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE));
        for (final int color : getResources().getIntArray(R.array.collage_bg_colors)) {
            View item = new View(getContext());
            item.setBackgroundColor(color);
            addItem(item, v -> templateView.setCanvasBackgroundColor(color));
        }
        // Detaches the panel from any current parent first, since a view can be added to only one
        // parent.
        hide();
        ViewHeightHelper.setHeight(container, ScreenUtil.dpToPx(getContext(), 110f));
        container.removeAllViews();
        container.addView(this);
    }

    private void addItem(View item, OnClickListener listener) {
        item.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        params.leftMargin = itemSize / 8;
        row.addView(item, params);
    }

    /** The background becomes the photo, made small and blurred. */
    private void setBlur(Bitmap photo) {
        // Example: a 4000 × 3000 photo gets scale 0.05 and becomes 200 × 150. max(1, …) keeps a
        // very thin photo at least one pixel on each side.
        float scale = (float) BLUR_SIZE / Math.max(photo.getWidth(), photo.getHeight());
        Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * scale)),
                Math.max(1, Math.round(photo.getHeight() * scale)), true);
        // The third argument tells the blur whether small is a separate bitmap rather than the
        // photo itself, which createScaledBitmap can return when the size is unchanged.
        Bitmap blurred = RenderScriptBlur.blur(small, BLUR_RADIUS, small != photo, getContext());
        // If the blur returns null, the background stays as it was.
        if (blurred != null) {
            templateView.setCanvasBackground(blurred);
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void release() {
        hide();
        row.removeAllViews();
    }

    /** The picked picture, read from the file the media store gives for it, becomes the background. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other requests, cancelled picks and results without a URI.
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = null;
        // Asks the media store for the file path of the picked item; with no row or a null path,
        // the method ends here.
        try (Cursor cursor = getContext().getContentResolver().query(data.getData(),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass: it fills outWidth and outHeight without allocating pixels.
        decode(path, options);
        options.inJustDecodeBounds = false;
        // The integer ratio of the longer side to 1024: a 4000 × 3000 picture gives 3, and a
        // picture of 1024 or less gives 1. If the bounds pass failed, outWidth is 0 and the sample
        // size is 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / PICTURE_SIZE);
        Bitmap picture = decode(path, options);
        if (picture != null) {
            templateView.setCanvasBackground(picture);
        }
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
