/*
 * A full-screen panel that draws a downscaled snapshot of the window behind itself under a dark
 * tint, and hosts a button bar over a ViewPager of sticker pages. Calls come in order: setLoader,
 * setStickerView and setPage feed init, which builds the pager from them. setOnBlurViewListener
 * must come before any tap or page change, because the buttons, the pager callbacks and
 * onStickerListChanged call the listener with no null check. release frees what init built.
 */
package com.miribex.potogrid.widget.blurandpic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.adapter.StickerLoader;
import com.miribex.potogrid.adapter.StickerPagerAdapter;
import com.miribex.potogrid.widget.StickerView;

import java.util.List;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * The sticker chooser panel over a blurred picture of the screen behind it: a bar to close it or
 * confirm the chosen stickers, over one page of stickers per group of the loader (the
 * StickerPagerAdapter's grids). The listener follows the pages, so that the group strip keeps in
 * step, and gets the page's chosen stickers as they change.
 */
public class BackgroundBlurView extends FrameLayout implements StickerSelectionListener {
    private StickerLoader loader;
    private StickerView stickerView;
    /**
     * The page to open: stored before init and applied when the pager is built, or moved to at
     * once afterwards.
     */
    private int page;
    private ViewPager pager;
    private StickerPagerAdapter adapter;
    private Bitmap backdrop;
    private BlurViewListener listener;

    public BackgroundBlurView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and the backdrop and tint are drawn there.
        setWillNotDraw(false);
    }

    public BackgroundBlurView setLoader(StickerLoader loader) {
        this.loader = loader;
        return this;
    }

    public BackgroundBlurView setPage(int position, boolean smooth) {
        page = position;
        if (pager != null) {
            pager.setCurrentItem(position, smooth);
        }
        return this;
    }

    public BackgroundBlurView setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
        return this;
    }

    /** Builds the panel; with blur, the screen of parentView is its backdrop, blurred. */
    public BackgroundBlurView init(Activity activity, View parentView, boolean blur, WBHorizontalListView titleList) {
        View screen = parentView.getRootView();
        // This needs a laid-out root view; otherwise there is no backdrop and only the tint is
        // drawn.
        if (blur && screen.getWidth() > 0 && screen.getHeight() > 0) {
            // Drawn at an eighth of its size and stretched back with filtering, the screen blurs.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth() / 8 + 1, screen.getHeight() / 8 + 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            // Example: a 1080 × 1920 screen gives a 136 × 241 snapshot. The +1 keeps each side at
            // least one pixel and covers the remainder of the division.
            canvas.scale(1 / 8f, 1 / 8f);
            screen.draw(canvas);
            backdrop = shot;
        }
        LinearLayout bar = new LinearLayout(activity);
        bar.addView(button(R.string.cancel, v -> listener.closeBlurView()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(button(R.string.ok, v -> listener.onStickersConfirmed()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The bar is 48 dp tall, and the pager's top margin below equals it, so the pages start
        // under the bar.
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        pager = new ViewPager(activity);
        adapter = new StickerPagerAdapter(activity, loader, stickerView);
        adapter.setListener(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(page, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPositionChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling is reported only once scrolling stops, with the page that is actually
                // shown.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    listener.onPositionSettled(pager.getCurrentItem());
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = barHeight;
        addView(pager, params);
        return this;
    }

    private TextView button(int text, OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setOnClickListener(onClick);
        return button;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backdrop != null) {
            int[] at = new int[2];
            getLocationInWindow(at);
            View screen = getRootView();
            // The backdrop is stretched over the whole root view and shifted by this view's window
            // position, so it lines up with the screen behind the panel wherever the panel sits.
            Rect dst = new Rect(-at[0], -at[1], screen.getWidth() - at[0], screen.getHeight() - at[1]);
            canvas.drawBitmap(backdrop, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        // The tint goes over the backdrop, or is drawn alone when there is no backdrop.
        canvas.drawColor(getResources().getColor(R.color.blur_dark));
    }

    public void setOnBlurViewListener(BlurViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStickerListChanged(List<ImageResAdapter.ResItem> holders) {
        // Forwards the page's selection to the listener unchanged.
        listener.setStickers(holders);
    }

    /** Frees the pages' bitmaps and the backdrop. */
    public void release() {
        if (pager != null) {
            // The pager lets go of the adapter before the adapter frees its bitmaps. Pager and
            // adapter are created together in init, so one check covers both.
            pager.setAdapter(null);
            adapter.release();
        }
        if (backdrop != null) {
            backdrop.recycle();
            backdrop = null;
        }
    }

    public interface BlurViewListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void setStickers(List<ImageResAdapter.ResItem> stickers);

        void onPositionChanged(int position);

        void onPositionSettled(int position);

        void onStickersConfirmed();

        void closeBlurView();
    }
}
