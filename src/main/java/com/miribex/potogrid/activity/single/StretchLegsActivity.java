/*
 * Lets the user stretch an image vertically on a full-screen editor. onCreate copies
 * BitmapHolder.srcBitmap, scales it up when it is smaller than the available area, and
 * fitImageToScreen sizes StretchView and records initWidth and initHeight. Every seek bar change
 * resizes the view from that recorded base, and the reset button and StretchView's reset listener
 * record a new base and set the progress back to zero. Holding the compare button shows the
 * comparison view. OK stores getResultBitmap in BitmapHolder.resultBitmap and finishes with
 * RESULT_OK; cancel, or back confirmed in the dialog, finishes with RESULT_CANCELED.
 */
package com.miribex.potogrid.activity.single;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.potogrid.R;
import com.miribex.potogrid.util.BitmapUtils;
import com.miribex.potogrid.util.DialogUtil;
import com.miribex.potogrid.widget.StretchView;
import com.umeng.analytics.MobclickAgent;

import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.util.ScreenInfoUtil;

public class StretchLegsActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private StretchView stretchView;
    private ImageView okButton;
    private ImageView cancelButton;
    private ImageView compareButton;
    private ImageView resetButton;
    private FrameLayout controllerLayout;
    private FrameLayout contentParent;
    private LinearLayout bottomBar;
    private SeekBar seekBar;
    /**
     * A mutable ARGB_8888 copy of the shared source, possibly scaled, so edits never touch
     * BitmapHolder.srcBitmap.
     */
    private Bitmap bitmap;
    /**
     * Screen size, set by fitImageToScreen and reused by reset and onProgressChanged.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * View size at zero stretch; every progress change computes the new height from these.
     */
    private int initWidth;
    private int initHeight;
    /**
     * Last applied step, 0 to 40, so progress changes within the same step skip the relayout.
     */
    private int lastStretchStep;
    private AlertDialog exitDialog;

    private void initViews() {
        stretchView = findViewById(R.id.sv_content);
        resetButton = findViewById(R.id.iv_reset);
        compareButton = findViewById(R.id.iv_compare);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        seekBar = findViewById(R.id.seekbar_stretch);
        controllerLayout = findViewById(R.id.fl_controller);
        contentParent = findViewById(R.id.fl_content_parent);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        resetButton.setOnClickListener(this);
        compareButton.setOnTouchListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        BitmapUtils.bindControllerSeekBar(controllerLayout, seekBar);
        // After StretchView resets itself, its current size becomes the new base and the seek bar
        // goes back to zero.
        stretchView.setOnStretchViewResetListener(new StretchView.OnResetListener() {

            @Override
            public void onReset() {
                initHeight = stretchView.viewHeight;
                initWidth = stretchView.viewWidth;
                seekBar.setProgress(0);
            }
        });
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_back, null);
            builder.setView(view);
            exitDialog = builder.create();
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    setResult(RESULT_CANCELED, null);
                    finish();
                    overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                }
            });
        }

        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Returns early when there is no usable bitmap, as after onCreate finishes without a source.
     */
    @SuppressWarnings("deprecation")
    private void fitImageToScreen() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        screenHeight = ScreenInfoUtil.getScreenHeight(getApplicationContext());
        screenWidth = ScreenInfoUtil.getScreenWidth(getApplicationContext());
        // Example, assuming a 1080x1920 screen where 150 dp comes to 450 px and 40 dp to 120 px: h
        // = 1470. A 1000x2000 bitmap gives w = 1000 * 1470 / 2000 = 735. Neither clamp applies,
        // and 735 is below 960, so the view is 735x1470.
        int h = screenHeight - ScreenInfoUtil.dip2px(getApplicationContext(), 150f);
        int w = bitmap.getWidth() * h / bitmap.getHeight();
        // Each side is clamped to the bitmap's own size on its own.
        if (bitmap.getHeight() < h) {
            h = bitmap.getHeight();
        }
        if (bitmap.getWidth() < w) {
            w = bitmap.getWidth();
        }
        // When too wide for the screen less 40 dp, the width takes that limit and the height is
        // recomputed from the bitmap's aspect ratio, with integer division.
        if (w > screenWidth - ScreenInfoUtil.dip2px(getApplicationContext(), 40f)) {
            w = screenWidth - ScreenInfoUtil.dip2px(getApplicationContext(), 40f);
            h = bitmap.getHeight() * w / bitmap.getWidth();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stretchView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        stretchView.viewWidth = layoutParams.width;
        stretchView.viewHeight = layoutParams.height;
        stretchView.setSrcWidthHeight(w, h);
        stretchView.setBitmap(bitmap);
        // Half the height left after 130 dp, minus half the view's height, is passed to setStretch
        // as a top offset.
        int topMargin = ((screenHeight - ScreenInfoUtil.dip2px(getApplicationContext(), 130f)) / 2 - h / 2);
        stretchView.setStretch(0f, true, topMargin);
        stretchView.resetStretch();
        stretchView.invalidate();
        seekBar.setProgress(0);
        initWidth = layoutParams.width;
        initHeight = layoutParams.height;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                setResult(RESULT_CANCELED, null);
                finish();
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                break;
            case R.id.ok:
                // The result reaches the caller only through BitmapHolder, since setResult carries
                // no data.
                BitmapHolder.resultBitmap = stretchView.getResultBitmap();
                setResult(RESULT_OK, null);
                finish();
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                break;
            case R.id.iv_reset:
                if (stretchView != null) {
                    // Repeats the sizing of fitImageToScreen, but keeps the current bitmap and
                    // passes no top offset.
                    int h = screenHeight - ScreenInfoUtil.dip2px(getApplicationContext(), 150f);
                    int w = bitmap.getWidth() * h / bitmap.getHeight();
                    if (bitmap.getHeight() < h) {
                        h = bitmap.getHeight();
                    }
                    if (bitmap.getWidth() < w) {
                        w = bitmap.getWidth();
                    }
                    if (w > screenWidth - ScreenInfoUtil.dip2px(getApplicationContext(), 40f)) {
                        w = screenWidth - ScreenInfoUtil.dip2px(getApplicationContext(), 40f);
                        h = bitmap.getHeight() * w / bitmap.getWidth();
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stretchView.getLayoutParams();
                    layoutParams.width = w;
                    layoutParams.height = h;
                    stretchView.viewWidth = layoutParams.width;
                    stretchView.viewHeight = layoutParams.height;
                    stretchView.setSrcWidthHeight(w, h);
                    stretchView.setStretch(0, false, 0);
                    stretchView.resetStretch();
                    // A nonzero progress triggers onProgressChanged, which relayouts from the
                    // initWidth and initHeight set just above.
                    initWidth = layoutParams.width;
                    initHeight = layoutParams.height;
                    seekBar.setProgress(0);
                    stretchView.invalidate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stretch_legs);
        initViews();
        if (BitmapHolder.srcBitmap == null || BitmapHolder.srcBitmap.isRecycled()) {
            Toast.makeText(this, "Sorry, can not find your image!", Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            // A mutable copy, so stretching never changes the shared source bitmap.
            bitmap = BitmapHolder.srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            float imageWidth= bitmap.getWidth();
            float imageHeight = bitmap.getHeight();
            float mWidth =  ScreenInfoUtil.getScreenWidth(getApplicationContext()) - ScreenInfoUtil.dip2px(getApplicationContext(), 40f);
            float mHeight = ScreenInfoUtil.getScreenHeight(getApplicationContext()) - ScreenInfoUtil.dip2px(getApplicationContext(), 170f);
            // small images are scaled up so that they fill the available area
            if (imageWidth < mWidth || imageHeight < mHeight) {
                float mScale = Math.min(mWidth / imageWidth, mHeight / imageHeight);
                bitmap = BitmapUtils.scaleBitmap(bitmap, mScale, 0, 0);
            }
        }
        // Zero matches the seek bar's starting progress, so the first move that reaches a new step
        // is applied.
        lastStretchStep = 0;
        fitImageToScreen();
    }

    @Override
    protected void onDestroy() {
        // Releases the view's resources and drops the working bitmap, closing the dialog before
        // the base class tears down.
        if (stretchView != null) {
            stretchView.recycle();
        }
        if (bitmap != null) {
            bitmap = null;
        }
        DialogUtil.dismissDialog(exitDialog);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // the full seek bar range maps onto at most 40 steps of stretching
        int stretchStep = (int) (seekBar.getProgress() / 100f * 40f);
        // For example, progress 50 gives step 20 and a fraction of 50 / 100 * 40 / h; with h =
        // 1000 that is 0.02, so a base height of 1470 becomes (int) (1470 * 1.02) = 1499.
        if (stretchStep != lastStretchStep) {
            lastStretchStep = stretchStep;
            int w = bitmap.getWidth();
            int h = stretchView.getDstBitmapHeight();
            // When the view reports no stretched height yet, the working bitmap's height is used
            // instead.
            if (h == 0) {
                h = bitmap.getHeight();
            }
            float stretchFraction = (seekBar.getProgress() / 100f * 40f / h);
            h = (int) (initHeight * 1f * (1 + stretchFraction));
            w = initWidth;
            // Only the height grows with stretching; the width stays at the base width, capped at
            // the screen less 40 dp.
            if (w > screenWidth - ScreenInfoUtil.dip2px(getApplicationContext(), 40f)) {
                w = screenWidth - ScreenInfoUtil.dip2px(getApplicationContext(), 40f);
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stretchView.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            stretchView.viewWidth = layoutParams.width;
            stretchView.viewHeight = layoutParams.height;
            stretchView.setStretch(stretchFraction, false, 0);
            stretchView.invalidate();
            // requestLayout is needed for the changed layout params to take effect; invalidate
            // alone only redraws.
            stretchView.requestLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the compare button claims the gesture from ACTION_DOWN on, so its UP
        // or CANCEL still arrives here and turns the comparison off.
        boolean ret = false;
        switch (v.getId()) {
            case R.id.iv_compare:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stretchView.setCompare(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stretchView.setCompare(false);
                        break;
                }
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }
}
