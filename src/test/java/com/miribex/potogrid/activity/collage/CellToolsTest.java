/*
 * Drives the per-cell popup of the collage canvas with synthetic touches and checks its tools:
 * where the popup is placed, rotate and the flips, swap, delete and crop. Each test starts from a
 * screen opened by CollageScreen with the first two grid photos chosen and the photo panel closed
 * by back, so a tap on a cell can open the popup. Results come from pixels of an output bitmap
 * rendered by createOutputBitmap, from the canvas's bitmapList and from the selected-photo strip.
 */
package com.miribex.potogrid.activity.collage;

import static com.miribex.potogrid.activity.collage.CollageScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.crop.CropImageView;


import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cell tools on a collage of two sample photos, the left cell red and the right one not. */
@RunWith(RobolectricTestRunner.class)
public class CellToolsTest {
    private CommonCollageActivity activity;
    private TemplateView canvas;
    /**
     * colourAt reads this straight after calling createOutputBitmap, so it relies on the callback
     * having run by then.
     */
    private Bitmap output;
    private ViewGroup strip;
    private GridView grid;

    @Before
    public void start() {
        activity = CollageScreen.open();
        canvas = activity.findViewById(R.id.templateView);
        grid = CollageScreen.choose(activity, 2);
        strip = activity.findViewById(R.id.ll_selected_photos);
        // Back closes the photo panel, and the popup opens only while no panel is open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aTappedCellOpensThePopupAtTheTouchPointOrAboveTheBottomBand() {
        // A quarter across and half down falls inside the left cell of the two.
        PopupWindow popup = tapCell(0.25f, 0.5f);
        // The popup's window position equals the touch point that the canvas recorded.
        assertEquals(canvas.popupX, position(popup).x);
        assertEquals(canvas.popupY, position(popup).y);
        // The gap between the cells is off them, and a drag from one cell to another is no tap.
        popup.dismiss();
        // Half way across is the gap between the two cells, so this tap opens no popup.
        tap(0.5f, 0.5f);
        // Down ten pixels in from the top-left corner and up ten pixels in from the top-right
        // corner: the press starts and ends in different cells.
        MotionEvent drag = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        canvas.dispatchTouchEvent(drag);
        drag.setAction(MotionEvent.ACTION_UP);
        drag.setLocation(canvas.getWidth() - 10, 10);
        canvas.dispatchTouchEvent(drag);
        // No popup newer than the dismissed one was created, and that one stays hidden.
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(popup.isShowing());

        int screen = ScreenUtil.screenHeightPx(activity);
        MotionEvent low = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, screen - 10, 0);
        // The event is made at a raw y of screen - 10 and then offset so that its local y is half
        // the canvas height. The asserts show that popupY takes the raw y, while the popup is set
        // 255 dp above the screen bottom. For example, a 1920 px screen at density 2 gives 1920 -
        // 510 = 1410.
        low.offsetLocation(0, canvas.getHeight() / 2f - (screen - 10));
        canvas.dispatchTouchEvent(low);
        low.setAction(MotionEvent.ACTION_UP);
        canvas.dispatchTouchEvent(low);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(screen - 10, canvas.popupY);
        assertEquals(screen - ScreenUtil.dip2px(activity, 195 + 60), position(popup).y);
    }

    @Test
    public void rotateAndTheFlipsTurnTheCellsPhotoInTheSavedCollage() {
        // A 40 by 40 photo, red in columns 0 to 19 and blue in columns 20 to 39, so each turn
        // shows in where the blue half ends up.
        Bitmap halves = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                halves.setPixel(x, y, Color.BLUE);
            }
        }
        canvas.bitmapList.set(0, halves);
        PopupWindow popup = tapCell(0.25f, 0.5f);
        // One rotate turns the left/right split into top/bottom, with blue above and red below.
        popup.getContentView().findViewById(R.id.ll_Ratate).performClick();
        assertEquals(Color.BLUE, colourAt(0.25f, 0.2f));
        assertEquals(Color.RED, colourAt(0.25f, 0.8f));
        // A vertical flip swaps top and bottom.
        popup.getContentView().findViewById(R.id.ll_FlipV).performClick();
        assertEquals(Color.RED, colourAt(0.25f, 0.2f));
        // A second rotate brings the split back to left/right, with red on the cell's left, since
        // the cell spans 0 to 0.5 across.
        popup.getContentView().findViewById(R.id.ll_Ratate).performClick();
        assertEquals(Color.RED, colourAt(0.2f, 0.5f));
        // A horizontal flip then puts blue on the cell's left and red on its right.
        popup.getContentView().findViewById(R.id.ll_FlipH).performClick();
        assertEquals(Color.BLUE, colourAt(0.2f, 0.5f));
        assertEquals(Color.RED, colourAt(0.3f, 0.5f));
    }

    @Test
    public void swapThenATapExchangesThePhotosInTheCanvasAndTheChosenList() {
        Bitmap first = canvas.bitmapList.get(0), second = canvas.bitmapList.get(1);
        // Swap marks the popup's cell, and the next tap on the right cell names the other photo to
        // exchange with.
        tapCell(0.25f, 0.5f).getContentView().findViewById(R.id.ll_swap).performClick();
        tap(0.75f, 0.5f);
        assertSame(second, canvas.bitmapList.get(0));
        assertSame(first, canvas.bitmapList.get(1));
        // The first thumbnail of the strip follows the swap too.
        assertSame(second, ((BitmapDrawable) ((ImageView) strip.getChildAt(0)).getDrawable()).getBitmap());
        // Removing the first photo's choice in the grid takes it from the cell it now fills.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_remove).performClick();
        assertEquals(1, canvas.bitmapList.size());
        assertSame(second, canvas.bitmapList.get(0));
    }

    @Test
    public void deleteRemovesThePhotoAndTheTemplateRefits() {
        // The second photo's colour, read from the right cell before the delete.
        int second = colourAt(0.75f, 0.5f);
        tapCell(0.25f, 0.5f).getContentView().findViewById(R.id.ll_delete).performClick();
        assertEquals(1, canvas.bitmapList.size());
        assertEquals(1, strip.getChildCount());
        // With one photo left, the one-cell template fills the canvas, so both points show that
        // photo.
        assertEquals(second, colourAt(0.25f, 0.5f));
        assertEquals(second, colourAt(0.75f, 0.5f));
    }

    @Test
    public void cropSetsEachRatioAndAcceptReplacesTheCellsPhotoWhileBackLeavesIt() {
        Bitmap photo = canvas.bitmapList.get(0);
        // A non-square photo makes the starting ratio w/h differ from 1:1, so the square crop can
        // be checked below.
        assertNotEquals(photo.getWidth(), photo.getHeight());
        tapCell(0.25f, 0.5f).getContentView().findViewById(R.id.ll_crop).performClick();
        idle(0);
        CropImageView crop = activity.findViewById(R.id.img_display);
        ViewGroup items = ratioItems();
        float w = photo.getWidth(), h = photo.getHeight();
        float[] ratios = {w / h, w / h, 1, 4 / 3f, 3 / 4f, 16 / 9f, 9 / 16f, 0.618f};
        for (int i = 7; i >= 0; i--) {
            items.getChildAt(i).performClick();
            Bitmap framed = crop.getCropImage();
            // scale is 1 when the crop spans the full width or the full height. For example, 1:1
            // on a 300 by 200 photo crops 200 by 200, and min(1.5, 1) = 1.
            float scale = Math.min(w / framed.getWidth(), h / framed.getHeight());
            assertEquals(1, scale, 0.05f);
            assertEquals(ratios[i], framed.getWidth() / (float) framed.getHeight(), 0.05f);
        }
        // Back closes the crop overlay and leaves the cell's bitmap as the very same object.
        activity.findViewById(R.id.overlayBack).performClick();
        idle(300);
        assertNull(activity.findViewById(R.id.img_display));
        assertSame(photo, canvas.bitmapList.get(0));

        tapCell(0.25f, 0.5f).getContentView().findViewById(R.id.ll_crop).performClick();
        idle(0);
        // Item 2 is the 1:1 ratio, so accept gives a square as wide as the photo's shorter side.
        ratioItems().getChildAt(2).performClick();
        activity.findViewById(R.id.overlayAccept).performClick();
        idle(300);
        assertNull(activity.findViewById(R.id.img_display));
        Bitmap cropped = canvas.bitmapList.get(0);
        assertEquals(Math.min(photo.getWidth(), photo.getHeight()), cropped.getWidth());
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    /**
     * The ratio items are the children of the first child of the crop bar's bottom layout.
     */
    private ViewGroup ratioItems() {
        ViewGroup bar = activity.findViewById(R.id.crop_bottom_bar).findViewById(R.id.bottomImageLayout);
        return (ViewGroup) bar.getChildAt(0);
    }

    /**
     * Fails unless a popup is showing after the tap, and returns the latest popup.
     */
    private PopupWindow tapCell(float x, float y) {
        tap(x, y);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void tap(float x, float y) {
        // x and y are fractions of the canvas size. The same event is sent as down and then as up,
        // which makes a tap at one point.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * canvas.getWidth(), y * canvas.getHeight(), 0);
        canvas.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_UP);
        canvas.dispatchTouchEvent(event);
    }

    private static WindowManager.LayoutParams position(PopupWindow popup) {
        // The popup's root view carries WindowManager params that hold its placed x and y.
        return (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
    }

    private int colourAt(float x, float y) {
        // Renders the output again on each call, so each reading shows the present state. x and y
        // are fractions of the output size.
        canvas.createOutputBitmap(200, bitmap -> output = bitmap);
        return output.getPixel((int) (x * output.getWidth()), (int) (y * output.getHeight()));
    }

}
