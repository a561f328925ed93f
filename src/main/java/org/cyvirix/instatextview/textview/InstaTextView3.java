/*
 * Shows a text-input dialog, draws accepted text into a bitmap sized to fit it, and hands that
 * bitmap to the StickerView given through setStickerCanvasView. That setter must run before a
 * dialog is confirmed for anything to appear. After release, confirmed dialogs add nothing.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.StickerView;

/**
 * The text tool over the collage canvas. addText asks for a text and puts it, drawn white with a
 * dark outline in the font InstaTextInitializer set up, on the canvas's sticker layer, where it is
 * moved, scaled, deleted and saved like a sticker.
 */
public class InstaTextView3 extends FrameLayout {
    private StickerView stickerCanvasView;

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstaTextView3 getShowTextView() {
        return this;
    }

    public void setStickerCanvasView(StickerView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    /** Asks for a text; a text that is not blank goes on the canvas. */
    public void addText() {
        final EditText input = new EditText(getContext());
        new AlertDialog.Builder(getContext()).setTitle(R.string.text_input_title).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // trim drops leading and trailing whitespace, so a text of spaces alone adds
                    // nothing. The null check covers a tap after release or before any canvas was
                    // set.
                    String text = input.getText().toString().trim();
                    if (text.length() > 0 && stickerCanvasView != null) {
                        stickerCanvasView.addSticker(drawText(text), true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void release() {
        stickerCanvasView = null;
    }

    /** The text on a transparent bitmap just large enough for it. */
    private Bitmap drawText(String text) {
        // Sizes scale with density, giving 28 dp text with a 2 dp outline and margin; at density 3
        // that is 84 px text and a 6 px margin.
        float density = getResources().getDisplayMetrics().density;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTypeface(InstaTextInitializer.getTypeface());
        fill.setTextSize(28 * density);
        fill.setColor(Color.WHITE);
        // Copying fill keeps the typeface, size and anti-aliasing, so both passes lay the glyphs
        // out the same way.
        Paint outline = new Paint(fill);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2 * density);
        outline.setColor(Color.BLACK);
        Paint.FontMetrics metrics = fill.getFontMetrics();
        // The margin leaves room for the half of the stroke that falls outside the glyph edges.
        int margin = Math.round(2 * density);
        // Width is the advance width plus two margins. Height is descent minus ascent (ascent is
        // negative) plus two margins.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(fill.measureText(text)) + 2 * margin,
                Math.round(metrics.descent - metrics.ascent) + 2 * margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A baseline at margin minus ascent puts the top of the ascent exactly at the margin. The
        // outline is drawn first, so the white fill covers its inner half.
        canvas.drawText(text, margin, margin - metrics.ascent, outline);
        canvas.drawText(text, margin, margin - metrics.ascent, fill);
        return bitmap;
    }
}
