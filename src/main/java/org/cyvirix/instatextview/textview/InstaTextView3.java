package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miribex.potogrid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The text layer laid over the collage canvas (the sticker canvas view). addText asks for a text
 * and puts it in the middle of the canvas; a touched text is selected and follows the finger, and
 * the cross on the selected text deletes it. Touches that hit no text go on to the canvas below.
 * Positions are pixels of the canvas view, so drawTexts draws the texts into the canvas's output.
 */
public class InstaTextView3 extends FrameLayout {
    private final List<TextItem> texts = new ArrayList<TextItem>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private View canvasView;
    private TextItem selected;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setTextSize(28 * density);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.set(fillPaint);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        framePaint.setColor(getResources().getColor(R.color.text_frame));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        deleteRadius = 10 * density;
    }

    public InstaTextView3 getShowTextView() {
        return this;
    }

    public void setStickerCanvasView(View canvasView) {
        this.canvasView = canvasView;
    }

    /** Asks for a text; a text that is not blank goes in the middle of the canvas. */
    public void addText() {
        final EditText input = new EditText(getContext());
        new AlertDialog.Builder(getContext()).setTitle(R.string.text_input_title).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (text.length() > 0 && canvasView != null) {
                        fillPaint.setTypeface(InstaTextInitializer.getTypeface());
                        strokePaint.setTypeface(InstaTextInitializer.getTypeface());
                        selected = new TextItem(text, canvasView.getWidth() / 2f, canvasView.getHeight() / 2f);
                        texts.add(selected);
                        invalidate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void release() {
        texts.clear();
        selected = null;
        invalidate();
    }

    /** Draws the texts on a canvas in the canvas view's pixels. */
    public void drawTexts(Canvas canvas) {
        for (TextItem item : texts) {
            canvas.drawText(item.text, item.x, item.baseline(fillPaint), strokePaint);
            canvas.drawText(item.text, item.x, item.baseline(fillPaint), fillPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasView == null) {
            return;
        }
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        drawTexts(canvas);
        if (selected != null) {
            RectF r = selected.bounds(fillPaint);
            canvas.drawRect(r, framePaint);
            canvas.drawCircle(r.right, r.top, deleteRadius, framePaint);
            canvas.drawLine(r.right - deleteRadius / 2, r.top - deleteRadius / 2, r.right + deleteRadius / 2, r.top + deleteRadius / 2, framePaint);
            canvas.drawLine(r.right - deleteRadius / 2, r.top + deleteRadius / 2, r.right + deleteRadius / 2, r.top - deleteRadius / 2, framePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canvasView == null) {
            return false;
        }
        float x = event.getX() - offsetX();
        float y = event.getY() - offsetY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (selected != null) {
                    RectF r = selected.bounds(fillPaint);
                    if (Math.hypot(x - r.right, y - r.top) <= deleteRadius * 1.5f) {
                        texts.remove(selected);
                        selected = null;
                        invalidate();
                        return true;
                    }
                }
                selected = null;
                for (int i = texts.size() - 1; i >= 0 && selected == null; i--) {
                    if (texts.get(i).bounds(fillPaint).contains(x, y)) {
                        selected = texts.get(i);
                    }
                }
                invalidate();
                dragging = selected != null;
                lastX = x;
                lastY = y;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    selected.x += x - lastX;
                    selected.y += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return dragging;
            default:
                dragging = false;
                return true;
        }
    }

    private float offsetX() {
        return location(canvasView)[0] - location(this)[0];
    }

    private float offsetY() {
        return location(canvasView)[1] - location(this)[1];
    }

    private static int[] location(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    /** A text and its centre, in the canvas view's pixels. */
    private static class TextItem {
        final String text;
        float x;
        float y;

        TextItem(String text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }

        float baseline(Paint paint) {
            Paint.FontMetrics m = paint.getFontMetrics();
            return y - (m.ascent + m.descent) / 2;
        }

        RectF bounds(Paint paint) {
            float half = paint.measureText(text) / 2;
            Paint.FontMetrics m = paint.getFontMetrics();
            return new RectF(x - half, y + (m.ascent - m.descent) / 2, x + half, y + (m.descent - m.ascent) / 2);
        }
    }
}
