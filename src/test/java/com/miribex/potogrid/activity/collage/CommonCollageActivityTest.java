/*
 * Robolectric tests that drive the collage screen only through its views. The setup registers a
 * sample media provider, grants storage reading and builds the activity. Each test then chooses
 * photos from the grid and taps the bottom bar. It checks the template canvas by rendering it to a
 * bitmap and sampling pixels at fractions of its size. The activity, the canvas and the last
 * rendered bitmap are shared in fields across the helpers. The main looper stays paused, so
 * delayed work runs only when idle advances it.
 */
package com.miribex.potogrid.activity.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.activity.ShareActivity;
import com.miribex.potogrid.settings.ShadowPrefs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

import host.media.SampleMediaProvider;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonCollageActivityTest {
    private CommonCollageActivity activity;
    private TemplateView canvas;
    /**
     * Holds the bitmap from the latest colourAt call. Each render replaces it, so a caller that
     * wants to keep a frame must copy the reference first.
     */
    private Bitmap output;

    @Before
    public void start() {
        // Registered before the activity is built, so anything the activity reads from the media
        // store authority is answered by SampleMediaProvider.
        Robolectric.setupContentProvider(SampleMediaProvider.class, MediaStore.AUTHORITY);
        // Granted before setup, so the activity starts with external storage already readable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), CommonCollageActivity.class);
        activity = Robolectric.buildActivity(CommonCollageActivity.class, launcher).setup().get();
        canvas = activity.findViewById(R.id.templateView);
        // The loading layout is still up right after setup. It only goes away once one second of
        // looper time has passed, as the following assertions check.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_collage).getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_collage).getVisibility());
    }

    @Test
    public void choosingPhotosFillsATemplateUpToNine() {
        choose(0);
        choose(1);
        assertEquals(2, canvas.bitmapList.size());
        int first = colourAt(0.25f, 0.5f);
        int second = colourAt(0.75f, 0.5f);
        // Different pixels at the left and right quarters show that the two-photo layout places
        // the two chosen pictures side by side.
        assertNotEquals(first, second);
        // i runs from 2 to 9, so this makes eight more choices and ten in all. Positions i % 5
        // reuse the grid's first five items: 2, 3, 4, 0, 1, 2, 3, 4. The ninth choice is accepted
        // and the tenth is refused with the max-photos toast.
        for (int i = 2; i < 10; i++) {
            choose(i % 5);
        }
        assertEquals(9, canvas.bitmapList.size());
        assertEquals(activity.getString(R.string.collage_max_photos), ShadowToast.getTextOfLatestToast());
        // At y = 0.17, inside the top third, x = 0.5 is the top middle cell of the nine-photo
        // layout, and it shows the second chosen photo.
        assertEquals(second, colourAt(0.5f, 0.17f));

        ViewGroup strip = activity.findViewById(R.id.ll_selected_photos);
        assertEquals(9, strip.getChildCount());
        for (int i = 0; i < 8; i++) {
            // Always clicks the first thumbnail, because each click removes it and shifts the rest
            // left. Nine thumbnails minus eight leaves one.
            strip.getChildAt(0).performClick();
        }
        assertEquals(1, canvas.bitmapList.size());
        // With a single photo, opposite corners sample the same picture.
        assertEquals(colourAt(0.1f, 0.1f), colourAt(0.9f, 0.9f));

        strip.getChildAt(0).performClick();
        activity.findViewById(R.id.header_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void templateTabRelaysTheCollage() {
        choose(0);
        choose(1);
        int first = colourAt(0.25f, 0.75f);
        int second = colourAt(0.75f, 0.25f);
        // bottomItem(1) opens the template list. idle(0) runs the posts already due without moving
        // the clock.
        bottomItem(1).performClick();
        idle(0);
        RecyclerView templates = activity.findViewById(R.id.recyleView);
        assertEquals(3, templates.getAdapter().getItemCount());
        // Choosing template 1 swaps the pictures: the colour sampled at the lower left now shows
        // at the upper right, and the other way round.
        templates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item).performClick();
        assertEquals(second, colourAt(0.25f, 0.75f));
        assertEquals(first, colourAt(0.75f, 0.25f));

        int count = templates.getAdapter().getItemCount();
        idle(100);
        // The last template is picked and rendered so that its frame becomes the reference for the
        // random-button loop.
        templates.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.iv_item).performClick();
        colourAt(0, 0);
        Bitmap last = output;
        boolean lastCameUp = false;
        // Random is pressed up to 60 times. The loop stops at the first render whose pixels equal
        // the last template's (Bitmap.sameAs compares pixels). colourAt(0, 0) is called here only
        // to refresh output.
        for (int i = 0; i < 60 && !lastCameUp; i++) {
            activity.findViewById(R.id.collage_template_radom).performClick();
            colourAt(0, 0);
            lastCameUp = output.sameAs(last);
        }
        assertTrue(lastCameUp);
        // Relaying templates never changes how many photos the canvas holds.
        assertEquals(2, canvas.bitmapList.size());
    }

    @Test
    public void reopenedPhotoPanelTakesTapsAndRandomCoversNoPhoto() {
        for (int i = 0; i < 3; i++) {
            choose(i);
        }
        // Closes the photo panel. bottomItem(0) then reopens it, which is the path under test.
        activity.findViewById(R.id.header_ok).performClick();
        bottomItem(0).performClick();
        idle(100);
        GridView grid = activity.findViewById(R.id.gridView);
        // These taps use real touch events through the window rather than performItemClick, so
        // they exercise the reopened grid's touch handling. Grid children 3 and 4 bring the count
        // from three to five.
        tap(grid.getChildAt(3));
        tap(grid.getChildAt(4));
        assertEquals(5, canvas.bitmapList.size());

        for (int i = 5; i < 9; i++) {
            choose(i % 5);
        }
        idle(100);
        ViewGroup strip = activity.findViewById(R.id.ll_selected_photos);
        ((View) strip.getParent()).scrollTo(strip.getWidth(), 0);
        tap(strip.getChildAt(8));
        assertEquals(8, canvas.bitmapList.size());
        assertEquals(8, strip.getChildCount());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void phoneBottomBarShowsFiveAndAHalfItemsAcross() {
        for (int i = 0; i < 3; i++) {
            choose(i);
        }
        activity.findViewById(R.id.header_ok).performClick();
        idle(100);
        float across = activity.getResources().getDisplayMetrics().widthPixels / (float) bottomItem(0).getWidth();
        assertTrue(across + " items across", across > 5 && across < 6);
    }

    @Test
    public void adjustSlidersChangeTheCanvasAndLabels() {
        choose(0);
        bottomItem(2).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_inner)).setProgress(6);
        // The canvas inner width is twice the slider progress (6 gives 12, and 9 gives 18 below),
        // while the label shows the raw progress.
        assertEquals(12, canvas.getInnerWidth());
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_inner)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.seekbar_outer)).setProgress(9);
        assertEquals(18, canvas.getOuterWidth());
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_outer)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.seekbar_corner)).setProgress(10);
        assertTrue(canvas.getRadius() > 0);
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_corner)).getText().toString());
        // Samples the left border at mid-height before the shadow slider moves, so any change in
        // shadow shows up at this point.
        int border = colourAt(0.01f, 0.5f);
        ((SeekBar) activity.findViewById(R.id.seekbar_shadow)).setProgress(20);
        assertNotEquals(border, colourAt(0.01f, 0.5f));
        assertEquals("20", ((TextView) activity.findViewById(R.id.tv_shadow)).getText().toString());
        // The shadow progress is also kept in the preferences the shadow class records.
        assertEquals(20, ShadowPrefs.getShadowProgress());
    }

    @Test
    public void saveRendersAJpegAndOpensTheShareScreen() throws Exception {
        choose(2);
        choose(3);
        activity.findViewById(R.id.vShare).performClick();
        // One second of looper time lets the save and the start of the next screen complete.
        idle(1000);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The share intent carries the saved file as a uri string, and its path is opened
        // directly.
        try (InputStream in = new FileInputStream(Uri.parse(share.getStringExtra("uri")).getPath())) {
            assertEquals(1080, BitmapFactory.decodeStream(in, null, options).getWidth());
        }
        // decodeStream fills outMimeType in the passed options, which is why the options object is
        // kept for this check.
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void backClosesThePanelThenAsksBeforeLeaving() {
        choose(0);
        ViewGroup tools = activity.findViewById(R.id.bottomtools_contain);
        // Choosing a photo leaves exactly one panel in the tools container.
        assertEquals(1, tools.getChildCount());
        back();
        // The first back only removes that panel and shows no dialog. Only the second back asks
        // for confirmation.
        assertEquals(0, tools.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    private void choose(int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // The item view is built straight from the adapter with no convert view, and its position
        // doubles as the id. This fires the item-click listener without needing the grid to be
        // laid out or scrolled.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private View bottomItem(int position) {
        ViewGroup bar = activity.findViewById(R.id.bottomImageLayout);
        // The bar's first child is the row holding the items, so position indexes into that row.
        return ((ViewGroup) bar.getChildAt(0)).getChildAt(position);
    }

    private void back() {
        // Calls onKeyDown directly, so it is the activity's key handling for back that runs, not
        // onBackPressed.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A finger's tap on the window at the middle of view. */
    private void tap(View view) {
        int[] at = new int[2];
        // Window coordinates are used because the events go to the decor view, which routes them
        // down the hierarchy the way a real finger would.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 20 ms after the down at the same point, so it counts as a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click, which is posted after ACTION_UP, and any following layout run.
        idle(500);
    }

    private int colourAt(float x, float y) {
        // The next line reads output at once, so this relies on the callback having run before
        // createOutputBitmap returns. The fractions scale to the output size; for example, on a
        // 200 px-wide output, x = 0.25 picks column 50.
        canvas.createOutputBitmap(200, bitmap -> output = bitmap);
        return output.getPixel((int) (x * output.getWidth()), (int) (y * output.getHeight()));
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
