/*
 * Exercises the sticker tool: picking from a group's grid, the limit of eight stickers, confirming
 * onto the canvas, dragging and deleting a sticker, and a group fetched over HTTP. openGroup opens
 * the tool from bottom item 7 and selects a group, after which tap, confirm and back act on the
 * open panel. saved presses share and reads a pixel of the composed bitmap from BitmapHolder. Each
 * test opens the screen and chooses two photos first.
 */
package com.miribex.potogrid.activity.collage;

import static com.miribex.potogrid.activity.collage.CollageScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.config.StickerConfig;


import host.http.StaticFileServer;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The collage's sticker tool, on a collage of two sample photos. */
@RunWith(RobolectricTestRunner.class)
public class CollageStickersTest {
    private CommonCollageActivity activity;
    private TemplateView canvas;
    private ViewGroup panel;
    private ViewPager pager;

    @Before
    public void start() {
        activity = CollageScreen.open();
        canvas = activity.findViewById(R.id.templateView);
        CollageScreen.choose(activity, 2);
    }

    /** Opens the sticker tool from the bottom bar at the group's page. */
    private ViewGroup openGroup(int group) {
        ViewGroup bar = activity.findViewById(R.id.bottomImageLayout);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(7).performClick();
        idle(0);
        // The tool panel is the first child of ly_pager. Its second child is the pager, and its
        // first child holds the confirm button at index 1.
        panel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ly_pager)).getChildAt(0);
        pager = (ViewPager) panel.getChildAt(1);
        WBHorizontalListView groups = activity.findViewById(R.id.sticker_title);
        assertEquals(15, groups.getAdapter().getCount());
        groups.performItemClick(groups.getChildAt(group), group, group);
        idle(1000);
        assertEquals(group, pager.getCurrentItem());
        // Each page's grid is tagged with its group index.
        return pager.findViewWithTag(group);
    }

    private void tap(ViewGroup grid, int position) {
        ((ViewGroup) grid.getChildAt(position)).getChildAt(0).performClick();
    }

    private void confirm() {
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
        idle(1000);
    }

    private int saved(float x, float y) {
        activity.findViewById(R.id.vShare).performClick();
        idle(1000);
        // The share action leaves the composed picture in the static BitmapHolder.bitmap, which is
        // read after the idle.
        Bitmap bitmap = BitmapHolder.bitmap;
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    private void touch(int action, float x, float y) {
        // x and y are fractions of the canvas; the down time and event time are both 0.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * canvas.getWidth(), y * canvas.getHeight(), 0));
    }

    @Test
    public void stickersAreChosenUpToEightAndConfirmedOntoTheCanvasAndBackAddsNone() {
        ViewGroup grid = openGroup(3);
        // Nine taps on different stickers go past the limit of eight, so the ninth shows the limit
        // toast.
        for (int i = 0; i < 9; i++) {
            tap(grid, i);
        }
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        // A second tap on sticker 0 and a tap on sticker 8 still end with eight confirmed.
        tap(grid, 0);
        tap(grid, 8);
        confirm();
        assertEquals(8, canvas.getStickerCount());

        // The stickers on the canvas count towards the eight; back adds none.
        tap(openGroup(0), 0);
        // The second toast is the limit one again, because eight stickers are already on the
        // canvas.
        assertEquals(2, ShadowToast.shownToastCount());
        back();
        assertNull(activity.findViewById(R.id.ly_pager));
        assertEquals(8, canvas.getStickerCount());
    }

    @Test
    public void aStickerMovesIsSavedAndDeletingItLowersTheCount() {
        tap(openGroup(0), 0);
        confirm();
        // The colour of pixel (12, 12) of the first face sticker's asset, expected where the
        // sticker lands.
        int colour = BitmapUtil.loadAssetBitmap(activity.getResources(), "sticker/s01_face/1.png", 1).getPixel(12, 12);
        // A quarter of the canvas wide, in its middle; dragged a quarter to the left.
        touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
        touch(MotionEvent.ACTION_MOVE, 0.25f, 0.5f);
        touch(MotionEvent.ACTION_UP, 0.25f, 0.5f);
        // The sticker follows the drag to a quarter across.
        assertEquals(colour, saved(0.25f, 0.5f));
        // The moved sticker is a quarter wide and centred a quarter across, so its left edge is
        // 0.25 - 0.125 = 0.125 across. A down there removes the sticker.
        touch(MotionEvent.ACTION_DOWN, 0.125f, 0.375f);
        assertEquals(0, canvas.getStickerCount());
    }

    /**
     * The flag group is served only: its first showing asks for the network and fetches the config
     * (nothing without the server), and its next showing lists and draws the server's stickers.
     */
    @Test
    public void theOnlineGroupIsFetchedFromTheServerOntoTheCanvas() throws Exception {
        ViewGroup grid = openGroup(10);
        assertEquals("Please open the network", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Gives the background fetch time to end; with no server running, no config may be stored.
        Thread.sleep(500);
        assertNull(PreferencesUtil.get(activity, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY));
        // Cells of a group that has not been fetched have no click listener.
        assertFalse(((ViewGroup) grid.getChildAt(0)).getChildAt(0).hasOnClickListeners());

        // Serves StaticFileServer.STICKERS on port 8765 until stop is called in finally.
        StaticFileServer server = new StaticFileServer(StaticFileServer.STICKERS, 8765);
        try {
            back();
            openGroup(10);
            // Polls up to 100 times at 50 ms each, five seconds at most, until the fetched config
            // is stored.
            for (int i = 0; i < 100 && PreferencesUtil.get(activity, StickerConfig.PREFS_NAME, StickerConfig.CONFIG_KEY) == null; i++) {
                Thread.sleep(50);
            }
            back();
            // Opening the group again after the config exists lists the server's stickers.
            grid = openGroup(10);
            ImageView cell = (ImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
            // Waits, also at most five seconds, for the first cell to become clickable. Due
            // main-looper tasks run between the sleeps so that posted results can land.
            for (int i = 0; i < 100 && !cell.hasOnClickListeners(); i++) {
                Thread.sleep(50);
                idle(0);
            }
            tap(grid, 0);
            confirm();
            assertEquals(0xFFFF9800, saved(0.5f, 0.5f));
        } finally {
            server.stop();
        }
    }

    private void back() {
        // Back goes to onKeyDown directly; the looper then runs for a second so the closing can
        // finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }
}
