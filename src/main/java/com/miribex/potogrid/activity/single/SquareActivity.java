/*
 * Runs the single-photo editor. It loads the chosen image into a GPU-backed view and lets the user
 * layer scene presets, catalogue filters, crop, quarter turns, flips and six tone sliders over it.
 * It then renders the result off screen, either to save and share it or to hand it to the crop,
 * angle, mosaic and stretch screens through static BitmapHolder fields, whose results return
 * through onActivityResult. Every bottom panel is inflated into one shared container that slides
 * open and shut through two toggled animations, and a shared busy flag cleared by delayed handler
 * posts blocks double taps. Panels remember the filter they opened with so cancel can put it back.
 * Banner and interstitial ads load alongside, and the interstitial appears only when leaving
 * through the exit dialog.
 */
package com.miribex.potogrid.activity.single;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.miribex.potogrid.R;
import com.miribex.potogrid.activity.ShareActivity;
import com.miribex.potogrid.app.ConfigStore;
import com.miribex.potogrid.app.PotoGridApplication;
import com.miribex.potogrid.util.ConfigUtils;
import com.miribex.potogrid.util.DialogUtil;
import com.miribex.potogrid.util.LogUtil;
import com.miribex.potogrid.widget.DoubleDirSeekBar;
import com.miribex.potogrid.widget.filter2.filterbar.BottomToolsHeader;
import com.miribex.potogrid.widget.filterbar.SquareUILidowFilterView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cyvirix.instafilter.AdjustFilterUtil;
import org.cyvirix.instafilter.FilterFactory;
import org.cyvirix.instafilter.res.GPUFilterRes;
import org.cyvirix.lib.activity.BaseFragmentActivity;
import org.cyvirix.lib.activity.ProcessDialogFragment;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadListener;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.OnSaveListener;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.cyvirix.lib.filter.gpu.core.GPUImage;
import org.cyvirix.lib.filter.gpu.core.GPUImageRenderer;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.normal.GPUImageNoFilter;
import org.cyvirix.lib.filter.gpu.util.PixelBuffer;
import org.cyvirix.lib.filter.gpu.util.Rotation;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.screen.ScreenInfoUtil;
import org.cyvirix.lib.holder.BitmapHolder;

/**
 * Single image editing screen with scene, filter, edit and adjust panels.
 */
public class SquareActivity extends BaseFragmentActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        DoubleDirSeekBar.ProgressListener
{
    /**
     * Holds the edit panel inflated by the latest showEditPanel call; each opening of that panel
     * replaces it with a fresh inflation.
     */
    private View editView;
    /**
     * current bitmap
     */
    private Bitmap bitmap;

    /**
     * imageUri
     */
    private Uri imageUri;

    /**
     * gpuImageView
     */
    private GPUImageView gpuImageView;

    /**
     * Pixel height of the bottom panel, read from a dimension resource in onCreate; animateHeight
     * adds 40 dp to it to get the open height of btnGroupLayout.
     */
    private int bottomHeight;

    /**
     * handler
     */
    private Handler handler;

    /**
     * back dialog
     */
    private AlertDialog backDialog;

    /**
     * Built once by showRevertDialog and reused on later resets; onDestroy dismisses it together
     * with the loading and exit dialogs.
     */
    private AlertDialog revertDialog;

    /**
     * loading dialog
     */
    private AlertDialog loadingDialog;

    /**
     * expanded flag
     */
    private boolean expanded = false;

    /**
     * ad banner layout
     */
    private FrameLayout adBannerLayout;

    /**
     * Back and share targets in the title bar; both route to onClick, where they share the busy
     * debounce with the tool buttons.
     */
    private FrameLayout backLayout;
    private FrameLayout shareLayout;
    /**
     * Single container that every bottom panel is inflated into; each panel removes the previous
     * panel's views before adding its own, and the container's height is animated between zero and
     * the open height.
     */
    private FrameLayout btnGroupLayout;
    /**
     * Row of main tools that slides up by marginDp while a panel is open and back down when the
     * panel closes.
     */
    private LinearLayout editRelateLayout;

    /**
     * Opens the revert dialog; its click listener is attached in bindViews rather than with the
     * others in onCreate.
     */
    private ImageView resetButton;
    /**
     * Top-level tools; scene, filter, edit and adjust open a bottom panel, angle, mosaic and
     * stretch start other screens, and bindViews shrinks their top icons.
     */
    private RadioButton sceneButton;
    private RadioButton filterButton;
    private RadioButton editButton;
    private RadioButton viewAngleButton;
    private RadioButton adjustButton;
    private RadioButton mosaicButton;
    private RadioButton stretchButton;
    /**
     * Left hidden unless ConfigUtils reports the recommend feature as enabled, and only then
     * included in the icon resizing.
     */
    private RadioButton recommendButton;

    /**
     * Floating readout that names the slider being moved and shows its value; every change
     * restarts a three-second fade.
     */
    private LinearLayout dialogRoot;
    private TextView dialogTitle;
    private TextView dialogContent;

    /**
     * One pass-through filter instance reused wherever the image is shown without a look: first
     * load, revert, and results from the angle, mosaic and stretch screens.
     */
    private GPUImageNoFilter noFilter = new GPUImageNoFilter();

    /**
     * Filter strip shown by the filter panel; a header click releases it and sets this field back
     * to null.
     */
    private SquareUILidowFilterView filterView;

    /**
     * Position of the last chosen filter, passed to the next filter strip so it opens at the same
     * entry.
     */
    private int filterIndex = 0;

    /**
     * margin in dp used when sliding the edit layout
     */
    private int marginDp = 50;

    /**
     * filter restored after returning from the crop screen
     */
    private GPUImageFilter filterBackup;

    /**
     * Set by the interstitial listener when the ad loads and cleared when it is closed; the exit
     * dialog checks it together with the SDK's own isLoaded.
     */
    private boolean interstitialLoaded = false;
    /**
     * Created only when the random draw in loadInterstitialAd passes, so it stays null on most
     * launches with a low rate.
     */
    private InterstitialAd interstitialAd;

    /**
     * Returns a new bitmap mirrored top to bottom when isVertical is true and left to right
     * otherwise; source is only read, and the caller decides whether to recycle it.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean isVertical)
    {
        Matrix matrix = new Matrix();
        if (isVertical)
        {
            // Negating the y scale mirrors about the top edge; createBitmap shifts the transformed
            // rectangle back to the origin, so the output keeps the source's width and height.
            matrix.postScale(1, -1);
        }
        else
        {
            matrix.postScale(-1, 1);
        }
        // The final true turns on bilinear filtering while the matrix is applied.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * on activity result
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK is only logged, so image, filter, turn and flips
        // stay as they were.
        if (resultCode == Activity.RESULT_OK)
        {
            // Code 1 is the crop screen. A null or recycled BitmapHolder.resultBitmap leaves the
            // current image and uri as they were.
            if (requestCode == 1)
            {
                if (BitmapHolder.resultBitmap != null
                        && !BitmapHolder.resultBitmap.isRecycled())
                {
                    // Setting null first clears the view's image before the cropped bitmap is
                    // handed in.
                    gpuImageView.setImage(null);
                    gpuImageView.setImage(BitmapHolder.resultBitmap);
                    // filterBackup holds the filter that was on the view when crop was pressed, so
                    // the cropped image is shown with the same look.
                    if (filterBackup != null)
                    {
                        gpuImageView.setFilterNotRecycle(filterBackup);
                    }
                    gpuImageView.setBackgroundColor(getResources().getColor(R.color.bg));

                    // bitmap now refers to the same object as BitmapHolder.resultBitmap, so
                    // recycling it in onDestroy or revert also recycles the holder's bitmap.
                    bitmap = BitmapHolder.resultBitmap;
                    // The crop screen may return a file uri under result_path; it replaces
                    // imageUri only if that file exists, and revert later reloads from it.
                    Uri resultUri = data.getParcelableExtra("result_path");

                    if (resultUri != null)
                    {
                        if((new File(resultUri.getPath())).exists()) {
                            imageUri = resultUri;
                        }
                    }
                }
            } else if (requestCode == 2|| requestCode == 3|| requestCode == 4)
            {
                // Codes 2, 3 and 4 come from the angle, mosaic and stretch screens. These were
                // started with the rendered bitmap in BitmapHolder.srcBitmap, turn and flips baked
                // in. Here rotation returns to NORMAL, the flips and turn count to none and the
                // filter to noFilter.
                if (BitmapHolder.resultBitmap != null
                        && !BitmapHolder.resultBitmap.isRecycled())
                {
                    // bitmap and the shared BitmapHolder.resultBitmap become one object here as
                    // well, with the same recycling consequence as after a crop.
                    bitmap = BitmapHolder.resultBitmap;
                    gpuImageView.setRotate(Rotation.NORMAL);
                    rotateCount = 0;
                    gpuImageView.setFlipHorizontally(false);
                    gpuImageView.setFlipVertically(false);
                    gpuImageView.setImage(null);
                    gpuImageView.setImage(bitmap);

                    if(requestCode == 2) {
                        gpuImageView.setRotate(Rotation.NORMAL);
                    }
                    gpuImageView.setFilterNotRecycle(noFilter);
                    gpuImageView.setBackgroundColor(getResources().getColor(R.color.bg));

                    // A frame is requested after every reset so the next draw shows the returned
                    // bitmap with the pass-through filter and no turn or flips.
                    gpuImageView.requestRender();
                }
            }
        }
        else
        {
            // Cancelled results from any of the four screens end here without changing state.
            LogUtil.log("SquareActivity", "result code: "+resultCode);
        }

    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed()
    {
        // Back while the exit dialog shows closes it; back while the loading dialog shows does
        // nothing, so the screen cannot be left during a load or render.
        if(backDialog != null && backDialog.isShowing())
        {
            backDialog.dismiss();
        }
        else if(loadingDialog == null || !loadingDialog.isShowing())
        {
            showExitDialog();
        }
    }

    /**
     * onClick
     *
     * @param v view
     */
    @Override
    public void onClick(View v)
    {
        // Back, share, angle, mosaic and stretch set busy and clear it 1.5 seconds later, adjust
        // clears it after 0.3 seconds, while scene, filter and edit check busy inside their own
        // methods. Reset and recommend are not debounced. animateTranslation also clears busy when
        // a slide ends.
        switch (v.getId())
        {
            case R.id.editorBack:
                if(!busy)
                {
                    busy = true;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            busy = false;
                        }
                    }, 1500);

                    showExitDialog();
                }
                break;

            case R.id.editorShare:
                if(!busy)
                {
                    busy = true;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            busy = false;
                        }
                    }, 1500);
                    // saveImage renders on the UI thread and shows the loading dialog itself.
                    saveImage();
                }
                break;

            case R.id.iv_reset:
                showRevertDialog();
                break;

            case R.id.rb_scene:
                showScenePanel();
                break;

            case R.id.rb_filter:
                showFilterPanel();
                break;

            case R.id.rb_edit:
                showEditPanel();
                break;

            case R.id.rb_adjust:
                if(!busy)
                {
                    busy = true;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            busy = false;
                        }
                    }, 300);

                    showAdjustPanel();
                }
                break;

            case R.id.rb_view_angle:
                if(!busy)
                {
                    busy = true;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            busy = false;
                        }
                    }, 1500);

                    // The render is put off by 800 ms so the loading dialog can appear first; the
                    // dialog is dismissed at 1000 ms, after the angle screen has been started.
                    showLoading();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The render applies the current filter, turn and flips; it is handed
                            // over through BitmapHolder.srcBitmap, and the angle screen's answer
                            // comes back to onActivityResult under code 2.
                            Bitmap retBitmap = renderFilteredBitmap();
                            if(retBitmap == null || retBitmap.isRecycled())
                            {
                                LogUtil.log("SquareActivity", "adjust image is null ????????????");
                            }
                            else
                            {
                                // If the render fails, BitmapHolder.srcBitmap keeps whatever it
                                // held before and the screen is still started.
                                BitmapHolder.srcBitmap = retBitmap;
                            }
                            Intent intent = new Intent(SquareActivity.this, AngleAdjustActivity.class);
                            startActivityForResult(intent, 2);
                            overridePendingTransition(R.anim.tran_in,
                                    R.anim.tran_out);
                        }
                    }, 800);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtil.dismissDialog(loadingDialog);
                        }
                    }, 1000);
                }
                break;

            case R.id.rb_mosaic:
                if(!busy)
                {
                    busy = true;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            busy = false;
                        }
                    }, 1500);

                    showLoading();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Same hand-off as for the angle screen, but the mosaic screen also
                            // receives imageUri under srcPath and answers with code 3.
                            Bitmap retBitmap = renderFilteredBitmap();
                            if(retBitmap == null || retBitmap.isRecycled())
                            {
                                LogUtil.log("SquareActivity", "adjust image is null ????????????");
                            }
                            else
                            {
                                BitmapHolder.srcBitmap = retBitmap;
                            }
                            Intent intent = new Intent(SquareActivity.this, MosaicEditActivity.class);
                            intent.putExtra("srcPath", imageUri);
                            startActivityForResult(intent, 3);
                            overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                        }
                    }, 800);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtil.dismissDialog(loadingDialog);
                        }
                    }, 1000);
                }
                break;

            case R.id.rb_stretch:
                if(!busy)
                {
                    busy = true;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            busy = false;
                        }
                    }, 1500);

                    showLoading();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The stretch screen receives only BitmapHolder.srcBitmap and answers
                            // with code 4.
                            Bitmap retBitmap = renderFilteredBitmap();
                            if(retBitmap == null || retBitmap.isRecycled())
                            {
                                LogUtil.log("SquareActivity", "adjust image is null ????????????");
                            }
                            else
                            {
                                BitmapHolder.srcBitmap = retBitmap;
                            }
                            Intent intent = new Intent(SquareActivity.this, StretchLegsActivity.class);
                            startActivityForResult(intent, 4);
                            overridePendingTransition(R.anim.tran_in,
                                    R.anim.tran_out);
                        }
                    }, 800);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            DialogUtil.dismissDialog(loadingDialog);
                        }
                    }, 1000);
                }
                break;

            case R.id.rb_recommend:
                // An analytics event with value 1 is sent before ConfigUtils opens the
                // recommendation.
                Map<String, String> map = new HashMap<>();
                map.put("recommend", "makeup");
                MobclickAgent.onEventValue(this, "recommend", map, 1);
                ConfigUtils.openRecommend(this);
                break;
        }
    }

    /**
     * onCreate
     *
     * @param savedInstanceState state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The Material theme is set after super.onCreate but before setContentView, so the
        // inflated views pick it up; below Lollipop no theme is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        }
        setContentView(R.layout.activity_square);

        // The loading dialog is created and shown here, so the later showLoading calls toggle this
        // same instance.
        showLoading();

        // Created on the main thread during onCreate, so every postDelayed runnable in this class
        // runs on the UI thread.
        handler = new Handler();

        // Views must be bound before the listeners below are attached, since each call
        // dereferences a bound field.
        bindViews();

        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        sceneButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        viewAngleButton.setOnClickListener(this);
        adjustButton.setOnClickListener(this);
        mosaicButton.setOnClickListener(this);
        stretchButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Two launch forms are accepted: a Uri parcelable under SelectPicturePath, or, only when
        // that is absent, a uri string under uri.
        imageUri = intent.getParcelableExtra("SelectPicturePath");

        if(imageUri == null)
        {
            String uriStr = intent.getStringExtra("uri");
            if (uriStr != null) {
                Uri u = Uri.parse(uriStr);
                if (u != null) {
                    imageUri = u;
                }
            }
        }
        if(imageUri == null)
        {
            // With no uri the screen stays open with nothing loaded, and neither bottomHeight nor
            // the ads are set up.
            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
        }
        else
        {
            // targetWH is the screen width in pixels, such as 1080 on a 1080-wide screen, and is
            // the size requested from the loader.
            final int targetWH = ScreenInfoUtil.screenWidth(getApplicationContext());

            AsyncBitmapLoader.loadBitmap(this, imageUri, targetWH, new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap b) {
                    // A decoded bitmap becomes the view's image with the pass-through filter; a
                    // null or recycled one closes the screen.
                    if(b != null && !b.isRecycled()) {
                        bitmap = b;
                        gpuImageView.setImage(bitmap);
                        gpuImageView.setFilter(noFilter);
                        DialogUtil.dismissDialog(loadingDialog);
                    } else {
                        DialogUtil.dismissDialog(loadingDialog);
                        finish();
                    }
                }
            });

            // Read only on the path where an image is loading, because panels can only open once
            // there is something to edit.
            bottomHeight = (int) getResources().getDimension(R.dimen.square_bottom_controller_height);

            // The banner loads first; loadInterstitialAd may skip loading entirely depending on
            // the app-wide counter and the configured rate.
            initBannerAd();

            loadInterstitialAd();
        }
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // bitmap may be the same object as BitmapHolder.resultBitmap after another screen
        // answered, so this recycle also reaches that shared bitmap.
        if(bitmap != null)
        {
            if(!bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            bitmap = null;
        }

        // Each dialog is dismissed through DialogUtil, which is also called on dialogs that were
        // never built.
        DialogUtil.dismissDialog(loadingDialog);
        DialogUtil.dismissDialog(backDialog);
        DialogUtil.dismissDialog(revertDialog);
    }

    /**
     * onKeyDown
     *
     * @param keyCode key code
     * @param event   key event
     * @return always false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is acted on, by routing it to onBackPressed; false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
        }
        return false;
    }

    /**
     * onPause
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * progress changed on one of the adjust seek bars
     *
     * @param seekbar  seek bar
     * @param progress progress
     * @param fromUser fromUser
     */
    @Override
    public void onProgressChanged2(DoubleDirSeekBar seekbar, int progress, boolean fromUser)
    {
        // Only user drags change the image; progress set from code is ignored.
        if (fromUser)
        {
            // Marks that the adjust panel has been changed; its ok and cancel buttons clear the
            // mark.
            adjusting = true;
            LogUtil.log("SquareActivity", "seek bar progress: "+progress);
            // Each slider is read around center, 50; readouts use two-decimal HALF_UP division,
            // and String.valueOf drops trailing zeros, so 1.50 shows as 1.5.
            BigDecimal p = (new BigDecimal(progress));
            // The readout is made visible here, and the fade at the end of this method restarts
            // from full opacity.
            dialogRoot.setVisibility(View.VISIBLE);
            switch (seekbar.getId())
            {
                case R.id.seekbar_saturation:
                {
                    // Saturation shows progress times 2 over 100: 75 gives 1.5, 50 gives 1.0 and 0
                    // gives 0.0.
                    double val = p.multiply(new BigDecimal(2))
                            .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.saturation);
                    dialogContent.setText(String.valueOf(val));
                    applySaturation(progress);
                    break;
                }

                case R.id.seekbar_cold_warm:
                {
                    // Cold-warm shows distance from 50 over 50: 75 gives 0.5 and 25 gives -0.5.
                    double val = p.subtract(center).divide(center, 2, RoundingMode.HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.cooling_and_heating_degree);
                    dialogContent.setText(String.valueOf(val));
                    applyWhiteBalance(progress);
                    break;
                }

                case R.id.seekbar_definition:
                {
                    // Definition shows distance from 50 over 100: 75 gives 0.25 and 0 gives -0.5.
                    double val = p.subtract(center)
                            .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.definition);
                    dialogContent.setText(String.valueOf(val));
                    applySharpness(progress);
                    break;
                }

                case R.id.seekbar_exposure:
                {
                    // Exposure uses the cold-warm scale: 90 gives 40 over 50, 0.8.
                    double val = p.subtract(center).divide(center, 2, RoundingMode.HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.exposure);
                    dialogContent.setText(String.valueOf(val));
                    applyExposure(progress);
                    break;
                }

                case R.id.seekbar_light:
                {
                    // Brightness shows distance from 50 over 250: 75 gives 0.1 and 0 gives -0.2.
                    double val = p.subtract(center)
                            .divide(new BigDecimal(250), 2, RoundingMode.HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.brightness);
                    dialogContent.setText(String.valueOf(val));
                    applyBrightness(progress);
                    break;
                }

                case R.id.seekbar_contrast:
                {
                    // Contrast shows distance from 50 times 8 over 500: 75 gives 200 over 500,
                    // 0.4, and 0 gives -0.8.
                    double val = p.subtract(center).multiply(new BigDecimal(8))
                            .divide(new BigDecimal(500), 2, RoundingMode.HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.contrast_ratio);
                    dialogContent.setText(String.valueOf(val));
                    applyContrast(progress);
                    break;
                }
            }
            // Each change starts a fresh three-second fade from alpha 1, so the readout reappears
            // on every move and fades after the last one.
            ObjectAnimator.ofFloat(dialogRoot, "alpha", 1, 0).setDuration(3000).start();
        }
    }

    /**
     * onProgressChanged
     *
     * @param seekbar  seek bar
     * @param progress progress
     * @param fromUser fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress,
                                  boolean fromUser)
    {
        // Plain SeekBar variant with the same readout scales in a different case order; here the
        // readout is shown by onStartTrackingTouch and faded by onStopTrackingTouch rather than on
        // every change.
        if (fromUser)
        {
            adjusting = true;
            LogUtil.log("SquareActivity", "seek bar progress: "+progress);
            BigDecimal p = (new BigDecimal(progress));
            switch (seekbar.getId())
            {
                case R.id.seekbar_exposure:
                    // val is declared in the first case and reused by the later ones, since all
                    // cases of a switch share one scope.
                    double val = p.subtract(center).divide(center, 2,
                            BigDecimal.ROUND_HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.exposure);
                    dialogContent.setText(String.valueOf(val));
                    applyExposure(progress);
                    break;

                case R.id.seekbar_light:
                    val = p.subtract(center).divide(new BigDecimal(250), 2,
                            BigDecimal.ROUND_HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.brightness);
                    dialogContent.setText(String.valueOf(val));
                    applyBrightness(progress);
                    break;

                case R.id.seekbar_contrast:
                    val = p.subtract(center).multiply(new BigDecimal(8))
                            .divide(new BigDecimal(500), 2,
                                    BigDecimal.ROUND_HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.contrast_ratio);
                    dialogContent.setText(String.valueOf(val));
                    applyContrast(progress);
                    break;

                case R.id.seekbar_saturation:
                    val = p.multiply(new BigDecimal(2))
                            .divide(new BigDecimal(100), 2,
                                    BigDecimal.ROUND_HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.saturation);
                    dialogContent.setText(String.valueOf(val));
                    applySaturation(progress);
                    break;

                case R.id.seekbar_cold_warm:
                    val = p.subtract(center)
                            .divide(center, 2, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    dialogTitle.setText(R.string.cooling_and_heating_degree);
                    dialogContent.setText(String.valueOf(val));
                    applyWhiteBalance(progress);
                    break;

                case R.id.seekbar_definition:
                    val = p.subtract(center)
                            .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    dialogTitle.setText(R.string.definition);
                    dialogContent.setText(String.valueOf(val));
                    applySharpness(progress);
                    break;

            }
        }

    }

    /**
     * onResume
     */
    @Override
    protected void onResume ()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * onStartTrackingTouch
     *
     * @param seekbar seek bar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
        // Only visibility is set; alpha left at 0 by an earlier fade is not reset here.
        dialogRoot.setVisibility(View.VISIBLE);
    }

    /**
     * onStopTrackingTouch
     *
     * @param seekbar seek bar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
        // Fades the readout over three seconds once the finger lifts.
        ObjectAnimator.ofFloat(dialogRoot, "alpha", 1, 0).setDuration(3000).start();
    }

    private void bindViews ()
    {
        adBannerLayout = findViewById(R.id.ad_banner);
        gpuImageView = findViewById(R.id.content_img);

        backLayout = findViewById(R.id.editorBack);
        shareLayout = findViewById(R.id.editorShare);

        btnGroupLayout = findViewById(R.id.scene_btnGroup);

        editRelateLayout = findViewById(R.id.edit_relate);

        sceneButton = findViewById(R.id.rb_scene);
        filterButton = findViewById(R.id.rb_filter);
        editButton = findViewById(R.id.rb_edit);
        viewAngleButton = findViewById(R.id.rb_view_angle);
        adjustButton = findViewById(R.id.rb_adjust);
        mosaicButton = findViewById(R.id.rb_mosaic);
        stretchButton = findViewById(R.id.rb_stretch);
        recommendButton = findViewById(R.id.rb_recommend);
        // Hidden first, then shown only if ConfigUtils allows it, so the icon loop below knows
        // whether to include it.
        recommendButton.setVisibility(View.GONE);
        if(ConfigUtils.isRecommendEnabled(this)) {
            recommendButton.setVisibility(View.VISIBLE);
        }

        dialogRoot = findViewById(R.id.ll_dialog_root);
        dialogTitle = findViewById(R.id.tv_dialog_title);
        dialogContent = findViewById(R.id.tv_dialog_content);

        resetButton = findViewById(R.id.iv_reset);
        resetButton.setOnClickListener(this);

        gpuImageView.setBackgroundColor(getResources().getColor(R.color.bg));

        // Collects the toolbar buttons whose top icons are resized; recommend joins only while
        // visible.
        List<RadioButton> buttons = new ArrayList<>();
        buttons.add(sceneButton);
        buttons.add(filterButton);
        buttons.add(editButton);
        buttons.add(viewAngleButton);
        buttons.add(adjustButton);
        buttons.add(mosaicButton);
        buttons.add(stretchButton);
        if(recommendButton.getVisibility() == View.VISIBLE) {
            buttons.add(recommendButton);
        }
        for(RadioButton button : buttons) {
            Drawable[] drawables = button.getCompoundDrawables();
            // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top
            // icon, which every listed button must have. Its bounds become two thirds of its
            // minimum size, such as 90 by 90 to 60 by 60, and setCompoundDrawables uses those
            // bounds as given.
            Rect rect = new Rect(0, 0, (int)(drawables[1].getMinimumWidth() / 1.5f), (int)(drawables[1].getMinimumHeight() / 1.5f));
            drawables[1].setBounds(rect);
            button.setCompoundDrawables(null, drawables[1], null, null);
        }
        buttons.clear();
    }

    /**
     * save image
     */
    private void saveImage()
    {
        // The loading dialog is hidden at this point, so this call shows it; it is dismissed on
        // render failure, in onSaveFail, or 800 ms after onSaveDone.
        showLoading();
        // The render applies the current filter, turn and flips to the full-size image.
        final Bitmap retBitmap = renderFilteredBitmap();
        if(retBitmap == null || retBitmap.isRecycled())
        {
            DialogUtil.dismissDialog(loadingDialog);
            Toast.makeText(this, "get bitmap failed, please retry later!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Saved as JPEG into the directory chosen by SaveDIR.PICTURESAPPDIR; the listener is
        // called back with the outcome.
        BitmapSaver.saveBitmap(this, retBitmap, SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new OnSaveListener() {
            @Override
            public void onSaveFail(Exception e) {
                DialogUtil.dismissDialog(loadingDialog);
                LogUtil.log("SquareActivity", "save image exception: "+e.getMessage());
            }

            @Override
            public void onSaveDone(String path, final Uri uri) {
                LogUtil.log("SquareActivity", "save success, path: "+path+", uri: "+uri.getPath());
                // After 800 ms the loading dialog closes and ShareActivity starts with the saved
                // uri as a string extra under uri.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.dismissDialog(loadingDialog);
                        Intent shareIntent = new Intent(SquareActivity.this, ShareActivity.class);
                        shareIntent.putExtra("uri", uri.toString());
                        startActivity(shareIntent);
                        overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                    }
                }, 800);
            }
        });
    }

    private void showExitDialog()
    {
        // Built on first use and reused afterwards; its OK button leaves the screen, with an
        // interstitial first when one is ready.
        if (backDialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_back, null);
            builder.setView(view);
            backDialog = builder.create();

            view.findViewById(R.id.tv_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            backDialog.dismiss();
                        }
                    });
            view.findViewById(R.id.tv_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            backDialog.dismiss();

                            // Three checks must pass: the loaded flag set by the listener, the ad
                            // object created at all, and the SDK's own isLoaded.
                            if (interstitialLoaded && interstitialAd != null
                                    && interstitialAd.isLoaded()) {
                                // A progress dialog shows for one second, then the ad appears, the
                                // app-wide shown counter grows, which caps later loads in
                                // loadInterstitialAd, and the screen finishes.
                                showProcessDialog();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProcessDialog();
                                        interstitialAd.show();
                                        PotoGridApplication.interstitialsShown++;
                                        finish();
                                    }
                                }, 1000);
                            } else {
                                finish();
                            }
                        }
                    });
        }
        backDialog.show();
    }

    private void showRevertDialog()
    {
        // Reuses the exit dialog layout; its title is replaced with the revert string further
        // down.
        if (revertDialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_back, null);
            builder.setView(view);
            view.findViewById(R.id.tv_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            revertDialog.dismiss();
                        }
                    });
            view.findViewById(R.id.tv_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Revert recycles the current bitmap and decodes imageUri again at
                            // screen width with the pass-through filter; after a crop imageUri may
                            // point at the crop's file. If bitmap is already null, nothing is
                            // reloaded and the dialog just closes.
                            if(bitmap != null)
                            {
                                if(!bitmap.isRecycled())
                                {
                                    bitmap.recycle();
                                }
                                bitmap = null;

                                final int targetWH = ScreenInfoUtil.screenWidth(getApplicationContext());

                                AsyncBitmapLoader.loadBitmap(SquareActivity.this, imageUri, targetWH, new OnBitmapLoadListener() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap b) {
                                        if(b != null && !b.isRecycled()) {
                                            bitmap = b;
                                            gpuImageView.setFilter(noFilter);
                                            gpuImageView.setImage(bitmap);
                                            DialogUtil.dismissDialog(loadingDialog);
                                        } else {
                                            // A failed reload closes the screen, since the old
                                            // bitmap is already recycled.
                                            DialogUtil.dismissDialog(loadingDialog);
                                            finish();
                                        }
                                    }
                                });
                            }
                            revertDialog.dismiss();
                        }
                    });
            ((TextView)view.findViewById(R.id.tv_title)).setText(R.string.revert);
            revertDialog = builder.create();
        }
        revertDialog.show();
    }

    /**
     * show loading dialog, or toggle it when it already exists
     */
    private void showLoading()
    {
        // The first call builds the dialog with a looping GIF and shows it; later calls toggle it,
        // so callers must only call it while it is hidden.
        if(loadingDialog == null)
        {
            loadingDialog = new AlertDialog.Builder(this, R.style.Dialog_loading).create();

            View view = View.inflate(this, R.layout.dialog_loading, null);
            GifView gifView = view.findViewById(R.id.gif_loading);
            gifView.setGifImage(R.drawable.loading);
            // The GIF is 50 dp square, such as 150 px at density 3.
            int size = ScreenInfoUtil.dip2px(getApplicationContext(), 50.0f);
            gifView.setShowDimension(size, size);

            loadingDialog.setView(view);
            loadingDialog.show();

        }
        else
        {
            if(loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            else
            {
                loadingDialog.show();
            }
        }

    }

    /**
     * @param view animate view
     */
    private void animateHeight(final View view, int height)
    {
        // The direction flips on every call, so opening and closing calls must alternate for the
        // panel to end up open or closed as intended.
        expanded = !expanded;
        final ValueAnimator valueAnimator;
        if (expanded)
        {
            // Open height is height plus 40 dp: with height 300 px at density 2 this is 300 plus
            // 80, 380 px.
            valueAnimator = ValueAnimator.ofInt(0, height + ScreenInfoUtil.dip2px(getApplicationContext(), 40));
        }
        else
        {
            valueAnimator = ValueAnimator.ofInt(height + ScreenInfoUtil.dip2px(getApplicationContext(), 40), 0);
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();

                // The animated view must carry FrameLayout params, or this cast throws on the
                // first frame.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.height = val;
                view.setLayoutParams(params);

                //update layout
                view.requestLayout();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Shared debounce for tool taps; set on a tap and cleared either by a delayed handler post or
     * by the end of animateTranslation's slide.
     */
    boolean busy = false;

    /**
     * show scene panel
     */
    private void showScenePanel()
    {
        if(!busy) {
            busy = true;

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    busy = false;
                }
            }, 300);

            // Saved so cancel can restore it; it also becomes carriedOver's reference filter until
            // the next panel opens.
            originalFilter = gpuImageView.getFilter();

            View sceneView = LayoutInflater.from(this).inflate(R.layout.scene_btngroup, btnGroupLayout, false);
            ((RadioGroup)sceneView.findViewById(R.id.rg_scene)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId)
                    {
                        case R.id.rb_indoor:
                            // Each choice builds a fresh scene filter from FilterFactory and sets
                            // it on the view; only the latest choice is kept.
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_DARKEN));
                            break;
                        case R.id.rb_cloudy:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_CLOUDY));
                            break;
                        case R.id.rb_backlight:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_BACKLIT));
                            break;
                        case R.id.rb_flash:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_FLASH));
                            break;
                        case R.id.rb_scenery:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_LANDSCAPE));
                            break;
                        case R.id.rb_night:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_NIGHT));
                            break;
                        case R.id.rb_sundown:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_SUNSET));
                            break;
                        case R.id.rb_food:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_FOOD));
                            break;
                        case R.id.rb_bench:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_SANDSNOW));
                            break;
                        case R.id.rb_lighting:
                            gpuImageView.setFilterNotRecycle(FilterFactory.createFilter(SquareActivity.this, GPUFilterType.SCENE_F_FLUORESCENT));
                            break;
                    }
                }
            });

            RadioButton indoorButton = sceneView.findViewById(R.id.rb_indoor);
            RadioButton cloudyButton = sceneView.findViewById(R.id.rb_cloudy);
            RadioButton backlightButton = sceneView.findViewById(R.id.rb_backlight);
            RadioButton flashButton = sceneView.findViewById(R.id.rb_flash);
            RadioButton sceneryButton = sceneView.findViewById(R.id.rb_scenery);
            RadioButton nightButton = sceneView.findViewById(R.id.rb_night);
            RadioButton sundownButton = sceneView.findViewById(R.id.rb_sundown);
            RadioButton foodButton = sceneView.findViewById(R.id.rb_food);
            RadioButton benchButton = sceneView.findViewById(R.id.rb_bench);
            RadioButton lightingButton = sceneView.findViewById(R.id.rb_lighting);

            List<RadioButton> buttons = new ArrayList<>();
            buttons.add(indoorButton);
            buttons.add(cloudyButton);
            buttons.add(backlightButton);
            buttons.add(flashButton);
            buttons.add(sceneryButton);
            buttons.add(nightButton);
            buttons.add(sundownButton);
            buttons.add(foodButton);
            buttons.add(benchButton);
            buttons.add(lightingButton);

            for(RadioButton button : buttons) {
                Drawable[] drawables = button.getCompoundDrawables();
                // Panel icons are halved, such as 80 by 80 to 40 by 40, and index 1 again is the
                // required top icon.
                Rect rect = new Rect(0, 0, (int)(drawables[1].getMinimumWidth() / 2.0f), (int)(drawables[1].getMinimumHeight() / 2.0f));
                drawables[1].setBounds(rect);
                button.setCompoundDrawables(null, drawables[1], null, null);
            }
            buttons.clear();

            sceneView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // OK keeps the chosen scene filter and closes the panel with the same two
                    // toggled animations that opened it.
                    animateHeight(btnGroupLayout, bottomHeight);
                    animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(SquareActivity.this, marginDp));
                }
            });

            sceneView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel puts the saved filter back only if a scene was chosen since the panel
                    // opened.
                    if(originalFilter != gpuImageView.getFilter())
                        gpuImageView.setFilterNotRecycle(originalFilter);

                    animateHeight(btnGroupLayout, bottomHeight);
                    animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(SquareActivity.this, marginDp));
                }
            });

            // Any earlier panel's views are removed so the container holds only this one.
            btnGroupLayout.removeAllViews();
            btnGroupLayout.addView(sceneView);

            // Opening call of the toggled pair; the matching closing call comes from ok or cancel.
            animateHeight(btnGroupLayout, bottomHeight);
            animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(this, marginDp));
        }
    }

    /**
     * show edit panel
     */
    private void showEditPanel()
    {
        if (!busy) {
            busy = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    busy = false;
                }
            }, 300);

            editView = LayoutInflater.from(this).inflate(R.layout.edit_btngroup, btnGroupLayout, false);

            editView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Cancel returns the view to NORMAL rotation with both flips off, and the
                    // turn count with it.
                    rotateCount = 0;
                    gpuImageView.setRotate(Rotation.NORMAL);
                    gpuImageView.setFlipVertically(false);
                    gpuImageView.setFlipHorizontally(false);

                    gpuImageView.requestRender();

                    animateHeight(btnGroupLayout, bottomHeight);
                    animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(SquareActivity.this, marginDp));
                }
            });


            editView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    animateHeight(btnGroupLayout, bottomHeight);
                    animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(SquareActivity.this, marginDp));
                }

            });

            RadioButton cropButton = editView.findViewById(R.id.rb_crop);
            RadioButton rotateRightButton = editView.findViewById(R.id.rb_r_rotate);
            RadioButton rotateLeftButton = editView.findViewById(R.id.rb_l_rotate);
            RadioButton flipHButton = editView.findViewById(R.id.rb_h_flip);
            RadioButton flipVButton = editView.findViewById(R.id.rb_v_flip);

            List<RadioButton> buttons = new ArrayList<>();
            buttons.add(cropButton);
            buttons.add(rotateRightButton);
            buttons.add(rotateLeftButton);
            buttons.add(flipHButton);
            buttons.add(flipVButton);

            for(RadioButton button : buttons) {
                Drawable[] drawables = button.getCompoundDrawables();
                Rect rect = new Rect(0, 0, (int)(drawables[1].getMinimumWidth() / 2.0f), (int)(drawables[1].getMinimumHeight() / 2.0f));
                drawables[1].setBounds(rect);
                button.setCompoundDrawables(null, drawables[1], null, null);
            }
            buttons.clear();

            cropButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The current filter is saved so the crop result can be shown with the same
                    // look.
                    filterBackup = gpuImageView.getFilter();
                    // The crop screen receives this render, with filter, turn and flips applied,
                    // through BitmapHolder.srcBitmap, plus imageUri, and answers with code 1.
                    Bitmap retBitmap = renderFilteredBitmap();
                    if(retBitmap == null || retBitmap.isRecycled())
                    {
                        LogUtil.log("SquareActivity", "adjust image is null ????????????");
                    }
                    else
                    {
                        BitmapHolder.srcBitmap = retBitmap;
                    }
                    Intent intent = new Intent(SquareActivity.this, CutEditActivity.class);
                    intent.putExtra("SelectPicturePath", imageUri);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.tran_in,
                            R.anim.tran_out);
                }
            });
            rotateRightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each press adds a quarter turn; the count is unbounded and only its value
                    // modulo 4 matters, so 5 presses give 1, ROTATION_90.
                    rotateCount++;

                    Rotation currentRotate = Rotation.NORMAL;
                    // wrap negative counts into 0..3 so both directions stay consistent
                    switch (((rotateCount % 4) + 4) % 4) {
                        case 0:
                            currentRotate = Rotation.NORMAL;
                            break;
                        case 1:
                            currentRotate = Rotation.ROTATION_90;
                            break;
                        case 2:
                            currentRotate = Rotation.ROTATION_180;
                            break;
                        case 3:
                            currentRotate = Rotation.ROTATION_270;
                            break;
                    }

                    // The view is set to the absolute turn for the count, not turned relative to
                    // its current state.
                    gpuImageView.setRotation(currentRotate, false, false);

                    gpuImageView.requestRender();

                }
            });
            rotateLeftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Left presses subtract; one left press from zero gives -1, which wraps to 3,
                    // ROTATION_270.
                    rotateCount--;

                    Rotation currentRotate = Rotation.NORMAL;
                    // wrap negative counts into 0..3 so both directions stay consistent
                    switch (((rotateCount % 4) + 4) % 4) {
                        case 0:
                            currentRotate = Rotation.NORMAL;
                            break;
                        case 1:
                            currentRotate = Rotation.ROTATION_90;
                            break;
                        case 2:
                            currentRotate = Rotation.ROTATION_180;
                            break;
                        case 3:
                            currentRotate = Rotation.ROTATION_270;
                            break;
                    }

                    gpuImageView.setRotation(currentRotate, false, false);

                    gpuImageView.requestRender();

                }
            });
            flipHButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles relative to the view's current flip, so two presses cancel out;
                    // renderFilteredBitmap reads the same flags.
                    gpuImageView.setFlipHorizontally(!gpuImageView.getFlipHorizontally());
                    gpuImageView.requestRender();
                }
            });
            flipVButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gpuImageView.setFlipVertically(!gpuImageView.getFlipVertically());
                    gpuImageView.requestRender();
                }
            });

            // The edit panel replaces whatever panel the container held.
            btnGroupLayout.removeAllViews();
            btnGroupLayout.addView(editView);

            animateHeight(btnGroupLayout, bottomHeight);
            animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(this, marginDp));
        }
    }

    /**
     * Quarter turns since the last reset, positive for right presses; edit cancel and results from
     * the angle, mosaic and stretch screens set it back to zero.
     */
    public int rotateCount = 0;

    /**
     * Filter on the view when the current panel opened; each panel's cancel restores it, and
     * carriedOver compares slider targets against it.
     */
    private GPUImageFilter originalFilter;
    /**
     * Group built by showAdjustPanel for the current session; the apply methods append new
     * adjustment filters to it.
     */
    private GPUImageFilterGroup filterGroup;
    /**
     * Set by slider moves and cleared by the adjust panel's ok and cancel.
     */
    private boolean adjusting = false;
    /**
     * Direction state for animateTranslation, toggled on every call just like expanded in
     * animateHeight.
     */
    private boolean translationExpanded = false;

    /**
     * show adjust panel
     */
    private void showAdjustPanel()
    {
        // This method does not check busy; onClick does before calling it.
        originalFilter = gpuImageView.getFilter();
        // The new group holds the current filter, or the members of the current group so they stay
        // at one level; a group of two filters yields a new group of those same two plus the
        // brightness filter below.
        filterGroup = new GPUImageFilterGroup(new LinkedList<GPUImageFilter>());
        if(!(originalFilter instanceof GPUImageFilterGroup))
        {
            filterGroup.addFilter(originalFilter);
        }
        else
        {
            filterGroup.getFilters().addAll(((GPUImageFilterGroup)originalFilter).getFilters());
        }
        // This brightness filter starts at 0 and is new in the session, so applyBrightness updates
        // it in place rather than appending another.
        filterGroup.addFilter(new GPUImageBrightnessFilter(0));
        filterGroup.setUseImageOnDraw(true);
        gpuImageView.setFilterNotRecycle(filterGroup);

        View adjustView = LayoutInflater.from(this).inflate(R.layout.adjust_btngroup, btnGroupLayout, false);
        adjustView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adjusting = false;
                // Cancel restores the starting filter, and the slider members added to filterGroup
                // go with the discarded group.
                gpuImageView.setFilterNotRecycle(originalFilter);

                animateHeight(btnGroupLayout, bottomHeight);
                animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(SquareActivity.this, marginDp));

            }
        });
        adjustView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK keeps the group, with every slider filter, as the view's filter, so the next
                // panel to open records that group as its starting filter.
                if(adjusting)
                {
                    adjusting = false;
                }
                animateHeight(btnGroupLayout, bottomHeight);
                animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(SquareActivity.this, marginDp));
            }
        });

        final View lightLayout = adjustView.findViewById(R.id.layout_light);
        final View colorLayout = adjustView.findViewById(R.id.layout_color);
        final View definitionLayout = adjustView.findViewById(R.id.layout_definition);
        final ImageView lightIcon = adjustView.findViewById(R.id.tv_adjust_light);
        final ImageView colorIcon = adjustView.findViewById(R.id.tv_adjust_color);
        final ImageView definitionIcon = adjustView.findViewById(R.id.tv_adjust_definition);
        final DoubleDirSeekBar exposureSeek = adjustView.findViewById(R.id.seekbar_exposure);
        // Each DoubleDirSeekBar reports to onProgressChanged2 of this activity.
        exposureSeek.setOnProgressChangedListener(this);
        final DoubleDirSeekBar lightSeek = adjustView.findViewById(R.id.seekbar_light);
        lightSeek.setOnProgressChangedListener(this);
        final DoubleDirSeekBar contrastSeek = adjustView.findViewById(R.id.seekbar_contrast);
        contrastSeek.setOnProgressChangedListener(this);
        final DoubleDirSeekBar saturationSeek = adjustView.findViewById(R.id.seekbar_saturation);
        saturationSeek.setOnProgressChangedListener(this);
        final DoubleDirSeekBar coldSeek = adjustView.findViewById(R.id.seekbar_cold_warm);
        coldSeek.setOnProgressChangedListener(this);
        final DoubleDirSeekBar definitionSeek = adjustView.findViewById(R.id.seekbar_definition);
        definitionSeek.setOnProgressChangedListener(this);

        // The three icons act as tabs: one layout is shown, the other two are gone, and only the
        // selected icon uses its pressed image.
        lightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                definitionLayout.setVisibility(View.GONE);
                lightIcon.setImageResource(R.drawable.light_press);
                colorIcon.setImageResource(R.drawable.color_normal);
                definitionIcon.setImageResource(R.drawable.clarity_normal);
            }
        });

        colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                definitionLayout.setVisibility(View.GONE);
                lightIcon.setImageResource(R.drawable.light_normal);
                colorIcon.setImageResource(R.drawable.color_press);
                definitionIcon.setImageResource(R.drawable.clarity_normal);
            }
        });

        definitionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                definitionLayout.setVisibility(View.VISIBLE);
                lightIcon.setImageResource(R.drawable.light_normal);
                colorIcon.setImageResource(R.drawable.color_normal);
                definitionIcon.setImageResource(R.drawable.clarity_press);
            }
        });

        // The adjust panel replaces the container's contents and opens with the same toggled pair
        // as the other panels.
        btnGroupLayout.removeAllViews();
        btnGroupLayout.addView(adjustView);
        animateHeight(btnGroupLayout, bottomHeight);
        animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(this, marginDp));

    }

    private void animateTranslation(final View view, int value)
    {
        // Opening moves the view up by value pixels from wherever it is and closing moves it back
        // down; with 50 dp at density 3 that is 150 px each way.
        translationExpanded = !translationExpanded;
        final ObjectAnimator animator;
        if(translationExpanded)
        {
            animator = ObjectAnimator.ofFloat(view, "translationY",
                    view.getTranslationY(),
                    view.getTranslationY() - value);
        }
        else
        {
            animator = ObjectAnimator.ofFloat(view, "translationY",
                    view.getTranslationY(),
                    view.getTranslationY() + value);
        }
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The slide's end also releases busy, sometimes before the handler's delayed reset
                // does.
                busy = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * show filter panel
     */
    private void showFilterPanel()
    {
        if(!busy)
        {
            busy = true;

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    busy = false;
                }
            }, 300);

            // Saved so the cancel header can restore it.
            originalFilter = gpuImageView.getFilter();

            View filterBarView = LayoutInflater.from(this).inflate(R.layout.filter_btngroup, btnGroupLayout, false);
            // A new strip is built on each opening, starting at the last chosen position.
            filterView = new SquareUILidowFilterView(this, filterIndex);

            SquareUILidowFilterView.FilterToolListener filterToolBarListener = new SquareUILidowFilterView.FilterToolListener(){

                @Override
                public void onHeaderClick(BottomToolsHeader.ClickType type) {
                    // The cancel header restores the starting filter if it changed; both header
                    // actions close the panel and release the strip, so the next opening builds a
                    // fresh one.
                    if(type== BottomToolsHeader.ClickType.CANSEL)
                    {
                        animateHeight(btnGroupLayout, bottomHeight);
                        animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(SquareActivity.this, marginDp));

                        if(originalFilter != gpuImageView.getFilter())
                            gpuImageView.setFilterNotRecycle(originalFilter);
                    }
                    else
                    {
                        animateHeight(btnGroupLayout, bottomHeight);
                        animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(SquareActivity.this, marginDp));
                    }

                    if(filterView != null)
                    {
                        filterView.release();
                        filterView = null;
                    }
                }

                @Override
                public void onFilterSelected(WBRes res, int position,
                                        int group, String likeKey) {

                    // The position is kept so the next opening starts there.
                    filterIndex = position;
                    GPUImageFilter filter = FilterFactory.createFilter(SquareActivity.this, ((GPUFilterRes)res).getFilterType());

                    // For a group filter, the group and any group directly inside it get
                    // setUseImageOnDraw(true); groups nested deeper are left unchanged.
                    if(filter instanceof GPUImageFilterGroup)
                    {
                        ((GPUImageFilterGroup)filter).setUseImageOnDraw(true);
                        List<GPUImageFilter> subfilters = ((GPUImageFilterGroup)filter).getFilters();
                        for(GPUImageFilter f : subfilters)
                        {
                            if(f instanceof GPUImageFilterGroup)
                            {
                                ((GPUImageFilterGroup)f).setUseImageOnDraw(true);
                            }
                        }
                    }
                    gpuImageView.setFilterNotRecycle(filter);
                    gpuImageView.setBackgroundColor(getResources()
                            .getColor(R.color.bg));
                    gpuImageView.requestRender();
                }
            };

            filterView.setOnSquareUiFilterToolBarViewListener(filterToolBarListener);

            FrameLayout fitLayout = filterView.findViewById(R.id.fl_style);
            filterView.findViewById(R.id.ll_filter_root).setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
            filterView.findViewById(R.id.top_bar_root).setBackgroundColor(getResources().getColor(R.color.title_bar_bg));
            filterView.findViewById(R.id.divider).setBackgroundColor(getResources().getColor(R.color.title_bar_divide));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fitLayout.getLayoutParams();
            // The params are changed in place before the strip is added, so the 119 dp height is
            // used when it is first laid out.
            layoutParams.height = ScreenInfoUtil.dip2px(getApplicationContext(), 119.0f);


            RelativeLayout applyLayout = filterBarView.findViewById(R.id.fl_filter_bar);
            applyLayout.addView(filterView);

            btnGroupLayout.removeAllViews();
            btnGroupLayout.addView(filterBarView);
            animateHeight(btnGroupLayout, bottomHeight);
            animateTranslation(editRelateLayout, ScreenInfoUtil.dip2px(this, marginDp));

        }
    }

    /**
     * Midpoint of each adjust slider; readouts measure distance from it.
     */
    private BigDecimal center = new BigDecimal(50);

    /**
     * Whether f came over from the filter the adjust panel opened with. Such a member is shared
     * with that filter, which cancel puts back, so the sliders leave it as it is.
     */
    private boolean carriedOver(GPUImageFilter f)
    {
        // Identity checks: if the panel opened on a group holding a contrast filter, that same
        // object is carried over, so applyContrast appends a new contrast filter instead of
        // changing it.
        return f == originalFilter || (originalFilter instanceof GPUImageFilterGroup
                && ((GPUImageFilterGroup) originalFilter).getFilters().contains(f));
    }

    /**
     * Only valid while the view's filter is a GPUImageFilterGroup, as it is after showAdjustPanel;
     * otherwise the cast throws. A member of the same type added in this panel session is updated
     * in place; one carried over from the panel's starting filter is left as it is. Otherwise one
     * is appended to filterGroup and the group is set again so the view picks up the new member.
     * Each slider therefore adds at most one member per panel session.
     */
    private void applySharpness(int value)
    {
        // AdjustFilterUtil converts slider progress to the sharpen filter's own scale.
        float sharpness = AdjustFilterUtil.getSharpness(value);

        boolean updated = false;
        for(GPUImageFilter f : ((GPUImageFilterGroup)gpuImageView.getFilter()).getFilters())
        {
            if(f instanceof GPUImageSharpenFilter && !carriedOver(f))
            {
                ((GPUImageSharpenFilter) f).setSharpness(sharpness);
                updated = true;
            }
        }
        if(!updated)
        {
            filterGroup.addFilter(new GPUImageSharpenFilter(sharpness));
            gpuImageView.setFilterNotRecycle(filterGroup);
        }
        gpuImageView.requestRender();
    }

    private void applyWhiteBalance(int value)
    {
        // Same pattern as applySharpness for white balance; a new member gets a fixed temperature
        // of 5000, and only tint follows the slider.
        float tint = AdjustFilterUtil.getTint(value);

        boolean updated = false;
        for(GPUImageFilter f : ((GPUImageFilterGroup)gpuImageView.getFilter()).getFilters())
        {
            if(f instanceof GPUImageWhiteBalanceFilter && !carriedOver(f))
            {
                ((GPUImageWhiteBalanceFilter) f).setTint(tint);
                updated = true;
            }
        }
        if(!updated)
        {
            filterGroup.addFilter(new GPUImageWhiteBalanceFilter(5000.0f, tint));
            gpuImageView.setFilterNotRecycle(filterGroup);
        }
        gpuImageView.requestRender();
    }
    /**
     * apply exposure
     *
     * @param value exposure value
     */
    private void applyExposure(int value)
    {
        // Same pattern for exposure, with the value converted by AdjustFilterUtil.getExposure.
        float exposure = AdjustFilterUtil.getExposure(value);
        boolean updated = false;
        for(GPUImageFilter f : ((GPUImageFilterGroup)gpuImageView.getFilter()).getFilters())
        {
            if(f instanceof GPUImageExposureFilter && !carriedOver(f))
            {
                ((GPUImageExposureFilter) f).setExposure(exposure);
                updated = true;
            }
        }
        if(!updated)
        {
            filterGroup.addFilter(new GPUImageExposureFilter(exposure));
            gpuImageView.setFilterNotRecycle(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * apply brightness
     *
     * @param value brightness value
     */
    private void applyBrightness(int value)
    {
        // On the first move this usually finds the zero-brightness member added by
        // showAdjustPanel, so no second brightness filter is appended.
        float brightness = AdjustFilterUtil.getBrightness(value);

        boolean updated = false;
        for(GPUImageFilter f : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters())
        {
            if(f instanceof GPUImageBrightnessFilter && !carriedOver(f))
            {
                ((GPUImageBrightnessFilter) f).setBrightness(brightness);
                updated = true;
            }
        }
        if(!updated)
        {
            filterGroup.addFilter(new GPUImageBrightnessFilter(brightness));
            gpuImageView.setFilterNotRecycle(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * apply contrast
     *
     * @param value contrast value
     */
    private void applyContrast(int value)
    {
        // Same pattern for contrast, with the value converted by AdjustFilterUtil.getContrast.
        float contrast = AdjustFilterUtil.getContrast(value);

        boolean updated = false;
        for(GPUImageFilter f : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters())
        {
            if (f instanceof GPUImageContrastFilter && !carriedOver(f))
            {
                ((GPUImageContrastFilter) f).setContrast(contrast);
                updated = true;
            }
        }

        if(!updated)
        {
            filterGroup.addFilter(new GPUImageContrastFilter(contrast));
            gpuImageView.setFilterNotRecycle(filterGroup);
        }
        gpuImageView.requestRender();
    }

    /**
     * apply saturation
     *
     * @param value saturation value
     */
    private void applySaturation(int value)
    {
        // Same pattern for saturation, with the value converted by AdjustFilterUtil.getSaturation.
        float saturation = AdjustFilterUtil.getSaturation(value);

        boolean updated = false;
        for(GPUImageFilter f : ((GPUImageFilterGroup) gpuImageView.getFilter()).getFilters())
        {
            if (f instanceof GPUImageSaturationFilter && !carriedOver(f))
            {
                ((GPUImageSaturationFilter) f).setSaturation(saturation);
                updated = true;
            }
        }

        if(!updated)
        {
            filterGroup.addFilter(new GPUImageSaturationFilter(saturation));
            gpuImageView.setFilterNotRecycle(filterGroup);
        }
        gpuImageView.requestRender();
    }

    private Bitmap renderFilteredBitmap() {
        // The offscreen renderer shares the view's current filter object rather than a copy made
        // here.
        GPUImageRenderer gpuImageRenderer = new GPUImageRenderer(gpuImageView.getFilter());
        // The view's own renderer supplies the current turn and later takes the filter and image
        // back.
        GPUImageRenderer originalRender = gpuImageView.mGPUImage.getRenderer();
        /**
         * The view's rotation is undone on the offscreen renderer
         * so the full size image is rendered upright
         */
        if (originalRender.getRotation() == Rotation.ROTATION_90) {
            gpuImageRenderer.setRotation(Rotation.ROTATION_270, false, true);
        } else if (originalRender.getRotation() == Rotation.ROTATION_180) {
            gpuImageRenderer.setRotation(Rotation.ROTATION_180, false, true);
        } else if (originalRender.getRotation() == Rotation.ROTATION_270) {
            gpuImageRenderer.setRotation(Rotation.ROTATION_90, false, true);
        } else if (originalRender.getRotation() == Rotation.NORMAL) {
            gpuImageRenderer.setRotation(originalRender.getRotation(), false, true);
        }

        Bitmap oldBitmap = gpuImageView.getImage();

        gpuImageRenderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        // A missing or recycled image yields null; every caller checks for null or recycled before
        // using the result.
        if (oldBitmap == null || oldBitmap.isRecycled())
            return null;

        PixelBuffer buffer;
        // For a quarter turn the buffer swaps sides: a 1200 by 800 image shown at ROTATION_90
        // renders into an 800 by 1200 buffer.
        if (originalRender.getRotation() != Rotation.ROTATION_90
                && originalRender.getRotation() != Rotation.ROTATION_270) {
            buffer = new PixelBuffer(oldBitmap.getWidth(),
                    oldBitmap.getHeight());
        } else {
            buffer = new PixelBuffer(oldBitmap.getHeight(),
                    oldBitmap.getWidth());
        }
        buffer.setRenderer(gpuImageRenderer);
        gpuImageRenderer.setImageBitmap(oldBitmap, false);
        // The buffer draws the offscreen renderer once and reads the frame back as a bitmap at
        // full image size.
        Bitmap result = buffer.getBitmap();
        // The shared filter is destroyed after the offscreen pass, so the lines below hand the
        // filter and image back to the view's renderer and request a frame so the screen keeps
        // drawing them.
        gpuImageView.getFilter().destroy();
        gpuImageRenderer.deleteImage();
        buffer.destroy();

        originalRender.setFilter(gpuImageView.getFilter());
        originalRender.setImageBitmap(oldBitmap, false);
        gpuImageView.requestRender();

        /**
         * The view's flips are applied to the rendered bitmap
         */

        if (gpuImageView.getFlipVertically()) {
            // The vertical flip comes first, then the horizontal; each step keeps the new bitmap
            // and recycles the previous one unless they are the same object.
            Bitmap tempBitmap = flipBitmap(result, true);
            if (tempBitmap != null) {
                if(result != null && !result.isRecycled() && result != tempBitmap) {
                    result.recycle();
                }
                result = tempBitmap;
            }
        }

        if (gpuImageView.getFlipHorizontally()) {
            Bitmap tempBitmap = flipBitmap(result, false);
            if (tempBitmap != null) {
                if(result != null && !result.isRecycled() && result != tempBitmap) {
                    result.recycle();
                }
                result = tempBitmap;
            }
        }

        return result;

    }

    public void showProcessDialog() {
        try {
            // Any earlier process fragment is removed through a back-stack transaction before a
            // new one is created.
            if (processDialogFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(processDialogFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                processDialogFragment = null;
            }
            if (processDialogFragment == null) {
                processDialogFragment = new ProcessDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", "Showing Ads \u2026......");
                processDialogFragment.setArguments(args);
            }
            // Shown under the tag process; any exception during removal or showing is caught and
            // ignored, and the exit flow continues.
            processDialogFragment.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    private void loadInterstitialAd() {
        // Interstitials load only while interstitialsShown is below maxCount. It grows each time the
        // exit dialog shows an ad.
        if (PotoGridApplication.interstitialsShown < PotoGridApplication.maxCount) {
            // Loading needs a non-empty rate string from ConfigStore; an empty or null value
            // returns without creating an ad.
            int rate = 0;
            String stringRate = ConfigStore.getInstance().getBackPopAdRate(this);
            if(stringRate == null || stringRate.length() <= 0) {
                return;
            }
            final Random random = new Random();

            try {
                rate = Integer.parseInt(stringRate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // nextInt(100) gives 0 to 99, so a rate of 30 passes on 0 through 30, 31 draws out of
            // 100. If parsing failed, rate stays 0 and only a draw of 0 passes.
            if (random.nextInt(100) <= rate) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // The listener tracks readiness only: loaded sets the flag, closed clears it, and
                // a failed load leaves it false.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        interstitialLoaded = false;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        interstitialLoaded = true;
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
            }
        }
    }

    AdView bannerAd;
    AdView fallbackAd;

    void initBannerAd() {

        // A smart-size banner is built for every activity instance where an image was found.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        bannerRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(bannerRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // fallbackPending starts true and is cleared before the call, so the fallback
                // banner is tried at most once per activity.
                if (fallbackPending) {
                    fallbackPending = false;
                    initFallbackAd();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A loaded banner replaces whatever the layout held and makes it visible.
                adBannerLayout.removeAllViews();
                adBannerLayout.setVisibility(View.VISIBLE);
                adBannerLayout.addView(bannerAd);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the banner requests a new ad with the same request object.
                bannerAd.loadAd(bannerRequest);
            }
        });
    }

    /**
     * Request objects are kept so the onAdOpened handlers can reload with them.
     */
    AdRequest bannerRequest = null;
    boolean fallbackPending = true;
    AdRequest fallbackRequest = null;

    void initFallbackAd() {
        // Same display logic as the banner, but a failure here triggers nothing further.
        fallbackAd = new AdView(this);
        fallbackAd.setAdSize(AdSize.SMART_BANNER);
        fallbackAd.setAdUnitId("YOUR_FALLBACK_BANNER_AD_UNIT_ID");

        fallbackRequest = new AdRequest.Builder().build();
        fallbackAd.loadAd(fallbackRequest);
        fallbackAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adBannerLayout.removeAllViews();
                adBannerLayout.setVisibility(View.VISIBLE);
                adBannerLayout.addView(fallbackAd);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the fallback reloads it with its stored request.
                fallbackAd.loadAd(fallbackRequest);
            }
        });
    }
}
