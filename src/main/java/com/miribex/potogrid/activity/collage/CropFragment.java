/*
 * Crop screen for one bitmap passed in through BitmapCache. onResume loads BitmapCache.source into
 * CropImageView, or closes with a toast if it is missing or recycled. Bottom-bar items choose the
 * aspect ratio. Accept gives the cropped bitmap to the CropListener, stores a distinct live result
 * in BitmapCache.result and removes the fragment. onDestroy recycles the source bitmap only when
 * such a result was stored, then clears BitmapCache.result for the next use.
 */
package com.miribex.potogrid.activity.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.miribex.potogrid.R;
import com.miribex.potogrid.util.ToastUtil;
import com.miribex.potogrid.widget.crop.CropBottomBar;
import com.miribex.potogrid.widget.crop.CropImageView;

import org.cyvirix.lib.bitmap.BitmapCache;
import org.cyvirix.lib.resource.view.ResImageLayout;

public class CropFragment extends CollageBaseFragment implements ResImageLayout.ItemClickListener {
    private CropImageView cropImageView;
    private CropBottomBar bottomBar;

    /**
     * Points to the same bitmap as BitmapCache.source, so recycling it in onDestroy affects every
     * holder of that bitmap.
     */
    private Bitmap originalBitmap;
    private CropListener cropListener;

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(View parentView, int index, String res) {

        // Maps the bar index to a width/height ratio; any index outside 1 to 8 leaves the ratio
        // unchanged.
        switch (index) {
            case 1:
                // Casting to float before dividing keeps the fraction: 4000x3000 gives 1.333,
                // whereas integer division would give 1.
                cropImageView.setFloatRationWH((float) originalBitmap.getWidth() / originalBitmap.getHeight());
                break;
            case 2:
                // Same value onResume sets on each load, so this item restores the initial crop
                // mode.
                cropImageView.setFloatRationWH(0.0f);
                break;
            case 3:
                cropImageView.setFloatRationWH(1.0f);
                break;
            case 4:
                cropImageView.setFloatRationWH(4.0f / 3.0f);
                break;
            case 5:
                cropImageView.setFloatRationWH(3.0f / 4.0f);
                break;
            case 6:
                cropImageView.setFloatRationWH(16.0f / 9.0f);
                break;
            case 7:
                cropImageView.setFloatRationWH(9.0f / 16.0f);
                break;
            case 8:
                cropImageView.setFloatRationWH(0.618f);
                break;
        }
    }

    public interface CropListener {
        void onCropped(Bitmap bitmap);
    }

    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.activity_crop);
        cropImageView = (CropImageView) findView(R.id.img_display);

        bottomBar = (CropBottomBar) findView(R.id.crop_bottom_bar);
        // Shown here and hidden again in onDestroy.
        bottomBar.show();
        bottomBar.setItemClickListener(this);

        findView(R.id.overlayAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap resultBitmap = cropImageView.getCropImage();
                // The listener is called first, even when getCropImage returns null or the
                // original bitmap.
                if (cropListener != null) {
                    cropListener.onCropped(resultBitmap);
                }
                // Only a new, live bitmap becomes BitmapCache.result, and the view drops the
                // original. For example, if getCropImage returns the original itself, nothing is
                // stored and onDestroy will not recycle it.
                if (resultBitmap != originalBitmap && resultBitmap != null && !resultBitmap.isRecycled()) {
                    BitmapCache.result = resultBitmap;
                    cropImageView.setDrawable(null, 0, 0);
                }
                setResult(Activity.RESULT_OK, null);
                removeFragment();
            }
        });
        findView(R.id.overlayBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });
    }

    @Override
    protected void hideAdBanner() {
        // Assumes the crop layout contains ad_banner; findView returns null otherwise.
        findView(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-null result means Accept produced a different bitmap, so the source is recycled
        // unless it is that same result.
        if (BitmapCache.result != null) {
            if (originalBitmap != null && !originalBitmap.isRecycled() && originalBitmap != BitmapCache.result) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            BitmapCache.result = null;
        }
        if (bottomBar != null) {
            bottomBar.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a source changed while paused is picked up and the ratio
        // resets to 0.0f.
        originalBitmap = BitmapCache.source;
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            cropImageView.setDrawable(new BitmapDrawable(getResources(), originalBitmap), 0, 0);
            cropImageView.setFloatRationWH(0.0f);
        } else {
            removeFragment();
            ToastUtil.show(R.string.no_image);
        }
    }


}
