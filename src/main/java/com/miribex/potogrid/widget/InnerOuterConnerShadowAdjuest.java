/*
 * A panel of four seek bars that edit a TemplateView's corner radius, inner and outer border
 * widths, and shadow strength. refreshProgress copies the view's values into the bars, converting
 * px to dp and halving widths. One shared listener class routes each bar's changes back with the
 * inverse conversions. The refreshing flag lets labels update during a refresh without writing
 * border or radius back. ShadowPrefs both supplies and receives the shadow bar's progress.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.settings.ShadowPrefs;

import org.cyvirix.lib.util.ScreenHelper;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class InnerOuterConnerShadowAdjuest extends FrameLayout {
	TemplateView templateView;
	Context context;

	private SeekBar cornerSeekBar, innerSeekBar, outerSeekBar, shadowSeekBar;
	private TextView cornerLabel, innerLabel, outerLabel, shadowLabel;
	/**
	 * Set while refreshProgress shows the view's values, which are not written back.
	 */
	private boolean refreshing;

	public InnerOuterConnerShadowAdjuest(Context context, TemplateView templateView) {
		super(context);
		this.templateView = templateView;
		initViews();
		// Listeners are already attached, but refreshProgress writes no border or radius back
		// into the view; widths are halved and truncated, e.g. inner width 9 gives progress 4.
		refreshProgress();
	}

	private void initViews() {
		context = getContext();
		View.inflate(context, R.layout.collage_photo_seekbar_adjuest, this);

		innerSeekBar = findViewById(R.id.seekbar_inner);
		innerLabel = findViewById(R.id.tv_inner);
		innerSeekBar.setOnSeekBarChangeListener(new SeekChangeListener());

		outerSeekBar = findViewById(R.id.seekbar_outer);
		outerLabel = findViewById(R.id.tv_outer);
		outerSeekBar.setOnSeekBarChangeListener(new SeekChangeListener());

		cornerSeekBar = findViewById(R.id.seekbar_corner);
		cornerLabel = findViewById(R.id.tv_corner);
		cornerSeekBar.setOnSeekBarChangeListener(new SeekChangeListener());

		shadowSeekBar = findViewById(R.id.seekbar_shadow);
		shadowLabel = findViewById(R.id.tv_shadow);
		shadowSeekBar.setOnSeekBarChangeListener(new SeekChangeListener());

	}

	public void refreshProgress() {
		refreshing = true;
		cornerSeekBar.setProgress(ScreenHelper.px2dip(getContext(), templateView.getRadius()));
		innerSeekBar.setProgress((int) (templateView.getInnerWidth() / 2.0F));
		outerSeekBar.setProgress((int) (templateView.getOuterWidth() / 2.0F));
		shadowSeekBar.setProgress(ShadowPrefs.getShadowProgress());
		refreshing = false;
	}

	class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// With a null templateView, moving a bar changes nothing, labels included.
			if (templateView != null) {
				if (seekBar == innerSeekBar) {
					if (!refreshing) {
						// Doubles the halved progress back, e.g. progress 4 sends 8, so a width of
						// 9 read in refreshProgress becomes 8 once written back.
						templateView.updateBorderWidth(progress, progress * 2, -1);
					}
					// Reapplies the view's own current rotation after the width change; this runs
					// during a refresh too.
					templateView.setRotationDegree(templateView.getRotaitonDegree());
					innerLabel.setText(progress + "");
				} else if (seekBar == cornerSeekBar) {
					// Bar values are dp and the view takes px, the inverse of the px2dip in
					// refreshProgress.
					int cornerDimen = ScreenHelper.dip2px(getContext(), progress);
					if (!refreshing) {
						templateView.updateRadius(cornerDimen);
					}
					cornerLabel.setText(progress + "");

				} else if (seekBar == outerSeekBar) {
					if (!refreshing) {
						templateView.updateBorderWidth(progress, -1, progress * 2);
						templateView.setOutterHasSetting();
					}
					templateView.setRotationDegree(templateView.getRotaitonDegree());
					outerLabel.setText(progress + "");
				} else {
					// This branch has no refreshing check, so a refresh also saves the progress
					// back to ShadowPrefs and reapplies the shadow.
					ShadowPrefs.setShadowProgress(progress);
					shadowLabel.setText(progress + "");
					// Integer halving, e.g. progress 7 gives width 3.
					templateView.setShadowWithWidth(true, progress / 2);
				}
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

}
