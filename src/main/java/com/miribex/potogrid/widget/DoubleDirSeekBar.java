/*
 * A horizontal slider whose highlighted segment runs from the centre of the track to the thumb, so
 * values below and above max / 2 read as two directions. Touches only move the thumb's x and flag
 * the event. onDraw then clamps the thumb into the track, converts its x back to progress and
 * reports it to the listener. setProgress goes the other way and places the thumb from the value.
 * Both conversions use pixelsPerUnit, which onDraw recomputes on each pass from the current width
 * and max.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.potogrid.R;

import org.cyvirix.lib.util.ScreenHelper;

/**
 * 双向seekbar
 */

public class DoubleDirSeekBar extends View {

    public interface ProgressListener{
        /**
         * Called on every onDraw pass, not only when the value changes, and also directly by
         * setProgress.
         */
        public void onProgressChanged2(DoubleDirSeekBar seekBar, int progress, boolean fromUser);
    }
    private Paint paint;
    private int progress;
    private int max;

    /**
     * Thumb radius in px; the track is inset by this much at both ends.
     */
    private int thumbRadius;

    /**
     * E.g. a 214 px wide view with thumbRadius 7 and max 100 gives 200 / 100 = 2.
     */
    private float pixelsPerUnit;
    private int touchX;
    private int touchY;

    /**
     * Distance in px within which a press keeps the thumb where it is instead of jumping to the
     * press.
     */
    private int touchSlop;

    /**
     * Reused on every draw for the highlighted segment between the centre and the thumb.
     */
    private Rect progressRect;

    private ProgressListener listener;
    private Point thumbPoint;
    /**
     * Set by a touch, so that the next draw reports its progress as the user's.
     */
    private boolean touched = false;

    private Context context;

    public DoubleDirSeekBar(Context context) {
        this(context, null);
    }

    public DoubleDirSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleDirSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        thumbRadius = ScreenHelper.dip2px(context.getApplicationContext(), 7.0F);
        touchSlop = ScreenHelper.dip2px(context.getApplicationContext(), 10.0F);

        progressRect = new Rect();
        // 默认 进度为50  最大值为 100
        progress = 50;
        max = 100;
    }

    public int getMax(){
        return max;
    }

    public int getProgress(){
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 每个数字的像素距离
        pixelsPerUnit = 1.0f * (getWidth() - thumbRadius * 2) / (max * 1.0f);
        // The thumb exists only after the first draw, so touch handling needs the view drawn once.
        // It starts at the progress set so far, the middle by default.
        if(thumbPoint == null){
            // With the numbers above, progress 50 puts the thumb at 7 + 100 = 107, which is the
            // view's centre.
            thumbPoint = new Point(thumbRadius + Math.round(progress * pixelsPerUnit), getHeight()/2);
        }

        paint.setColor(Color.WHITE);
        // 画白色的底线
        canvas.drawRect(thumbRadius, getHeight()/2 - 1, getWidth() - thumbRadius, getHeight()/2 + 1, paint);

        // The segment is kept ordered left to right, whichever side of the centre the thumb is on.
        if(thumbPoint.x > getWidth()/2){
            progressRect.left = getWidth()/2;
            progressRect.right = thumbPoint.x;
        }else{
            progressRect.left = thumbPoint.x;
            progressRect.right = getWidth()/2;
        }

        // Keeps the highlight inside the track ends even when the thumb was dragged past them; the
        // thumb itself is clamped only further down.
        if(progressRect.left < thumbRadius){
            progressRect.left = thumbRadius;
        }

        if(progressRect.right > getWidth() - thumbRadius){
            progressRect.right = getWidth() - thumbRadius;
        }

        progressRect.top = getHeight() / 2 - 1;
        progressRect.bottom = getHeight() / 2 + 1;

        // 画选择线
        paint.setColor(context.getResources().getColor(R.color.bottom_bar_tv_press));
        canvas.drawRect(progressRect, paint);
        // 画滑动的圆点
        paint.setColor(Color.WHITE);
        // The small centre marker is drawn only when the thumb is more than one radius from the
        // centre, so it is hidden while the thumb covers the centre.
        if(thumbPoint.x > getWidth()/2 + thumbRadius || thumbPoint.x < getWidth()/2 - thumbRadius){
            canvas.drawCircle(getWidth()/2, getHeight()/2, thumbRadius/2, paint);
        }

        // Clamping before progress is computed keeps it within 0..max; e.g. a drag to x = 300 is
        // held at 207, giving (207 - 7) / 2 = 100.
        if(thumbPoint.x > getWidth() - thumbRadius){
            thumbPoint.x = getWidth() - thumbRadius;
        }
        if(thumbPoint.x < thumbRadius){
            thumbPoint.x = thumbRadius;
        }
        canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbRadius, paint);


        // 计算当前值 from a touched thumb; otherwise the progress set stays as it is.
        if(touched){
            // E.g. a thumb at 57 gives (57 - 7) / 2 = 25; the cast truncates any fraction.
            progress = (int) ((thumbPoint.x - thumbRadius) * 1.0f / pixelsPerUnit);
        }
        // fromUser is true only for the draw after a touch.
        if(listener != null){
            listener.onProgressChanged2(DoubleDirSeekBar.this, progress, touched);
        }
        touched = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                // Presses at or beyond the view's left and right edges leave the thumb in place.
                if(touchX > 0 && touchX < getWidth()){
                    // 如果点到点圆点 或者 逼近点圆点一个touchslop 则继续，否则，定位到点击的地方
                    if(touchX > (thumbPoint.x + touchSlop) || touchX < (thumbPoint.x - touchSlop)){
                        // E.g. with a touchSlop of 10 px and the thumb at 107, a press at 112
                        // leaves it there so a drag starts smoothly, while a press at 150 jumps it
                        // to 150.
                        thumbPoint.x = touchX;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the gesture once the finger moves.
                View view = (View) getParent();
                if(view instanceof ViewGroup){ // 禁止父控件拦截事件
                    ((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
                }
                // Follows the finger without bounds; onDraw clamps it.
                thumbPoint.x = (int) event.getX();
                break;
        }
        // Set for every action, including up and cancel, so each event's redraw reports the value
        // as the user's.
        touched = true;
        invalidate();

        // Returning true claims the whole gesture, so move and up events keep arriving.
        return true;
    }

    public void setMax(int max){
        // Neither redraws nor moves the thumb, which keeps its pixel position until setProgress or
        // a touch moves it.
        this.max = max;
    }

    public void setOnProgressChangedListener(ProgressListener listener){
        this.listener = listener;
    }

    /**
     * The thumb moves to the value, or starts there at the first onDraw, which keeps the value.
     */
    public void setProgress(int progress){
        this.progress = progress;
        // 设置圆点的位置
        if(thumbPoint != null){
            // Uses the pixelsPerUnit of the last draw, with the same formula as the first
            // placement in onDraw.
            thumbPoint.x = thumbRadius + Math.round(progress * pixelsPerUnit);
        }
        if(listener != null){
            // The listener hears this value now and again from the redraw that invalidate
            // triggers, both times with fromUser false.
            listener.onProgressChanged2(DoubleDirSeekBar.this, progress, false);
        }
        invalidate();

    }
}
