/*
 * Provides an editing bar by inflating its layout into itself and finding five clickable areas:
 * back, filter, rotate, horizontal flip and vertical flip. Each click is forwarded to the matching
 * OnSinglePhotoViewListener method. It also loads a background image from the app assets into the
 * top image view. Each click reads the listener at that moment, so setOnSinglePhotViewListener can
 * be called any time after construction; until then, clicks do nothing.
 */
package org.cyvirix.libcommoncollage.widget.single;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.libcommoncollage.R;

/**
 * 这个是选择背景后，进行编辑操作
 */
public class Common_Collage_SinglePhotoView extends RelativeLayout {

    private Bitmap bgBitmap;
    private ImageView bgImage;

    private View backLayout;
    private View filterLayout;
    private View rotateLayout;
    private View hFlipLayout;
    private View vFlipLayout;

    public Common_Collage_SinglePhotoView(Context context) {
        super(context);
        initView(context);
    }

    public Common_Collage_SinglePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflation must come first, with attachToRoot true, because every findViewById below searches
     * this view's own children.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_singlephoto, this, true);
        bgImage = this.findViewById(R.id.img_bg);
        backLayout = findViewById(R.id.ly_back);
        // The null check means a click that arrives before a listener is set is dropped rather
        // than throwing.
        backLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        filterLayout = findViewById(R.id.ly_filter);
        filterLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterClick();
                }
            }
        });
        rotateLayout = findViewById(R.id.ly_rotate);
        rotateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateClick();
                }
            }
        });
        hFlipLayout = findViewById(R.id.ly_hflip);
        hFlipLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHFlipClick();
                }
            }
        });
        vFlipLayout = findViewById(R.id.ly_vflip);
        vFlipLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVFlipClick();
                }
            }
        });
        // Clearing the image view before recycling keeps it from drawing a recycled bitmap; on
        // this constructor path bgBitmap is still null, so the recycle step is skipped.
        bgImage.setImageBitmap(null);
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgBitmap = null;
        // The loaded bitmap is kept in bgBitmap so the recycle step above has something to
        // release.
        bgBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), "photoselector/img_photoselector_common_top_bg.png", 4);
        bgImage.setImageBitmap(bgBitmap);

    }

    private OnSinglePhotoViewListener listener;

    /**
     * Each callback maps to one clickable area and takes no arguments, so an implementation must
     * hold its own reference to whatever it edits.
     */
    public interface OnSinglePhotoViewListener {
        //返回
        void onBackClick();

        //滤镜
        void onFilterClick();

        void onRotateClick();

        void onHFlipClick();

        void onVFlipClick();
    }

    /**
     * Replaces any previous listener; passing null turns all five click areas into no-ops.
     */
    public void setOnSinglePhotViewListener(OnSinglePhotoViewListener listener) {
        this.listener = listener;
    }
}
