/*
 * Lets the user straighten the image in BitmapHolder.srcBitmap in one of two ways: skewing it
 * horizontally or vertically in an AngleAdjustView, or rotating it with an AngleFilter on a
 * GPUImageView. onCreate copies the source bitmap, fits it to the screen and hands it to both
 * views. The radio group picks the mode, the check box picks inner or outer frame, and the seek
 * bar drives whichever view the mode selects. OK renders the active view into
 * BitmapHolder.resultBitmap and finishes with RESULT_OK; cancel, or a confirmed back press,
 * finishes with RESULT_CANCELED.
 */
package com.miribex.potogrid.activity.single;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.miribex.potogrid.R;
import com.miribex.potogrid.util.BitmapUtils;
import com.miribex.potogrid.util.DialogUtil;
import com.miribex.potogrid.util.LogUtil;
import com.miribex.potogrid.widget.AngleAdjustView;
import com.miribex.potogrid.widget.AngleFilter;
import com.miribex.potogrid.widget.DoubleDirSeekBar;
import com.umeng.analytics.MobclickAgent;

import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.normal.GPUImageNoFilter;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class AngleAdjustActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, DoubleDirSeekBar.ProgressListener {

	private static final int MODE_HORIZONTAL = 0;
	private static final int MODE_VERTICAL = 1;
	private static final int MODE_ANGLE = 2;
	private DoubleDirSeekBar seekBar;
	private CheckBox angleModeCheckBox;
	private RadioGroup angleRadioGroup;
	/**
	 * Starts true to match the inner-frame horizontal mode 1 that initViews sets on angleView,
	 * just as angleMode starts at MODE_HORIZONTAL.
	 */
	private boolean innerFrame = true;
	private int angleMode = 0;
	private AngleAdjustView angleView;
	private ImageView cancelButton, okButton;
	private AlertDialog confirmDialog;
	private AngleFilter angleFilter;
	private GPUImageView imageView;
	private ImageView modeIcon;

	private void initViews() {
		angleView = findViewById(R.id.aav_content);
		angleView.setMode(1);
		seekBar = findViewById(R.id.seekbar_view_angle);
		angleModeCheckBox = findViewById(R.id.cb_angle_mode);
		angleRadioGroup = findViewById(R.id.angle_radioGroup);
		imageView = findViewById(R.id.giv_content);

		seekBar.setOnProgressChangedListener(this);
		angleRadioGroup.setOnCheckedChangeListener(this);
		angleModeCheckBox.setOnCheckedChangeListener(this);

		cancelButton = findViewById(R.id.cancel);
		okButton = findViewById(R.id.ok);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		modeIcon = findViewById(R.id.iv_current_mode);
	}

	/**
	 * Builds the confirmation dialog once and reuses it; only its OK button leaves the screen, so
	 * a back press always asks first.
	 */
	private void showExitDialog() {
		if (confirmDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View contentView = View.inflate(this, R.layout.dialog_back, null);
			builder.setView(contentView);
			confirmDialog = builder.create();
			contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					setResult(RESULT_CANCELED, null);
					finish();
					overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
				}
			});


		}
		confirmDialog.show();
	}

	@Override
	public void onProgressChanged2(DoubleDirSeekBar seekBar, int progress, boolean change) {
		// In angle mode the seek bar value becomes a rotation centred on 50: (75 - 50) / 50 * 0.3
		// gives 0.15, while 0 and 100 give -0.3 and 0.3. The filter is set again so the GPU view
		// redraws.
		if (angleMode == MODE_ANGLE && angleFilter != null) {
			angleFilter.setAngle(((progress - 50.0f) / 50.0f) * 0.3f);
			imageView.setFilter(angleFilter);
		} else {
			// In skew modes 50 maps to a delta of 0, since 50 / 150 - 1/3 = 0; 100 gives 1/3 and 0
			// gives -1/3.
			float p = progress / 150.0f - 1.0f / 3;
			if (angleView != null) {
				angleView.setDelta(p);
			}
		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LogUtil.log("AngleAdjustActivity", "angle mode changed to: " + (isChecked ? "内框" : "外框"));
		innerFrame = isChecked;
		// view modes: 1 / 3 inner frame horizontal / vertical, 0 / 2 outer frame horizontal / vertical
		if (innerFrame) {
			angleView.setMode(angleMode == MODE_HORIZONTAL ? 1 : 3);
		} else {
			angleView.setMode(angleMode == MODE_HORIZONTAL ? 0 : 2);
		}
		angleView.setDelta(0);
		seekBar.setProgress(50);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both skew cases show the frame check box, take the view mode from innerFrame and reset
		// delta and seek bar. The angle case hides the check box, shows the GPU view and reapplies
		// the existing filter, leaving angleView's delta as it was.
		switch (checkedId) {
			case R.id.angle_horizontal:
				angleModeCheckBox.setVisibility(View.VISIBLE);
				angleView.setMode(innerFrame ? 1 : 0);
				angleMode = MODE_HORIZONTAL;
				angleView.setDelta(0);
				seekBar.setProgress(50);
				imageView.setVisibility(View.GONE);
				modeIcon.setImageResource(R.drawable.angle_horizontal);
				break;
			case R.id.angle_vertical:
				angleModeCheckBox.setVisibility(View.VISIBLE);
				angleView.setMode(innerFrame ? 3 : 2);
				angleMode = MODE_VERTICAL;
				angleView.setDelta(0);
				seekBar.setProgress(50);
				imageView.setVisibility(View.INVISIBLE);
				modeIcon.setImageResource(R.drawable.angle_vertical);
				break;
			case R.id.angle:
				angleModeCheckBox.setVisibility(View.INVISIBLE);
				angleMode = MODE_ANGLE;
				seekBar.setProgress(50);
				imageView.setVisibility(View.VISIBLE);
				if (angleFilter != null) {
					imageView.setFilter(angleFilter);
				}
				modeIcon.setImageResource(R.drawable.angle);
				break;
		}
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
				Bitmap result = null;
				// The result comes from whichever view is active: the GPU view's bitmap in angle
				// mode, otherwise angleView's renderCropped output.
				if (angleRadioGroup.getCheckedRadioButtonId() == R.id.angle) {
					result = imageView.getBitmap();
				} else {
					result = angleView.renderCropped(720);
				}
				// A null or recycled result leaves BitmapHolder.resultBitmap unchanged, yet
				// RESULT_OK is still returned.
				if (result != null && !result.isRecycled()) {
					BitmapHolder.resultBitmap = null;
					BitmapHolder.resultBitmap = result;
				}
				setResult(RESULT_OK, null);
				finish();
				overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_angle_adjust);
		initViews();
		if (BitmapHolder.srcBitmap != null && !BitmapHolder.srcBitmap.isRecycled()) {
			// Works on a mutable ARGB_8888 copy, so the scaling below does not replace
			// BitmapHolder.srcBitmap.
			Bitmap bitmap = BitmapHolder.srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
			float bitmapWidth = bitmap.getWidth();
			float bitmapHeight = bitmap.getHeight();

			// The image area is the screen minus 40dp of width, and minus 170dp plus one pixel of
			// height.
			float viewWidth = ScreenInfoUtil.getScreenWidthPx(getApplicationContext()) - ScreenInfoUtil.dip2px(getApplicationContext(), 40.0f);
			float viewHeight = ScreenInfoUtil.getScreenHeightPx(getApplicationContext()) - ScreenInfoUtil.dip2px(getApplicationContext(), 170.0f) - 1;

			// A bitmap smaller in both dimensions is enlarged by the smaller ratio so it still
			// fits: 400x300 in a 1000x1500 area gives ratios 2.5 and 5, so 2.5 goes to
			// scaleBitmap.
			if (bitmapWidth < viewWidth && bitmapHeight < viewHeight) {
				float zoomScale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
				bitmap = BitmapUtils.scaleBitmap(bitmap, zoomScale, 0.0f, 0.0f);
			} else if (bitmapWidth != viewWidth || bitmapHeight != viewHeight) {
				int scaleWidth;
				int scaleHeight;
				// Otherwise the side that overflows more sets the size: 3000x2000 in a 1000x1500
				// area gives 3 against 1.33, so the width becomes 1000 and the height 1000 / 3000
				// * 2000 = 666. An exact match skips scaling.
				if ((bitmapWidth / viewWidth) < (bitmapHeight / viewHeight)) {
					scaleHeight = (int) viewHeight;
					scaleWidth = (int) ((scaleHeight / bitmapHeight) * bitmapWidth);
				} else {
					scaleWidth = (int) viewWidth;
					scaleHeight = (int) ((scaleWidth / bitmapWidth) * bitmapHeight);
				}
				bitmap = BitmapUtils.scaleBitmap(bitmap, scaleWidth, scaleHeight);
			}
			imageView.setImage(bitmap);
			// The GPU view starts with no filter; the AngleFilter is applied only once angle mode
			// is chosen or the seek bar moves in that mode.
			imageView.setFilter(new GPUImageNoFilter());
			imageView.setBackgroundColor(getResources().getColor(R.color.bg));
			// angleFilter stays null when there is no usable source bitmap, and the null checks in
			// the seek bar and radio handlers depend on that.
			angleFilter = new AngleFilter(0.5f, 0.0f, new PointF(0.5f, 0.5f));
			angleView.setImageBitmap(bitmap);
			angleView.setDelta(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the GPU view and closes the exit dialog if it is showing.
		if (imageView != null) {
			imageView.destroy();
		}
		DialogUtil.dismissSafely(confirmDialog);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
