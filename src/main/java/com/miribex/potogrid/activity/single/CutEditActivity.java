/*
 * Crops and straightens an image whose Uri arrives in the SelectPicturePath extra, using uCrop's
 * UCropView. onCreate configures the crop view and overlay, shows a loading dialog and starts
 * loading the image. The listeners for the buttons, the aspect-ratio radio group and the rotation
 * ruler are attached only in onLoadComplete, so the controls do nothing until the image has
 * loaded. The ruler rotates the image and the radio group sets the crop ratio and resets rotation.
 * OK saves the crop as a JPEG in the cache directory, decodes it into BitmapHolder.resultBitmap
 * and returns its Uri under result_path.
 */
package com.miribex.potogrid.activity.single;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.miribex.potogrid.R;
import com.miribex.potogrid.util.DialogUtil;
import com.miribex.potogrid.util.LogUtil;
import com.miribex.potogrid.util.ToastUtil;
import com.miribex.potogrid.widget.MyHorizontalScrollView;
import com.miribex.potogrid.widget.RuleView;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapOptionsUtil;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class CutEditActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private ImageView cancelButton;
    private ImageView okButton;
    private RuleView rotateRuler;
    private MyHorizontalScrollView rulerScrollView;
    private TextView cropSizeText;
    private RadioGroup cropModeGroup;
    private AlertDialog loadingDialog;
    /**
     * Time loading started; onLoadComplete compares against it to keep the loading dialog visible
     * for a short minimum.
     */
    private long startTime;
    /**
     * Pixel size of the source image, read in onCreate and divided by the current scale for the
     * size label.
     */
    private int imageWidth = 0, imageHeight = 0;
    private Uri picturePath;
    /**
     * Cache file Uri the cropped JPEG is written to and handed back to the caller.
     */
    private Uri resultPath;

    /**
     * The first call creates and shows a 50dp animated loading dialog; each later call toggles it
     * between shown and hidden.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this, R.style.Dialog_loading).create();
            View contentView = View.inflate(this, R.layout.dialog_loading, null);
            GifView loading = contentView.findViewById(R.id.gif_loading);
            loading.setGifImage(R.drawable.loading);
            int dialogSize = ScreenInfoUtil.dip2px(getApplicationContext(), 50.0f);
            loading.setShowDimension(dialogSize, dialogSize);
            loadingDialog.setView(contentView);
            loadingDialog.show();
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.show();
            }
        }
    }

    private void initViews() {
        cropView = findViewById(R.id.ucv_content);
        cancelButton = findViewById(R.id.iv_cancel);
        okButton = findViewById(R.id.iv_ok);
        rotateRuler = findViewById(R.id.rv_rotate_angle);
        rulerScrollView = findViewById(R.id.hor_scrollview);
        cropSizeText = findViewById(R.id.tv_crop_wh);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        cropImageView.setTransformImageListener(transformListener);
        cropModeGroup = findViewById(R.id.rg_cut_mode);

        RadioButton ori = findViewById(R.id.rb_cut_ori);
        RadioButton free = findViewById(R.id.rb_cut_free);
        RadioButton gold = findViewById(R.id.rb_cut_gold);
        RadioButton oneone = findViewById(R.id.rb_cut_oneone);
        RadioButton fourthree = findViewById(R.id.rb_cut_fourthree);
        RadioButton threefour = findViewById(R.id.rb_cut_threefour);
        RadioButton sixteennine = findViewById(R.id.rb_cut_sixteennine);
        RadioButton ninesixteen = findViewById(R.id.rb_cut_ninesixteen);
        List<RadioButton> radioButtons = new ArrayList<>();
        radioButtons.add(ori);
        radioButtons.add(free);
        radioButtons.add(gold);
        radioButtons.add(oneone);
        radioButtons.add(fourthree);
        radioButtons.add(threefour);
        radioButtons.add(sixteennine);
        radioButtons.add(ninesixteen);
        // shrink each top drawable to a third of its size
        for (RadioButton radioButton : radioButtons) {
            // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top
            // drawable, which every listed button must have. Only that drawable is set back, with
            // its reduced bounds.
            Drawable[] drawables = radioButton.getCompoundDrawables();
            Rect rect = new Rect(0, 0, drawables[1].getMinimumWidth() / 3, drawables[1].getMinimumHeight() / 3);
            drawables[1].setBounds(rect);
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }
        radioButtons.clear();

        rulerScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The ruler reads its position from this scroll view; scroll changes are forwarded to it
        // in onLoadComplete.
        rotateRuler.setHorizontalScrollView(rulerScrollView);
    }

    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadFailure(Exception e) {
            // A failed load closes the dialog, shows a toast and finishes without setting a
            // result.
            LogUtil.log("CutEditActivity", "onLoadFailure : " + e.getMessage());
            DialogUtil.dismissSafely(loadingDialog);
            ToastUtil.show("sorry,can't find your image!");
            finish();
        }

        @Override
        public void onLoadComplete() {
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            LogUtil.log("CutEditActivity", "onLoadComplete");
            cancelButton.setOnClickListener(CutEditActivity.this);
            okButton.setOnClickListener(CutEditActivity.this);
            cropModeGroup.setOnCheckedChangeListener(CutEditActivity.this);
            rotateRuler.setOnRotateListener(new RuleView.OnRotateListener() {
                @Override
                public void onRotate(float degrees) {
                    try {
                        cropImageView.cancelAllAnimations();
                        // ruler value 9 is the centre; map 0..18 to -45..45 degrees
                        float targetAngle = (degrees - 9.0f) >= 0 ? ((degrees - 9.0f) / 9.0f * 45) : ((9.0f - degrees) / 9.0f * -45);
                        // Rotation is applied as the difference to the target so that the absolute
                        // angle matches the ruler: ruler 13.5 gives 22.5 degrees, and with the
                        // image at 10 degrees postRotate receives 12.5.
                        float currAngle = cropImageView.getCurrentAngle();
                        cropImageView.postRotate(-(currAngle - targetAngle));
                        // The label shows the source size divided by the scale, so a 3000x2000
                        // image at scale 2.5 reads 1200x800; it then fades out over two seconds.
                        float scale = cropImageView.getCurrentScale();
                        cropSizeText.setVisibility(View.VISIBLE);
                        cropSizeText.setText((int) (imageWidth / scale) + "x" + (int) (imageHeight / scale));
                        ObjectAnimator.ofFloat(cropSizeText, "alpha", 1.0f, 0.0f).setDuration(2000).start();
                        // Refits the image so the rotated picture still covers the crop frame.
                        cropImageView.setImageToWrapCropBounds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rulerScrollView.setOnScrollListener(new MyHorizontalScrollView.ScrollListener() {
                @Override
                public void onScrolled(int left, int top, int oldLeft, int oldTop) {
                    rotateRuler.setScrollerChanged(left, top, oldLeft, oldTop);
                }
            });
            // Puts the ruler at its centre value 9, which maps to 0 degrees.
            rotateRuler.setDefaultScaleValue(9.0f);

            // If the image loaded in under a second, the dialog closes 800ms later so it does not
            // just flash; slower loads close it at once.
            if (System.currentTimeMillis() - startTime < 1000)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.dismissSafely(loadingDialog);
                    }
                }, 800);
            else
                DialogUtil.dismissSafely(loadingDialog);
        }

        @Override
        public void onRotate(float currentAngle) {
            LogUtil.log("CutEditActivity", "onRotate: " + currentAngle);
        }

        @Override
        public void onScale(float currentScale) {
            LogUtil.log("CutEditActivity", "onScale: " + currentScale);
            // Shows the estimated output size for the new scale, the same way as the ruler
            // handler.
            cropSizeText.setVisibility(View.VISIBLE);
            cropSizeText.setText((int) (imageWidth / currentScale) + "x" + (int) (imageHeight / currentScale));
            ObjectAnimator.ofFloat(cropSizeText, "alpha", 1.0f, 0.0f).setDuration(2000).start();
        }
    };

    /**
     * Rotates back to 0 degrees so the image matches the ruler reset in onCheckedChanged, then
     * calls zoomInImage with 1.
     */
    private void resetCropRotation() {
        float currAngle = cropImageView.getCurrentAngle();
        cropImageView.postRotate(-currAngle);
        cropImageView.zoomInImage(1f);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every ratio change recentres the ruler and clears the rotation below, so the two stay in
        // step.
        rotateRuler.setDefaultScaleValue(9.0f);
        switch (checkedId) {
            case R.id.rb_cut_ori:
                // Original and free both pass 0, which makes uCrop use the image's own ratio; they
                // differ only in the freestyle setting below.
                cropImageView.setTargetAspectRatio(0);
                break;
            case R.id.rb_cut_free:
                cropImageView.setTargetAspectRatio(0);
                break;
            case R.id.rb_cut_gold:
                // Ratios are width over height, so 0.618 and 3/4 give portrait frames, and 4/3 and
                // 16/9 give landscape ones.
                cropImageView.setTargetAspectRatio(0.618f);
                break;
            case R.id.rb_cut_oneone:
                cropImageView.setTargetAspectRatio(1);
                break;
            case R.id.rb_cut_fourthree:
                cropImageView.setTargetAspectRatio(4.0f / 3.0f);
                break;
            case R.id.rb_cut_threefour:
                cropImageView.setTargetAspectRatio(3.0f / 4.0f);
                break;
            case R.id.rb_cut_sixteennine:
                cropImageView.setTargetAspectRatio(16.0f / 9.0f);
                break;
            case R.id.rb_cut_ninesixteen:
                cropImageView.setTargetAspectRatio(9.0f / 16.0f);
                break;
        }
        // Only the free option lets the user drag the frame to any shape.
        overlayView.setFreestyleCropEnabled(checkedId == R.id.rb_cut_free);
        resetCropRotation();
        cropImageView.setImageToWrapCropBounds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                setResult(RESULT_CANCELED, null);
                finish();
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                break;
            case R.id.iv_ok:
                // The output is a JPEG at quality 90, capped at the 720x1280 limits set in
                // onCreate. On failure a toast tells the user and the screen stays open.
                cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new com.yalantis.ucrop.callback.BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int cropOffsetX, int cropOffsetY) {
                        LogUtil.log("CutEditActivity", "crop success: " + resultUri.getPath());
                        // The saved file is decoded into the shared holder for the caller, and its
                        // cache Uri is also returned as result_path.
                        BitmapHolder.resultBitmap = BitmapFactory.decodeFile(resultUri.getPath());
                        Intent data = new Intent();
                        data.putExtra("result_path", resultPath);
                        setResult(RESULT_OK, data);
                        finish();
                        overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                    }

                    @Override
                    public void onCropFailure(Throwable e) {
                        e.printStackTrace();
                        LogUtil.log("CutEditActivity", "crop failed: " + e.getMessage());
                        ToastUtil.show("Fail to save,Try Again!");
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cut_edit);
        initViews();
        showLoadingDialog();
        startTime = System.currentTimeMillis();
        picturePath = getIntent().getParcelableExtra("SelectPicturePath");
        // Without a picture Uri, the crop setup and image load are skipped.
        if (picturePath == null) {
            return;
        }
        try {

            cropImageView.setMaxBitmapSize(0);
            cropImageView.setMaxScaleMultiplier(10);
            cropImageView.setImageToWrapCropBoundsAnimDuration(500);
            overlayView.setFreestyleCropEnabled(true);
            overlayView.setDimmedColor(getResources().getColor(R.color.color_default_dimmed));
            overlayView.setCircleDimmedLayer(false);
            overlayView.setShowCropFrame(true);
            overlayView.setCropFrameColor(getResources().getColor(R.color.color_default_crop_frame));
            overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_frame_stoke_width));
            overlayView.setShowCropGrid(true);
            overlayView.setCropGridRowCount(2);
            overlayView.setCropGridColumnCount(2);
            overlayView.setCropGridColor(getResources().getColor(R.color.color_default_crop_grid));
            overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_grid_stoke_width));
            cropImageView.setTargetAspectRatio(0);
            cropImageView.setScaleEnabled(true);
            // Gesture rotation is off, so rotation comes only from the ruler.
            cropImageView.setRotateEnabled(false);
            cropImageView.setMaxResultImageSizeX(720);
            cropImageView.setMaxResultImageSizeY(1280);
            // A timestamped name gives each session its own cache file.
            resultPath = Uri.fromFile(new File(getCacheDir(), "PotoMix_" + System.currentTimeMillis() + ".jpg"));
            // Starts loading the image; the transform listener's onLoadComplete or onLoadFailure
            // follows.
            cropImageView.setImageUri(picturePath, resultPath);
            rotateRuler.setDefaultScaleValue(9.0f);
            // Reads the source's outWidth and outHeight for the size label shown in onScale and
            // the ruler handler.
            BitmapFactory.Options options = BitmapOptionsUtil.getBitmapOptions(getApplicationContext(), picturePath);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        } catch (Exception e) {
            // Any setup failure is logged and the loading dialog is closed.
            e.printStackTrace();
            DialogUtil.dismissSafely(loadingDialog);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog before the activity goes away, including when finish runs
        // while it is still showing.
        DialogUtil.dismissSafely(loadingDialog);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics session covers only the time this screen
        // is visible.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Created with the activity on the main thread, so the delayed dismissal in onLoadComplete
     * runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onStop() {
        super.onStop();
        // Stops running rotate, zoom or wrap animations once the screen is no longer visible.
        if (cropImageView != null) {
            cropImageView.cancelAllAnimations();
        }
    }
}
