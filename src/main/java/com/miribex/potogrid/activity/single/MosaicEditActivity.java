/*
 * Lets the user paint a mosaic over the image held in BitmapHolder.srcBitmap, on a full-screen
 * editor. onCreate needs both the "srcPath" Uri extra and a live shared source bitmap, hands them
 * to MosaicCustomView, starts in BLUR mode with the adapter's selected style, and ties the undo
 * and redo buttons to the view's BackStatusListener. The style bar, the eraser check box and the
 * width radio group each change the view's mode, paint asset or path width. OK stores the view's
 * edit result in BitmapHolder.resultBitmap and finishes with RESULT_OK; cancel, or back confirmed
 * in the dialog, finishes with RESULT_CANCELED.
 */
package com.miribex.potogrid.activity.single;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.miribex.potogrid.R;
import com.miribex.potogrid.adapter.MosaicStyleAdapter;
import com.miribex.potogrid.util.DialogUtil;
import com.miribex.potogrid.util.ToastUtil;
import com.miribex.potogrid.widget.mosaic.MosaicCustomView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenInfoUtil;

public class MosaicEditActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private MosaicCustomView mosaicView;
    private WBHorizontalListView styleBar;
    private MosaicStyleAdapter styleAdapter;
    private ImageView cancelButton;
    private ImageView okButton;
    private ImageView previousStepButton;
    private ImageView nextStepButton;
    private CheckBox eraserCheckBox;
    private RadioGroup pathWidthGroup;
    /**
     * Built on the first back press and reused after that; onDestroy closes it along with the
     * activity.
     */
    private AlertDialog exitDialog;
    /**
     * The style bar position chosen last, which unchecking the eraser goes back to.
     */
    private int stylePosition = 0;
    /**
     * Style bar position p reads index p - 2. Positions 2 to 13 pick the twelve paint_N.png
     * entries and positions 14 to 25 pick the twelve style_*.jpg entries, so the order here must
     * match the bar's items.
     */
    private String[] paintAssetPaths = new String[]{
            "mosaic/paint_1.png",
            "mosaic/paint_2.png",
            "mosaic/paint_3.png",
            "mosaic/paint_4.png",
            "mosaic/paint_5.png",
            "mosaic/paint_6.png",
            "mosaic/paint_7.png",
            "mosaic/paint_8.png",
            "mosaic/paint_9.png",
            "mosaic/paint_10.png",
            "mosaic/paint_11.png",
            "mosaic/paint_12.png",
            "mosaic/style_one.jpg",
            "mosaic/style_two.jpg",
            "mosaic/style_three.jpg",
            "mosaic/style_four.jpg",
            "mosaic/style_five.jpg",
            "mosaic/style_six.jpg",
            "mosaic/style_seven.jpg",
            "mosaic/style_eight.jpg",
            "mosaic/style_nine.jpg",
            "mosaic/style_ten.jpg",
            "mosaic/style_eleven.jpg",
            "mosaic/style_twelve.jpg"};

    /**
     * Must run after setContentView, because it looks up every control. It registers this activity
     * as the listener for all of them, so every callback below relies on these fields.
     */
    private void initViews() {
        cancelButton = findViewById(R.id.iv_cancel);
        okButton = findViewById(R.id.iv_ok);
        previousStepButton = findViewById(R.id.iv_previous_step);
        nextStepButton = findViewById(R.id.iv_next_step);
        eraserCheckBox = findViewById(R.id.cb_eraser);
        pathWidthGroup = findViewById(R.id.rg_path_width);
        styleBar = findViewById(R.id.hlv_mosaic_style_bar);
        mosaicView = findViewById(R.id.mcv_content);
        eraserCheckBox.setOnCheckedChangeListener(this);
        pathWidthGroup.setOnCheckedChangeListener(this);
        styleBar.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
    }

    /**
     * The dialog's OK button finishes the same way as the cancel button in onClick. Its cancel
     * button only closes the dialog and leaves the edit open.
     */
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
        // Back never leaves the editor directly; it always asks for confirmation first.
        showExitDialog();
    }

    /**
     * Checking switches to ERASE and clears the style selection; unchecking goes back to the style
     * chosen last. onItemClick unchecks the box before it sets its own mode, so its later setMode
     * wins.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mosaicView.setMode(MosaicCustomView.Mode.ERASE);
            // Passes -1, a position no item has, so the bar shows no style while the eraser is on.
            styleAdapter.setSelectedIndex(-1);
        } else {
            onItemClick(styleBar, null, stylePosition, 0);
        }
    }

    /**
     * The four buttons map to widths of 10, 17, 23 and 30 dp, each converted through dip2px before
     * it reaches the view. An id outside these four leaves the width as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_size_one:
                mosaicView.setPathWidth(ScreenInfoUtil.dip2px(this, 10f));
                break;
            case R.id.rb_size_two:
                mosaicView.setPathWidth(ScreenInfoUtil.dip2px(this, 17f));
                break;
            case R.id.rb_size_three:
                mosaicView.setPathWidth(ScreenInfoUtil.dip2px(this, 23f));
                break;
            case R.id.rb_size_four:
                mosaicView.setPathWidth(ScreenInfoUtil.dip2px(this, 30f));
                break;
        }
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
                // The output name is the cache directory plus the current time in milliseconds
                // with ".jpg", so two saves in different milliseconds get different files.
                mosaicView.setOutPath(getCacheDir() + File.separator + System.currentTimeMillis() + ".jpg");
                if (mosaicView != null) {
                    // setResult carries no intent data, so the edited image reaches the caller
                    // only through the static BitmapHolder.resultBitmap.
                    BitmapHolder.resultBitmap = mosaicView.getEditResult();
                }
                setResult(RESULT_OK, null);
                finish();
                overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                break;
            case R.id.iv_previous_step:
                if (mosaicView != null) {
                    // Undo and redo change only the view's history; the view then reports through
                    // BackStatusListener whether each button should be enabled.
                    mosaicView.undo();
                }
                break;
            case R.id.iv_next_step:
                if (mosaicView != null) {
                    mosaicView.redo();
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mosaic_edit);
        initViews();
        styleAdapter = new MosaicStyleAdapter(this);
        styleBar.setAdapter(styleAdapter);
        // Either a missing Uri extra or a missing or recycled shared bitmap shows the same toast
        // and closes the editor.
        Uri srcPathUri = getIntent().getParcelableExtra("srcPath");
        if (srcPathUri == null) {
            ToastUtil.show("The image does not exist!");
            finish();
            // Returning here stops the rest of setup, so the view never receives a null or
            // recycled source.
            return;
        }
        if (BitmapHolder.srcBitmap == null || BitmapHolder.srcBitmap.isRecycled()) {
            ToastUtil.show("The image does not exist!");
            finish();
            return;
        }
        mosaicView.setSrcPath(srcPathUri.getPath(), BitmapHolder.srcBitmap);
        mosaicView.setResId(styleAdapter.getSelectedStylePath());
        mosaicView.setMode(MosaicCustomView.Mode.BLUR);
        // Each callback sets a button's enabled flag and its icon together, so the two never
        // disagree.
        mosaicView.setOnBackStatusListener(new MosaicCustomView.BackStatusListener() {
            @Override
            public void onPreviousEnabled() {
                previousStepButton.setEnabled(true);
                previousStepButton.setImageResource(R.drawable.previous_step_able);
            }

            @Override
            public void onNextEnabled() {
                nextStepButton.setEnabled(true);
                nextStepButton.setImageResource(R.drawable.next_step_able);
            }

            @Override
            public void onPreviousDisabled() {
                previousStepButton.setEnabled(false);
                previousStepButton.setImageResource(R.drawable.previous_step_disable);
            }

            @Override
            public void onNextDisabled() {
                nextStepButton.setEnabled(false);
                nextStepButton.setImageResource(R.drawable.next_step_disable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees what the mosaic view holds.
        super.onDestroy();
        if (mosaicView != null) {
            mosaicView.release();
        }
        DialogUtil.dismissDialog(exitDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This may fire onCheckedChanged and go back to the previous style. The lines below then
        // override it.
        eraserCheckBox.setChecked(false);
        // Keeps the position so that unchecking the eraser later can come back to this style.
        if (styleAdapter != null) {
            styleAdapter.setSelectedIndex(position);
            stylePosition = position;

            // the first two items are built-in modes; the rest map onto the asset list
            if (position == 0) {
                mosaicView.setMode(MosaicCustomView.Mode.BLUR);
            } else if (position == 1) {
                mosaicView.setMode(MosaicCustomView.Mode.NORMAL);
            } else {
                // For example, position 5 reads paintAssetPaths[3], "mosaic/paint_4.png", and sets
                // CUSTOM. Position 20 reads index 18, "mosaic/style_seven.jpg", and sets BITMAP.
                mosaicView.setResId(paintAssetPaths[position - 2]);
                if (position > 13) {
                    mosaicView.setMode(MosaicCustomView.Mode.BITMAP);
                } else if (position >= 2 && position <= 13) {
                    mosaicView.setMode(MosaicCustomView.Mode.CUSTOM);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported in pairs so the analytics agent can time the session on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
