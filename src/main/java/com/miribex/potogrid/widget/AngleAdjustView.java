/*
 * Displays an image with one edge pulled inward or pushed outward, giving a perspective-like tilt
 * chosen by mode and delta. onDraw stretches a bitmap drawable over the padded content area and
 * warps it on screen. renderCropped applies the same warp to a new white-backed bitmap scaled to
 * fit maxSize. Both map corner to corner with setPolyToPoly into the shared matrix field, and each
 * call fully overwrites that matrix, so neither depends on the other.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miribex.potogrid.util.LogUtil;

public class AngleAdjustView extends ImageView {
  private Matrix matrix;
  private Paint paint;
  /**
   * Bit 1 picks the axis: clear moves the y of the left or right edge's corners, set moves the x
   * of the top or bottom edge's corners. Bit 0 clear pinches that edge toward its middle; set
   * spreads it past the bounds.
   */
  private int mode = 0;
  /**
   * The magnitude is the shift as a fraction of the edge length. The sign picks the edge: positive
   * means right or top, zero or negative means left or bottom. At zero the quad is unchanged.
   */
  private float delta = 1.0f;

  public AngleAdjustView(Context context) {
    this(context, null);
  }

  public AngleAdjustView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AngleAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  private void initPaint() {
    matrix = new Matrix();
    paint = new Paint();
    paint.setAntiAlias(true);
  }

  public Bitmap renderCropped(int maxSize) {
    float w = getDrawable().getIntrinsicWidth();
    float h = getDrawable().getIntrinsicHeight();
    float outH;
    float outW;
    // 按最长边缩放到 maxSize 以内
    if (w < h && h > maxSize) {
      outH = maxSize;
      outW = maxSize * w / h;
    } else if (w >= h && w > maxSize) {
      outH = maxSize * h / w;
      outW = maxSize;
    } else {
      outH = h;
      outW = w;
    }
    // E.g. a 4000x3000 image with maxSize 1000 takes the w >= h branch and gives 1000x750; the int
    // casts drop any fraction.
    Bitmap output = Bitmap.createBitmap((int) outW, (int) outH, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    // Corners moved inward leave parts of the output uncovered, and these stay white.
    canvas.drawColor(Color.WHITE);
    // Corner pairs run top-left, bottom-left, bottom-right, top-right, so even indexes are x and
    // odd indexes are y.
    float[] src = new float[] { 0, 0, 0, h, w, h, w, 0 };
    float[] dst = new float[] { 0, 0, 0, outH, outW, outH, outW, 0 };
    // Indexed by [mode bit 1][delta > 0 ? 0 : 1]. Each entry names two dst slots: the first
    // becomes length times (1 minus or plus |delta|), the second length times plus or minus
    // |delta|.
    int[][][] pos = new int[][][] { { { 5, 7 }, { 3, 1 } }, { { 6, 0 }, { 4, 2 } } };

    // E.g. mode 0, delta 0.2 and outH 500 set slots 5 and 7 to 400 and 100, so the right edge
    // spans y 100 to 400. Mode 1 would give 600 and -100 instead.
    dst[pos[(mode >> 1) & 1][delta > 0 ? 0 : 1][0]] = (((mode & 2) == 0) ? outH : outW)
        * (1 - (((mode & 1) == 0 ? 1 : -1) * (Math.abs(delta))));
    dst[pos[(mode >> 1) & 1][delta > 0 ? 0 : 1][1]] = (((mode & 2) != 0) ? outW : outH)
        * (Math.abs(delta)) * ((mode & 1) == 0 ? 1 : -1);
    // Maps the drawable's intrinsic rectangle onto the edited quad; unlike onDraw, no padding
    // offset is added.
    matrix.setPolyToPoly(src, 0, dst, 0, 4);
    canvas.setMatrix(matrix);
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    // Draws through the Drawable, so any drawable type is rendered, not only bitmaps.
    getDrawable().draw(canvas);
    return output;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Bitmap bitmap = null;
    // Only a bitmap drawable with a live bitmap is warped; anything else falls back to ImageView's
    // normal drawing.
    if (getDrawable() instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
    }
    if (bitmap != null && !bitmap.isRecycled()) {

      float w = getDrawable().getIntrinsicWidth();
      float h = getDrawable().getIntrinsicHeight();
      // The image is stretched to fill this area exactly, without keeping its aspect ratio.
      float view_w = getWidth() - getPaddingLeft() - getPaddingRight();
      float view_h = getHeight() - getPaddingTop() - getPaddingBottom();

      float[] src = new float[] { 0, 0, 0, h, w, h, w, 0 };
      // Content coordinates; the matrix is moved by the padding below.
      float[] dst = new float[] { 0, 0,
          0, view_h,
          view_w, view_h,
          view_w, 0 };
      LogUtil.log("AngleAdjustView", "src: " + src[0] + ", " + src[1] + ", " + src[2] + ", " + src[3] + ", " + src[4] + ", "
          + src[5] + ", " + src[6] + ", " + src[7] + " ++++++ dst: " + dst[0] + ", " + dst[1] + ", " + dst[2] + ", "
          + dst[3] + ", " + dst[4] + ", " + dst[5] + ", " + dst[6] + ", " + dst[7]);

      // Uses the same slot table and formulas as renderCropped, applied to the view's content
      // size.
      int[][][] pos = new int[][][] { { { 5, 7 }, { 3, 1 } }, { { 6, 0 }, { 4, 2 } } };
      dst[pos[(mode >> 1) & 1][delta > 0 ? 0 : 1][0]] = (((mode & 2) == 0) ? view_h : view_w)
          * (1 - (((mode & 1) == 0 ? 1 : -1) * (Math.abs(delta))));
      dst[pos[(mode >> 1) & 1][delta > 0 ? 0 : 1][1]] = (((mode & 2) != 0) ? view_w : view_h)
          * (Math.abs(delta)) * ((mode & 1) == 0 ? 1 : -1);

      LogUtil.log("AngleAdjustView", "src: " + src[0] + ", " + src[1] + ", " + src[2] + ", " + src[3] + ", " + src[4] + ", "
          + src[5] + ", " + src[6] + ", " + src[7] + " ----- dst: " + dst[0] + ", " + dst[1] + ", " + dst[2] + ", "
          + dst[3] + ", " + dst[4] + ", " + dst[5] + ", " + dst[6] + ", " + dst[7]);

      matrix.setPolyToPoly(src, 0, dst, 0, 4);
      matrix.postTranslate(getPaddingLeft(), getPaddingTop());

      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      canvas.drawBitmap(bitmap, matrix, paint);
    } else {
      super.onDraw(canvas);
    }
  }

  public void setDelta(float delta) {
    this.delta = delta;
    // Redraws with the new warp right away.
    invalidate();
  }

  public void setMode(int mode) {
    // There is no invalidate here, so a new mode shows at the next redraw, such as the one
    // setDelta triggers.
    this.mode = mode;

  }

}
