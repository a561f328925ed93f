/*
 * Checks the collage screen's filter, background, ratio and text tools by clicking bottom bar
 * items and reading a rendered output bitmap. Each test opens the screen and chooses two photos.
 * tools is the container for the open tool's panel, so its child count shows whether a panel is
 * open. colourAt and changedAcrossTheMiddle render through createOutputBitmap into output. find
 * walks the view tree to reach the ratio labels and the text dialog's field.
 */
package com.miribex.potogrid.activity.collage;

import static com.miribex.potogrid.activity.collage.CollageScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.blurandpic.BlurColorPicBgView;
import com.miribex.potogrid.widget.scale.ScaleBarView;


import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The filter, background, scale and text tools of the collage screen (bottom items 5, 3, 4, 6). */
@RunWith(RobolectricTestRunner.class)
public class CollageToolsTest {
    private CommonCollageActivity activity;
    private TemplateView canvas;
    private ViewGroup tools;
    /**
     * Set by the createOutputBitmap callback and read right after each call.
     */
    private Bitmap output;

    @Before
    public void start() {
        activity = CollageScreen.open();
        canvas = activity.findViewById(R.id.templateView);
        tools = activity.findViewById(R.id.bottomtools_contain);
        CollageScreen.choose(activity, 2);
    }

    @Test
    public void filterChangesEveryCellOkKeepsItAndCancelRestoresTheLastApplied() {
        // A quarter and three quarters across fall in the left and right cells.
        int[] plain = {colourAt(0.25f), colourAt(0.75f)};
        bottomItem(5).performClick();
        pickFilter(1);
        int[] lomo2 = {colourAt(0.25f), colourAt(0.75f)};
        assertNotEquals(plain[0], lomo2[0]);
        assertNotEquals(plain[1], lomo2[1]);
        activity.findViewById(R.id.header_ok).performClick();
        // OK closes the filter panel.
        assertEquals(0, tools.getChildCount());

        bottomItem(5).performClick();
        pickFilter(2);
        assertNotEquals(lomo2[0], colourAt(0.25f));
        // Cancel drops filter 2, which was never applied, and keeps filter 1 from the earlier OK.
        activity.findViewById(R.id.header_cancel).performClick();
        assertEquals(lomo2[0], colourAt(0.25f));
        assertEquals(lomo2[1], colourAt(0.75f));

        bottomItem(5).performClick();
        assertEquals(1, tools.getChildCount());
        // The same bottom item toggles the panel: the first click opens it and the next closes it.
        bottomItem(5).performClick();
        assertEquals(0, tools.getChildCount());
    }

    @Test
    public void backgroundIsABlurAColourOrAPickedPictureAndBackHidesThePanel() {
        bottomItem(3).performClick();
        // The background items sit three levels down under the panel's first child.
        ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) tools.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // 0.005 across, half way down, lies in the canvas margin outside both cells, which is
        // white at first.
        assertEquals(Color.WHITE, colourAt(0.005f));
        items.getChildAt(0).performClick();
        // Item 0 draws from the first photo, so the margin takes that photo's pixel at (5, 5).
        assertEquals(canvas.bitmapList.get(0).getPixel(5, 5), colourAt(0.005f));
        items.getChildAt(4).performClick();
        assertEquals(Color.BLACK, colourAt(0.005f));

        items.getChildAt(2).performClick();
        // Item 2 starts a pick for result; the result returned is the content URI of image 4 in
        // the media provider.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "4");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The picked picture is neither of the earlier colours, so it replaced the black.
        assertNotEquals(Color.BLACK, colourAt(0.005f));
        assertNotEquals(Color.WHITE, colourAt(0.005f));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, tools.getChildCount());
        // Back closes the panel without showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachRatioReshapesTheCanvasWithinTheScreenAndAnotherToolReplacesTheBar() {
        bottomItem(4).performClick();
        ScaleBarView bar = (ScaleBarView) tools.getChildAt(0);
        item(bar, "9:16").performClick();
        idle(0);
        // 9:16 is bound by height: the canvas gets availableHeight and a width of availableHeight
        // * 9/16, so 1600 gives 900.
        assertEquals(activity.availableHeight, canvas.getHeight());
        assertEquals(Math.round(activity.availableHeight * 9 / 16f), canvas.getWidth());
        item(bar, "16:9").performClick();
        idle(0);
        assertEquals(activity.screenWidth, canvas.getWidth());
        // 16:9 is bound by width: a screenWidth of 1080 gives a height of Math.round(607.5) = 608.
        assertEquals(Math.round(activity.screenWidth * 9 / 16f), canvas.getHeight());

        bottomItem(3).performClick();
        assertEquals(1, tools.getChildCount());
        assertTrue(tools.getChildAt(0) instanceof BlurColorPicBgView);
        // Opening the background tool takes the ratio bar out of the container.
        assertNull(bar.getParent());
    }

    @Test
    public void addedTextShowsMovesAndIsInTheSavedCollage() {
        int before = changedAcrossTheMiddle();
        type("   ");
        // Blank text adds nothing to the canvas, so the count across the middle stays the same.
        assertEquals(before, changedAcrossTheMiddle());
        type("Hello");
        assertTrue(shadowOf(canvas).wasInvalidated());
        int withText = changedAcrossTheMiddle();
        // More than 20 extra colour changes across the middle show that the text was drawn.
        assertTrue(withText > before + 20);

        // These are raw canvas pixels, unlike the fractions that colourAt takes.
        float x = canvas.getWidth() / 2f;
        float y = canvas.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Dragging up to a quarter of the height moves the text off the middle row, so the changes
        // fall back by more than 20.
        touch(MotionEvent.ACTION_MOVE, x, y / 2);
        touch(MotionEvent.ACTION_UP, x, y / 2);
        assertTrue(changedAcrossTheMiddle() < withText - 20);
    }

    private void pickFilter(int position) {
        // fl_lomo opens the filter list hrzlvFilter2 once the looper runs.
        activity.findViewById(R.id.fl_lomo).performClick();
        idle(0);
        WBHorizontalListView list = activity.findViewById(R.id.hrzlvFilter2);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private void type(String text) {
        bottomItem(6).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class, null)).setText(text);
        // Clearing the flag first lets the test see whether accepting the text redrew the canvas.
        shadowOf(canvas).clearWasInvalidated();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The current uptime is used as both down time and event time for each event.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** How many pixels across the middle of the saved collage differ from their left neighbour. */
    private int changedAcrossTheMiddle() {
        colourAt(0);
        int count = 0;
        for (int x = 1; x < output.getWidth(); x++) {
            // A row of one colour counts 0, and each edge between two colours adds 1.
            count += output.getPixel(x, output.getHeight() / 2) != output.getPixel(x - 1, output.getHeight() / 2) ? 1 : 0;
        }
        return count;
    }

    private View bottomItem(int position) {
        ViewGroup bar = activity.findViewById(R.id.bottomImageLayout);
        // Bottom items are the children of the bar's first child, taken by position.
        return ((ViewGroup) bar.getChildAt(0)).getChildAt(position);
    }

    private static View item(View view, String text) {
        return find(view, TextView.class, text);
    }

    private static View find(View view, Class<?> type, String text) {
        // A match needs the class and, when text is given, equal text. Text must only be passed
        // with a TextView type, because of the cast.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        // Depth-first in child order; returns the first match, or null when none is found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The saved collage's colour at x (a fraction of its width), half way down. */
    private int colourAt(float x) {
        // Renders the output again on each call, so the reading shows the present state.
        canvas.createOutputBitmap(200, bitmap -> output = bitmap);
        return output.getPixel((int) (x * output.getWidth()), output.getHeight() / 2);
    }

}
