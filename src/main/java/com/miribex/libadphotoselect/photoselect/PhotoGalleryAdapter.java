/*
 * Feeds the picker's GridView. getCount adds two fixed cells ahead of the photos, and getViewType
 * and getItem both shift positions by two, so position 2 is the first photo. getView makes every
 * cell a square as wide as the grid's column. It labels the two fixed cells and decodes photo
 * thumbnails from their file paths on the calling thread, with a sample size chosen from the image
 * bounds.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.potogrid.R;

import org.cyvirix.lib.service.ImageMediaItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker grid: the camera item, the gallery item, then the photos as square thumbnails.
 */
public class PhotoGalleryAdapter extends BaseAdapter {

    /** What a cell holds. AD is an ad item, which the ad stand-in never supplies. */
    public enum ViewType {
        CAMERA, GALLERY, PHOTO, AD
    }

    private final Context context;
    /**
     * Starts empty, so getCount is 2 before setPhotos. setPhotos keeps the caller's list itself.
     */
    private List<ImageMediaItem> photos = new ArrayList<ImageMediaItem>();

    public PhotoGalleryAdapter(Context context) {
        this.context = context;
    }

    public void setPhotos(List<ImageMediaItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public ViewType getViewType(int position) {
        return position == 0 ? ViewType.CAMERA : position == 1 ? ViewType.GALLERY : ViewType.PHOTO;
    }

    @Override
    public int getCount() {
        return photos.size() + 2;
    }

    /** The photo at the position; null for the camera and gallery items. */
    @Override
    public Object getItem(int position) {
        return position < 2 ? null : photos.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when the file can't be opened; the stream is closed either way.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int size = ((GridView) parent).getColumnWidth();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ps_item_photo, parent, false);
        }
        // Set on every call because a recycled view may carry another size. The height equals the
        // column width, which makes the cell square.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = view.findViewById(R.id.ps_iv_photo);
        TextView label = view.findViewById(R.id.ps_tv_label);
        ViewType type = getViewType(position);
        // Reset for every type because a recycled view may have shown the other kind of cell.
        label.setVisibility(type == ViewType.PHOTO ? View.GONE : View.VISIBLE);
        if (type == ViewType.CAMERA) {
            label.setText(R.string.ps_camera);
            image.setImageResource(R.drawable.img_camera);
        } else if (type == ViewType.GALLERY) {
            label.setText(R.string.ps_gallery);
            image.setImageDrawable(null);
        } else {
            // Decoded at the power-of-two fraction of its size that still covers the cell.
            String path = ((ImageMediaItem) getItem(position)).getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass fills only outWidth and outHeight.
            decode(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles while half of the current sampled short side still reaches the cell.
            // Example: for a 4000x3000 photo and a 360 cell, 3000/2, 3000/4 and 3000/8 give 1500,
            // 750 and 375, all at least 360, so the sample size becomes 8. Then 3000/16 gives 187
            // and stops the loop, leaving a 500x375 bitmap. A column width of 0 would make the
            // test always true, hence the size > 0 check.
            while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            image.setImageBitmap(decode(path, options));
        }
        return view;
    }
}
