/*
 * Turns a horizontal scroll offset into a rotation value and draws the ruler that shows it. The
 * owner passes the scroll view to setHorizontalScrollView and forwards each scroll change to
 * setScrollerChanged, which redraws the centre marker and reports the offset divided by unitWidth.
 * setDefaultScaleValue scrolls to a value, and onLayout repeats it once the ruler has a width, so
 * a value set before layout still takes effect.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.miribex.potogrid.R;

/**
 * Rotation ruler that lives inside a horizontal scroll view. It is as wide as the scroll view plus
 * MAX_VALUE units, so the value under the centre of the scroll view runs from 0 (scrolled to the
 * start) to MAX_VALUE (scrolled to the end); 9 is the middle.
 */
public class RuleView extends View {

    public interface OnRotateListener {
        void onRotate(float degrees);
    }

    public static final int MAX_VALUE = 18;
    /** Ticks drawn per ruler value; every value gets a long tick. */
    private static final int TICKS_PER_VALUE = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One ruler value in pixels, 30 dp (60 px at density 2); the value mapping, the measured width
     * and the tick spacing all use it.
     */
    private final int unitWidth;
    private HorizontalScrollView scrollView;
    private OnRotateListener onRotateListener;
    private float defaultValue = MAX_VALUE / 2f;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unitWidth = Math.round(30 * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    /** Fed the scroll view's offsets; reports the value now under its centre. */
    public void setScrollerChanged(int left, int top, int oldLeft, int oldTop) {
        invalidate();
        if (onRotateListener != null) {
            // The offset divided by the unit width gives the value: with unitWidth 60, left 270
            // reports 4.5. Clamping keeps overscroll inside 0..18.
            onRotateListener.onRotate(Math.max(0, Math.min(MAX_VALUE, left / (float) unitWidth)));
        }
    }

    /** Scrolls so that the value is under the centre, now or once the ruler is laid out. */
    public void setDefaultScaleValue(float value) {
        defaultValue = value;
        // Before layout the scroll view cannot scroll yet, so only defaultValue is kept and
        // onLayout applies it.
        if (scrollView != null && getWidth() > 0) {
            scrollView.scrollTo(Math.round(value * unitWidth), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scroll view hands its own width on as the hint of an unspecified spec.
        int visible = MeasureSpec.getSize(widthMeasureSpec);
        if (visible == 0) {
            visible = getResources().getDisplayMetrics().widthPixels;
        }
        // Adding the visible width makes the scroll range exactly MAX_VALUE units, e.g. 1080 + 18
        // × 60 = 2160 px wide.
        setMeasuredDimension(visible + MAX_VALUE * unitWidth, getDefaultSize(unitWidth, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setDefaultScaleValue(defaultValue);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the visible width: value v's tick sits at start + v × unitWidth, so the scroll
        // view's centre at scrollX shows value scrollX / unitWidth.
        float start = (getWidth() - MAX_VALUE * unitWidth) / 2f;
        int height = getHeight();
        paint.setColor(Color.LTGRAY);
        // 91 ticks, a fifth of a unit apart; every fifth is half the height, the rest a quarter.
        for (int i = 0; i <= MAX_VALUE * TICKS_PER_VALUE; i++) {
            float x = start + i * unitWidth / (float) TICKS_PER_VALUE;
            float tick = i % TICKS_PER_VALUE == 0 ? height / 2f : height / 4f;
            canvas.drawLine(x, height - tick, x, height, paint);
        }
        // the value under the centre of the scroll view
        float centre = (scrollView != null ? scrollView.getScrollX() : 0) + start;
        paint.setColor(getResources().getColor(R.color.bottom_bar_tv_press));
        canvas.drawLine(centre, 0, centre, height, paint);
    }
}
