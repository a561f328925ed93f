/*
 * Shows a small popup of edit actions for one collage cell, identified by position: rotate, two
 * flips, crop, delete and swap. The constructor sizes it, inflates the layout and wires each
 * button in bindViews. Rotate and flip go straight to TemplateView. Delete, swap and crop results
 * are routed through PhotoSelectView, so setPhotoSelectView must be called before those buttons
 * are used. Crop hands the cell's bitmap to CropFragment through the static BitmapCache.source,
 * then dismisses the popup.
 */
package com.miribex.potogrid.activity.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.photoselect.PhotoSelectView;

import org.cyvirix.lib.bitmap.BitmapCache;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class AdjustPopup extends PopupWindow {
    private Context context;
    /**
     * Only ever compared with zero; the crop fragment is added to R.id.fragment_layout whatever
     * its value.
     */
    private int fragmentLayoutId;

    private TemplateView templateView;
    /**
     * Index of the cell, used both in templateView.bitmapList and in PhotoSelectView's items.
     */
    private int position;

    private LinearLayout flipHView;
    private LinearLayout flipVView;
    private LinearLayout rotateView;
    private LinearLayout cropView;
    private LinearLayout deleteView;
    private LinearLayout swapView;
    /**
     * Not set by the constructor; delete, swap and the crop callback dereference it, so
     * setPhotoSelectView must run first.
     */
    private PhotoSelectView photoSelectView;
    /**
     * Kept so callers can read it through getPopupHeight, for example to place the popup above or
     * below an anchor.
     */
    private int popupHeight;

    public AdjustPopup(Context context, TemplateView templateView, int position) {
        super(context);
        this.context = context;
        this.templateView = templateView;
        this.position = position;
        popupHeight = ScreenUtil.dip2px(context, 195.0f);
        this.setWidth(ScreenUtil.dip2px(context, 95.0f));
        this.setHeight(popupHeight);
        this.setOutsideTouchable(true);
        // Focusable lets the popup take touches and be closed with the back key.
        this.setFocusable(true);
        // A non-null background is needed for outside touches to dismiss the popup on older
        // Android versions.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a null root, attachToRoot has no effect and the inflated layout itself is returned.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_adjuest_pop,null,true);
        this.setContentView(view);
        bindViews();
    }
    private void bindViews(){
        flipHView = getContentView().findViewById(R.id.ll_FlipH);
        flipVView = getContentView().findViewById(R.id.ll_FlipV);
        rotateView = getContentView().findViewById(R.id.ll_Ratate);
        deleteView = getContentView().findViewById(R.id.ll_delete);
        cropView = getContentView().findViewById(R.id.ll_crop);
        swapView = getContentView().findViewById(R.id.ll_swap);
        rotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateView.rotate(-90f);
            }
        });
        flipHView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Horizontal and vertical flips differ only in the value passed to flip: -180 here
                // and 0 for vertical.
                templateView.flip(-180f);
            }
        });
        flipVView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateView.flip(0.0f);
            }
        });
        cropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCropFragment();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the cell's item from PhotoSelectView only; the template is expected to
                // update from that view.
                photoSelectView.removeItem(position);
                if(isShowing()){
                    dismiss();
                }
            }
        });
        swapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arms a swap starting at this cell; the listener fires later with the two
                // indices, and mirrors them into PhotoSelectView so its order tracks the template.
                // The popup closes straight away, so the swap completes after it is gone.
                templateView.setSwap(position, new TemplateView.OnSwapListener() {
                    @Override
                    public void onSwap(int downIndex, int moveIndex) {
                            photoSelectView.setSwapSelectIndex(downIndex, moveIndex);
                    }
                });
                if(isShowing()){
                    dismiss();
                }
            }
        });
    }
    private void openCropFragment() {
        // Crop opens only when fragmentLayoutId is non-zero. It defaults to 0, so
        // setFragmentLayoutId must be called with a non-zero value first.
        if(fragmentLayoutId!=0) {
            // CropFragment reads this static field in onResume, so it must be set before the
            // fragment is added.
            BitmapCache.source = templateView.bitmapList.get(position);
            CropFragment cropFragment = new CropFragment();
            cropFragment.setCropListener(new CropFragment.CropListener() {
                @Override
                public void onCropped(Bitmap bitmap) {
                    // The cropped bitmap is written back through PhotoSelectView rather than into
                    // templateView.bitmapList.
                    photoSelectView.replaceBitmap(position,bitmap);
                }
            });
            // The context must be a FragmentActivity, or this cast throws ClassCastException.
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state; the fragment is then lost if that state is restored.
            ft.add(R.id.fragment_layout, cropFragment).commitAllowingStateLoss();
            if(isShowing()){
                dismiss();
            }
        }
    }

    public int getPopupHeight(){
        return popupHeight;
    }
    public void setFragmentLayoutId(int fragmentLayoutId){
        this.fragmentLayoutId = fragmentLayoutId;
    }
    public void setPhotoSelectView(PhotoSelectView photoSelectView){
        this.photoSelectView = photoSelectView;
    }
}
