/*
 * Tests for the crop screen built on uCrop. A 200x100 blue JPEG is written to the app's files and
 * passed as the SelectPicturePath extra. uCrop loads on its own threads, so waitFor advances the
 * looper and sleeps in real time until a condition holds. open treats a click listener on the OK
 * button as the sign that loading is done. A saved crop comes back both as a result_path uri and
 * as BitmapHolder.resultBitmap. The last tests also open the crop from SquareActivity and feed its
 * result back by hand.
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
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.RuleView;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import org.cyvirix.instafilter.FilterFactory;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.holder.BitmapHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CutEditActivityTest {

    /** A 200x100 JPEG in the app's files. */
    static Uri photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90, so the crop screen decodes a real file, as it would for
            // a gallery pick.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Lets uCrop's background tasks, posts and layout passes run until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round gives the looper 20 ms and the other threads 10 ms of real sleep, since
        // idling the looper does not run them. After 500 rounds the final assertion fails plainly
        // instead of leaving a later null to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static CutEditActivity open(Uri uri) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutEditActivity.class);
        return open(intent.putExtra("SelectPicturePath", uri));
    }

    private static CutEditActivity open(Intent intent) throws InterruptedException {
        CutEditActivity activity = Robolectric.buildActivity(CutEditActivity.class, intent).setup().get();
        // Without a picture there is no load to wait for. The no-uri test then checks that nothing
        // gets loaded.
        if (intent.getParcelableExtra("SelectPicturePath") != null) {
            View ok = activity.findViewById(R.id.iv_ok);
            waitFor(ok::hasOnClickListeners);
        }
        return activity;
    }

    private static GestureCropImageView crop(Activity activity) {
        return ((UCropView) activity.findViewById(R.id.ucv_content)).getCropImageView();
    }

    @Test
    public void loadsThePhotoAndEachRatioSetsTheFrame() throws Exception {
        CutEditActivity activity = open(photo());
        GestureCropImageView crop = crop(activity);
        UCropView cropView = activity.findViewById(R.id.ucv_content);
        assertTrue(crop.getDrawable() != null);

        activity.findViewById(R.id.rb_cut_sixteennine).performClick();
        // 16:9 is about 1.78. The gold ratio is 0.618, and the original ratio is 2 because the
        // photo is 200x100.
        assertEquals(16f / 9f, crop.getTargetAspectRatio(), 0.01f);
        assertFalse(cropView.getOverlayView().isFreestyleCropEnabled());
        activity.findViewById(R.id.rb_cut_gold).performClick();
        assertEquals(0.618f, crop.getTargetAspectRatio(), 0.01f);
        activity.findViewById(R.id.rb_cut_ori).performClick();
        assertEquals(2f, crop.getTargetAspectRatio(), 0.01f);
        assertFalse(cropView.getOverlayView().isFreestyleCropEnabled());
        activity.findViewById(R.id.rb_cut_free).performClick();
        assertTrue(cropView.getOverlayView().isFreestyleCropEnabled());

        ((RuleView) activity.findViewById(R.id.rv_rotate_angle)).setDefaultScaleValue(12f);
        TextView size = activity.findViewById(R.id.tv_crop_wh);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertTrue(size.getText().toString().matches("\\d+x\\d+"));
    }

    @Test
    public void rulerValueSetsTheAngle() throws Exception {
        CutEditActivity activity = open(photo());
        RuleView ruler = activity.findViewById(R.id.rv_rotate_angle);
        // The pairs follow angle = (value - 9) * 5. For example, 13.5 gives 4.5 * 5 = 22.5, and 0
        // gives -45.
        float[][] valueToAngle = {{13.5f, 22.5f}, {0f, -45f}, {18f, 45f}, {9f, 0f}};
        for (float[] pair : valueToAngle) {
            ruler.setDefaultScaleValue(pair[0]);
            assertEquals(pair[1], crop(activity).getCurrentAngle(), 0.01f);
        }
    }

    @Test
    public void okWritesTheCropToTheCacheAndReturnsIt() throws Exception {
        BitmapHolder.resultBitmap = null;
        CutEditActivity activity = open(photo());
        activity.findViewById(R.id.rb_cut_oneone).performClick();
        // One second of looper time for the ratio change to settle before saving.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.iv_ok).performClick();
        // Saving runs off the main thread, so the test waits for the screen to finish before
        // reading the result.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri result = shadowOf(activity).getResultIntent().getParcelableExtra("result_path");
        File file = new File(result.getPath());
        assertEquals(activity.getCacheDir(), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which is enough to get outMimeType without
        // decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        Bitmap cropped = BitmapHolder.resultBitmap;
        // A square crop of a 200x100 photo is limited by its height, so both sides come out near
        // 100, within 2 px.
        assertEquals(100, cropped.getHeight(), 2);
        assertEquals(cropped.getWidth(), cropped.getHeight(), 2);
    }

    @Test
    public void cancelReturnsWithNothing() throws Exception {
        BitmapHolder.resultBitmap = null;
        CutEditActivity activity = open(photo());
        activity.findViewById(R.id.iv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(BitmapHolder.resultBitmap);
    }

    private static Bitmap shown(SquareActivity square) throws InterruptedException {
        GPUImageView view = square.findViewById(R.id.content_img);
        // The filtered view may briefly hold no image or a recycled one while it reloads, so the
        // test waits until a live bitmap is there.
        waitFor(() -> view.getImage() != null && !view.getImage().isRecycled());
        return view.getBitmap();
    }

    /** Crop opened from SquareActivity's edit panel, its result handed back as the app does. */
    private static void cropFrom(SquareActivity square, int button, int ratio) throws InterruptedException {
        square.findViewById(R.id.rb_crop).performClick();
        // Takes the intent SquareActivity started for a result, so the crop opens with the same
        // extras the app sent.
        ShadowActivity.IntentForResult started = shadowOf(square).getNextStartedActivityForResult();
        CutEditActivity cut = open(started.intent);
        cut.findViewById(ratio).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cut.findViewById(button).performClick();
        waitFor(cut::isFinishing);
        // Hands the crop's result code and intent back to SquareActivity, a step the test performs
        // itself.
        shadowOf(square).receiveResult(started.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
    }

    @Test
    public void cropFromTheEditorIsShownFilteredAndRevertReloadsIt() throws Exception {
        SquareActivity square = Robolectric.buildActivity(SquareActivity.class,
                new Intent().putExtra("SelectPicturePath", photo())).setup().get();
        Bitmap before = shown(square);
        square.findViewById(R.id.rb_scene).performClick();
        // The scene tab gets two seconds before its filter buttons are used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        square.findViewById(R.id.rb_cloudy).performClick();
        square.findViewById(R.id.ok).performClick();
        square.findViewById(R.id.rb_edit).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Bitmap filtered = shown(square);
        cropFrom(square, R.id.iv_cancel, R.id.rb_cut_oneone);
        // A cancelled crop leaves the filtered picture unchanged.
        assertTrue(shown(square).sameAs(filtered));

        cropFrom(square, R.id.iv_ok, R.id.rb_cut_oneone);
        Bitmap cropped = BitmapHolder.resultBitmap;
        assertEquals(cropped.getWidth(), cropped.getHeight(), 2);
        // After an accepted crop, the shown image equals the cloudy filter applied to the cropped
        // bitmap, so the chosen filter is reapplied to the new crop.
        assertTrue(shown(square).sameAs(FilterFactory.createFilter(square, GPUFilterType.SCENE_F_CLOUDY).apply(cropped)));

        square.findViewById(R.id.iv_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Bitmap reverted = shown(square);
        // Once confirmed, the revert shows a square image. The first image shown kept the photo's
        // 2:1 shape, as checked next.
        assertEquals(reverted.getWidth(), reverted.getHeight(), 2);
        assertEquals(2f, before.getWidth() / (float) before.getHeight(), 0.05f);
    }

    @Test
    public void noUriLoadsNothingAndAMissingFileCloses() throws Exception {
        // The cast selects the Uri overload, which puts a null extra.
        CutEditActivity activity = open((Uri) null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(crop(activity).getDrawable());
        assertFalse(activity.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutEditActivity.class)
                .putExtra("SelectPicturePath", Uri.fromFile(new File("/nonexistent/photo.jpg")));
        // Built without open, whose wait on the OK button does not suit a load that fails; the
        // test waits for the screen to finish instead.
        CutEditActivity missing = Robolectric.buildActivity(CutEditActivity.class, intent).setup().get();
        waitFor(missing::isFinishing);
        assertEquals("sorry,can't find your image!", ShadowToast.getTextOfLatestToast());
    }
}
