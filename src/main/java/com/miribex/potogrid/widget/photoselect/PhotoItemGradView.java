/*
 * Decodes each photo's thumbnail on the calling thread and keeps it in a static cache keyed by
 * path and shared by all cells, so a cell shown again reuses it. The selection count is the state
 * passed to setSelectBgVisible; setSelectPic and setIsCanRemover both go through it, so the badge
 * and the remove control always follow count and canRemove. The remove control only reports to the
 * listener.
 */
package com.miribex.potogrid.widget.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.potogrid.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.service.ImageMediaItem;

/**
 * A square cell of the photo grid: the photo's thumbnail, a badge with how many times it is
 * chosen, and, while it is chosen and may be removed, a remove control.
 */
public class PhotoItemGradView extends FrameLayout {
    /** Thumbnails by path, shared by all cells. */
    private static final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(96);

    private final ImageView imageView;
    private final TextView countView;
    private final View removeView;
    /**
     * When unset or not yet measured, itemWidth sizes thumbnails instead.
     */
    private GridView gridView;
    private boolean canRemove;
    private int selectCount;
    private OnPhotoGradviewItemListener listener;

    public PhotoItemGradView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collage_photo_grid_item, this, true);
        imageView = findViewById(R.id.imgView);
        countView = findViewById(R.id.tv_select_count);
        removeView = findViewById(R.id.tv_remove);
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemove();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height too, so the cell is square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setOnPhotoGradviewItemListener(OnPhotoGradviewItemListener listener) {
        this.listener = listener;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /** Shows the item's thumbnail, decoded at about the grid's column width (else itemWidth). */
    public void setDataItem(ImageMediaItem item, int itemWidth, int itemHeight) {
        if (item.isCamera()) {
            // Camera item: nothing is decoded and the image view keeps what it showed.
            return;
        }
        Bitmap thumbnail = thumbnails.get(item.getPath());
        if (thumbnail == null) {
            int width = gridView != null && gridView.getColumnWidth() > 0 ? gridView.getColumnWidth() : itemWidth;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass only reads the size into options.
            decode(item.getPath(), options);
            options.inJustDecodeBounds = false;
            // Sample factor is the short side over the target: 4000 x 3000 at 270 asks for 3000 /
            // 270 = 11; the max(1, ...) guards keep it at least 1 and avoid dividing by zero.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, width));
            thumbnail = decode(item.getPath(), options);
            // Failed decodes are not cached, so they are tried again next time.
            if (thumbnail != null) {
                thumbnails.put(item.getPath(), thumbnail);
            }
        }
        imageView.setImageBitmap(thumbnail);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            // Unreadable files give null.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** How many times the photo is chosen; 0 when it is not. */
    public void setSelectBgVisible(int count) {
        selectCount = count;
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
        // The remove control needs both a count above 0 and canRemove.
        removeView.setVisibility(count > 0 && canRemove ? VISIBLE : GONE);
    }

    /** Marks the photo chosen once more. */
    public void setSelectPic() {
        setSelectBgVisible(selectCount + 1);
    }

    public void setIsCanRemover(boolean canRemove) {
        this.canRemove = canRemove;
        setSelectBgVisible(selectCount);
    }

    /** Lets go of the thumbnail. */
    public void release() {
        // Only detached, not recycled, since the bitmap may still be in the shared cache for other
        // cells.
        imageView.setImageBitmap(null);
    }

    public void clearCache() {
        // Empties the cache for every cell; bitmaps already shown stay in their views.
        thumbnails.evictAll();
    }

    public interface OnPhotoGradviewItemListener {
        void onRemove();
    }
}
