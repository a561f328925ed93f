/*
 * Drives SquareActivity, the photo editor, end to end: opening a photo from either extra, the
 * scene, filter, edit and adjust panels, revert, save and share, the back dialog, and the results
 * of its sub-screens. Each test builds a fresh editor on a generated four-colour PNG and waits for
 * the picture to load off the main thread. It then compares the bitmap the view renders with the
 * photo itself or with a library filter applied to a fresh copy. Panels slide and guard their taps
 * on the main looper, so the helpers idle it for 1600 ms between steps.
 */
package com.miribex.potogrid.activity.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.activity.ShareActivity;
import com.miribex.potogrid.app.ConfigStore;
import com.miribex.potogrid.app.PotoGridApplication;
import com.miribex.potogrid.widget.DoubleDirSeekBar;

import org.cyvirix.instafilter.FilterFactory;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {

    /** A 40 x 20 photo in four mid-tone quadrants, so turns, flips and colour rules show. */
    private static Bitmap photo() {
        // The quadrant index is (y / 10) * 2 + x / 20; for example pixel (25, 15) gives 1 * 2 + 1
        // = 3, the fourth colour, and (0, 0) gives the first.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.rgb(200, 80, 60), Color.rgb(60, 160, 90), Color.rgb(70, 90, 200), Color.rgb(180, 170, 60)};
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                photo.setPixel(x, y, colors[(y / 10) * 2 + x / 20]);
            }
        }
        return photo;
    }

    /**
     * PNG is lossless, so the decoded file matches photo() exactly, which the sameAs checks depend
     * on. The same name overwrites an earlier file.
     */
    private static Uri save(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Polls up to 300 times, 10 ms apart, running due main-looper tasks each time, then asserts,
     * so a condition that never holds fails after about three seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // Lets the panel guards, slides and posted steps run out.
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    private static GPUImageView view(Activity a) {
        return a.findViewById(R.id.content_img);
    }

    private static Bitmap shown(Activity a) {
        // The view's bitmap is the picture as rendered, with the current filter on it.
        return view(a).getBitmap();
    }

    private static SquareActivity loaded(SquareActivity a) throws Exception {
        // Waits for an image that is both set and not recycled, so a bitmap the editor has let go
        // of does not count as loaded.
        waitFor(() -> view(a).getImage() != null && !view(a).getImage().isRecycled());
        return a;
    }

    private static SquareActivity start(Intent intent) throws Exception {
        return loaded(Robolectric.buildActivity(SquareActivity.class, intent).setup().get());
    }

    private static SquareActivity opened() throws Exception {
        return start(new Intent().putExtra("SelectPicturePath", save(photo(), "photo.png")));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    // Opens a panel, taps the given controls in turn and lets it settle.
    private static void use(Activity a, int panel, int... taps) {
        click(a, panel);
        settle();
        for (int tap : taps) {
            click(a, tap);
        }
        settle();
    }

    @Test
    public void opensThePhotoFromEitherExtraAndToastsWithout() throws Exception {
        Uri uri = save(photo(), "photo.png");
        // The "SelectPicturePath" extra carries a Uri object, while "uri" carries its string form;
        // both must show the same photo.
        assertTrue(shown(start(new Intent().putExtra("SelectPicturePath", uri))).sameAs(photo()));
        assertTrue(shown(start(new Intent().putExtra("uri", uri.toString()))).sameAs(photo()));

        // With neither extra the editor toasts.
        Robolectric.buildActivity(SquareActivity.class, new Intent()).setup();
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());

        // A photo that cannot be read closes the screen.
        SquareActivity gone = Robolectric.buildActivity(SquareActivity.class,
                new Intent().putExtra("uri", "file:///no/such/photo.png")).setup().get();
        // Reading the photo fails off the main thread, so finishing is polled for.
        waitFor(gone::isFinishing);
    }

    @Test
    public void eachSceneChangesThePictureCancelRestoresOkKeeps() throws Exception {
        SquareActivity a = opened();
        Bitmap before = shown(a);
        // Each of the ten scenes must give a picture unlike the original and unlike every scene
        // tapped before it.
        int[] scenes = {R.id.rb_indoor, R.id.rb_cloudy, R.id.rb_backlight, R.id.rb_flash, R.id.rb_scenery,
                R.id.rb_night, R.id.rb_sundown, R.id.rb_food, R.id.rb_bench, R.id.rb_lighting};
        click(a, R.id.rb_scene);
        settle();
        List<Bitmap> looks = new ArrayList<>(List.of(before));
        for (int scene : scenes) {
            click(a, scene);
            // A scene applies on the tap itself, with no settling needed.
            Bitmap look = shown(a);
            for (Bitmap other : looks) {
                assertFalse(look.sameAs(other));
            }
            looks.add(look);
        }
        // Cancel restores the picture from before the panel opened; settling lets the panel close
        // before the next use.
        click(a, R.id.cancel);
        assertTrue(shown(a).sameAs(before));
        settle();

        use(a, R.id.rb_scene, R.id.rb_night, R.id.ok);
        // OK keeps the scene, and the expected picture is built by applying the same filter to a
        // fresh photo.
        assertTrue(shown(a).sameAs(FilterFactory.createFilter(a, GPUFilterType.SCENE_F_NIGHT).apply(photo())));
    }

    @Test
    public void theFilterPanelListsTheGroupsAppliesATappedFilterAndCancelRestores() throws Exception {
        SquareActivity a = opened();
        click(a, R.id.rb_filter);
        settle();
        for (int group : new int[] {R.id.fl_classic, R.id.fl_vcs, R.id.fl_lomo, R.id.fl_pure, R.id.fl_film, R.id.fl_retro}) {
            assertEquals(View.VISIBLE, a.findViewById(group).getVisibility());
        }
        // With no taps, use only opens the lomo group and lets its list lay out.
        use(a, R.id.fl_lomo);
        WBHorizontalListView list = a.findViewById(R.id.hrzlvFilter2);
        // The test expects row 1 of this list to be the LOMO_2 filter.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(shown(a).sameAs(FilterFactory.createFilter(a, GPUFilterType.LOMO_2).apply(photo())));

        click(a, R.id.header_cancel);
        assertTrue(shown(a).sameAs(photo()));
    }

    @Test
    public void turnsAndFlipsShowAndCancelResetsThem() throws Exception {
        SquareActivity a = opened();
        use(a, R.id.rb_edit, R.id.rb_r_rotate);
        Bitmap right = shown(a);
        // A right turn of the 40 x 20 photo is 20 wide, and its top-left pixel comes from the
        // photo's bottom-left, (0, 19).
        assertEquals(20, right.getWidth());
        assertEquals(photo().getPixel(0, 19), right.getPixel(0, 0));
        // Flipping the turned 20 x 40 picture left to right brings its pixel (19, 0) to the
        // corner, and that pixel came from the photo's (0, 0).
        click(a, R.id.rb_h_flip);
        assertEquals(photo().getPixel(0, 0), shown(a).getPixel(0, 0));
        // The vertical flip then brings the turned picture's (19, 39) to the corner, which came
        // from the photo's (39, 0).
        click(a, R.id.rb_v_flip);
        assertEquals(photo().getPixel(39, 0), shown(a).getPixel(0, 0));

        click(a, R.id.cancel);
        assertTrue(shown(a).sameAs(photo()));
        settle();

        // After cancel the turn count starts again at zero; it wraps both ways, so a left turn
        // is a turn to 270 and four right turns come back to it.
        use(a, R.id.rb_edit, R.id.rb_l_rotate);
        Bitmap left = shown(a);
        assertEquals(20, left.getWidth());
        // A left turn takes the top-left pixel from the photo's top-right, (39, 0).
        assertEquals(photo().getPixel(39, 0), left.getPixel(0, 0));
        // From 270 degrees, four right turns add 360 degrees and wrap back to the same picture.
        for (int i = 0; i < 4; i++) {
            click(a, R.id.rb_r_rotate);
        }
        assertTrue(shown(a).sameAs(left));
    }

    /**
     * Draws first so the bar has laid out its thumb. The touch then lands in the middle of the
     * wanted step: a 7 dp radius at each end, with the track between them split into getMax steps.
     * For example, a 214 px bar at density 1 with max 100 gives 7 + 75.5 * 200 / 100 = 158 for
     * progress 75.
     */
    private static void drag(DoubleDirSeekBar bar, int progress) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        float radius = 7 * bar.getResources().getDisplayMetrics().density;
        float x = radius + (progress + 0.5f) * (bar.getWidth() - 2 * radius) / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Draws once more after the touch, as the next frame would.
        bar.draw(canvas);
    }

    @Test
    public void eachSliderChangesThePictureAndShowsItsValue() throws Exception {
        SquareActivity a = opened();
        Bitmap before = shown(a);
        click(a, R.id.rb_adjust);
        settle();
        // At 75: saturation 2p/100, cold/warm and exposure (p-50)/50, definition (p-50)/100,
        // brightness (p-50)/250, contrast 8(p-50)/500, each rounded half up to two places.
        Object[][] sliders = {
                {R.id.seekbar_exposure, 0, R.string.exposure, "0.5"},
                {R.id.seekbar_light, 0, R.string.brightness, "0.1"},
                {R.id.seekbar_contrast, 0, R.string.contrast_ratio, "0.4"},
                {R.id.seekbar_saturation, R.id.tv_adjust_color, R.string.saturation, "1.5"},
                {R.id.seekbar_cold_warm, 0, R.string.cooling_and_heating_degree, "0.5"},
                {R.id.seekbar_definition, R.id.tv_adjust_definition, R.string.definition, "0.25"}};
        for (Object[] slider : sliders) {
            // A slider that sits on a sub-tab needs that tab opened first; 0 marks a slider on the
            // panel's first page.
            if ((int) slider[1] != 0) {
                use(a, (int) slider[1]);
            }
            Bitmap previous = shown(a);
            drag((DoubleDirSeekBar) a.findViewById((int) slider[0]), 75);
            // While a slider moves, the dialog shows its name and the value the comment above
            // derives.
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dialog_root).getVisibility());
            assertEquals(a.getString((int) slider[2]), ((TextView) a.findViewById(R.id.tv_dialog_title)).getText().toString());
            assertEquals(slider[3], ((TextView) a.findViewById(R.id.tv_dialog_content)).getText().toString());
            assertFalse(shown(a).sameAs(previous));
        }
        // The cancel control's id is cancle here, unlike the other panels.
        click(a, R.id.cancle);
        assertTrue(shown(a).sameAs(before));
        settle();

        use(a, R.id.rb_adjust);
        drag((DoubleDirSeekBar) a.findViewById(R.id.seekbar_contrast), 90);
        Bitmap adjusted = shown(a);
        click(a, R.id.ok);
        settle();
        // After OK and settling, the picture stays as adjusted.
        assertTrue(shown(a).sameAs(adjusted));
        assertFalse(adjusted.sameAs(before));

        // reopened, a slider that moves a confirmed adjustment is undone by cancel
        use(a, R.id.rb_adjust);
        drag((DoubleDirSeekBar) a.findViewById(R.id.seekbar_contrast), 60);
        assertFalse(shown(a).sameAs(adjusted));
        // Cancel goes back to the confirmed adjustment, not to the original photo.
        click(a, R.id.cancle);
        assertTrue(shown(a).sameAs(adjusted));
    }

    @Test
    public void revertReloadsThePhoto() throws Exception {
        SquareActivity a = opened();
        use(a, R.id.rb_scene, R.id.rb_flash, R.id.ok);
        assertFalse(shown(a).sameAs(photo()));

        // Revert asks first; confirming reloads the photo off the main thread, so loaded waits for
        // it.
        click(a, R.id.iv_reset);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(shown(loaded(a)).sameAs(photo()));
    }

    @Test
    public void saveWritesTheRenderedPictureAndTheShareScreenSendsIt() throws Exception {
        StrictMode.initVmDefaults(RuntimeEnvironment.getApplication().getApplicationInfo());
        SquareActivity a = opened();
        // Two confirmed edits: the turn makes the picture 20 x 40, then a scene is applied on top.
        use(a, R.id.rb_edit, R.id.rb_r_rotate, R.id.rb_v_flip, R.id.ok);
        use(a, R.id.rb_scene, R.id.rb_food, R.id.ok);
        Bitmap rendered = shown(a);

        click(a, R.id.editorShare);
        settle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        Uri uri = Uri.parse(started.getStringExtra("uri"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(uri.getPath())) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved file is a JPEG, so pixels are only near the rendered ones. One point in each
        // quadrant of the 20 x 40 picture is checked per channel, blue, green and red, within 12,
        // and alpha is skipped.
        assertTrue(uri.getPath().endsWith(".jpg"));
        assertEquals(rendered.getWidth(), saved.getWidth());
        assertEquals(rendered.getHeight(), saved.getHeight());
        for (int[] p : new int[][] {{5, 5}, {15, 5}, {5, 35}, {15, 35}}) {
            int expected = rendered.getPixel(p[0], p[1]);
            int actual = saved.getPixel(p[0], p[1]);
            for (int shift = 0; shift < 24; shift += 8) {
                assertEquals((expected >> shift) & 0xff, (actual >> shift) & 0xff, 12);
            }
        }

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        ImageView image = share.findViewById(R.id.share_image);
        // The share screen loads its picture off the main thread.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(saved.getWidth(), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        click(share, R.id.share_send);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream is the same file Uri the editor saved.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(share, R.id.share_back);
        assertTrue(share.isFinishing());
    }

    @Test
    public void backAsksAndOkCloses() throws Exception {
        SquareActivity a = opened();
        // The first back shows the leave dialog, the second dismisses it, and the third shows it
        // again for OK to finish.
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withAnAdRateOkStillClosesAtOnceWhileNoAdHasLoaded() throws Exception {
        // An ad rate of 100 is stored, yet with no ad loaded OK must still finish at once, add no
        // "process" fragment and show no interstitial.
        PreferencesUtil.save(RuntimeEnvironment.getApplication(), ConfigStore.PREFS_NAME, ConfigStore.KEY_AD_RATE, "100");
        // The counter is static and outlives each test, so it is compared before and after rather
        // than with zero.
        int shownAds = PotoGridApplication.interstitialsShown;
        SquareActivity a = opened();
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(a.isFinishing());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("process"));
        assertEquals(shownAds, PotoGridApplication.interstitialsShown);
    }

    @Test
    public void aSubScreenResultReplacesThePicture() throws Exception {
        SquareActivity a = opened();
        use(a, R.id.rb_edit, R.id.rb_h_flip, R.id.ok);
        use(a, R.id.rb_view_angle);
        // View angle starts with request code 2, and hands over the flipped picture through
        // BitmapHolder.srcBitmap.
        ShadowActivity.IntentForResult angle = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, angle.requestCode);
        assertEquals(AngleAdjustActivity.class.getName(), angle.intent.getComponent().getClassName());
        assertTrue(BitmapHolder.srcBitmap.sameAs(shown(a)));

        // The result has the flip baked in already, so it shows as returned, not flipped again.
        Bitmap result = BitmapHolder.srcBitmap.copy(Bitmap.Config.ARGB_8888, false);
        BitmapHolder.resultBitmap = result;
        shadowOf(a).receiveResult(angle.intent, Activity.RESULT_OK, new Intent());
        assertTrue(shown(a).sameAs(result));

        // The crop screen's result is shown through the filter that was on when it started.
        use(a, R.id.rb_scene, R.id.rb_cloudy, R.id.ok);
        use(a, R.id.rb_edit, R.id.rb_crop);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, crop.requestCode);
        // The crop result arrives both in BitmapHolder.resultBitmap and as a file path in the
        // "result_path" extra.
        Bitmap cropped = photo();
        BitmapHolder.resultBitmap = cropped;
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_path", save(cropped, "crop.png")));
        assertTrue(shown(a).sameAs(FilterFactory.createFilter(a, GPUFilterType.SCENE_F_CLOUDY).apply(cropped)));
    }
}
