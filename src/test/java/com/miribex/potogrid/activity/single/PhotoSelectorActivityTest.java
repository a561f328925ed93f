/*
 * Runs PhotoSelectorActivity under Robolectric, launched as from the launcher, with
 * SampleMediaProvider answering the media store authority and external storage reported as
 * mounted. Every test first moves the main looper past the one-second cover before it works the
 * grid. The tests tap photos, narrow the grid through the folder list, and use the camera and
 * gallery items, then check the intents the activity starts and what it does with the results that
 * come back. The helpers share the activity and grid fields that setup fills in.
 */
package com.miribex.potogrid.activity.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.miribex.potogrid.R;

import host.media.SampleMediaProvider;

import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.service.ImageMediaItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    private PhotoSelectorActivity activity;
    private GridView grid;

    @Before
    public void startFromTheLauncher() {
        // Sets the StrictMode VM policy from the app's info, as the platform does when a real
        // process starts.
        StrictMode.initVmDefaults(RuntimeEnvironment.getApplication().getApplicationInfo());
        // The provider is registered before the activity is built, so the grid's media query
        // already reaches the sample photos.
        Robolectric.setupContentProvider(SampleMediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start, resume and becoming visible, so its
        // views can be looked up at once.
        activity = Robolectric.buildActivity(PhotoSelectorActivity.class, launcher).setup().get();
        grid = activity.findViewById(R.id.ps_grid);
    }

    /**
     * Runs the main-looper tasks that fall due within the given simulated time, which is how the
     * tests step through the cover's timer.
     */
    private static void passTime(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Positions count the camera and gallery items that lead the grid, so the first photo is at
     * position 2.
     */
    private Uri photoUri(int position) {
        return ((ImageMediaItem) grid.getAdapter().getItem(position)).getUri();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next start in
     * turn; the photo's Uri must arrive as the "SelectPicturePath" parcelable extra.
     */
    private void assertOpensSquare(Uri uri) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SquareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, next.getParcelableExtra("SelectPicturePath"));
    }

    /**
     * Sends both key down and key up, as a real back press would, so handling on either edge is
     * exercised.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void coverShowsForASecondThenTheGridOfSamplePhotos() throws Exception {
        View cover = activity.findViewById(R.id.rl_single);
        View content = activity.findViewById(R.id.content);
        // At 900 ms the cover is still up and after 100 ms more it is gone, which pins the switch
        // between 900 and 1000 ms.
        passTime(900);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertFalse(content.isShown());
        passTime(100);
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(content.isShown());
        // The camera item, the gallery item and the five sample photos, each cell its own photo.
        assertEquals(7, grid.getAdapter().getCount());
        // Position 2 is the first photo, and its cell is compared with the decoded file by the
        // top-left pixel.
        ImageMediaItem first = (ImageMediaItem) grid.getAdapter().getItem(2);
        ImageView cell = (ImageView) grid.getChildAt(2).findViewById(R.id.ps_iv_photo);
        assertEquals(BitmapFactory.decodeStream(new FileInputStream(first.getPath())).getPixel(0, 0),
                ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void tappedPhotoOpensSquareActivityWhichShowsIt() throws Exception {
        passTime(1000);
        shadowOf(grid).performItemClick(3);
        // Peeking leaves the intent queued for assertOpensSquare to consume, and the same intent
        // then starts SquareActivity.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        assertOpensSquare(photoUri(3));
        SquareActivity square = Robolectric.buildActivity(SquareActivity.class, next).setup().get();
        GPUImageView shown = square.findViewById(R.id.content_img);
        // The editor loads the picture off the main thread, so this polls up to 300 times, 10 ms
        // apart, draining the looper each time.
        for (int i = 0; i < 300 && shown.getImage() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String path = ((ImageMediaItem) grid.getAdapter().getItem(3)).getPath();
        assertEquals(BitmapFactory.decodeStream(new FileInputStream(path)).getPixel(1, 1), shown.getBitmap().getPixel(1, 1));
    }

    @Test
    public void folderListNarrowsTheGridAndBackClosesItBeforeLeaving() {
        passTime(1000);
        ListView dirs = activity.findViewById(R.id.ps_dir_list);
        View selectDoc = activity.findViewById(R.id.selectDoc);
        selectDoc.performClick();
        assertTrue(dirs.isShown());
        assertEquals(3, dirs.getAdapter().getCount());
        // The test does not rely on folder order, and picks whichever of rows 1 and 2 is
        // "Holiday".
        int holiday = dirs.getAdapter().getItem(1).equals("Holiday") ? 1 : 2;
        shadowOf(dirs).performItemClick(holiday);
        assertFalse(dirs.isShown());
        // The two fixed items plus the photos of that folder.
        assertEquals(2 + 2, grid.getAdapter().getCount());

        selectDoc.performClick();
        // While the folder list is open, back and the back button only close the list; once it is
        // closed, back finishes the activity.
        pressBack();
        assertFalse(dirs.isShown());
        assertFalse(activity.isFinishing());
        selectDoc.performClick();
        activity.findViewById(R.id.back_container).performClick();
        assertFalse(dirs.isShown());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraAndGalleryStartAfterTheGrantAndTheirPhotoOpensSquareActivity() {
        passTime(1000);
        shadowOf(grid).performItemClick(0);
        // Takes out any start queued by the tap, so the null check below sees only starts caused
        // by the permission answers.
        shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] camera = {Manifest.permission.CAMERA};
        // A denial for request code 2 starts nothing.
        activity.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        activity.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(2, capture.requestCode);
        // The result carries no data, because the capture intent told the camera where to write.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Target 23: the platform hands the camera the media store's Uri of the output file.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Turns the media store Uri back into a file path through its _data column, since the
        // editor is expected to get that file as a file Uri.
        try (Cursor file = activity.getContentResolver().query(output, new String[] {"_data"}, null, null, null)) {
            file.moveToFirst();
            assertOpensSquare(Uri.fromFile(new File(file.getString(0))));
        }

        // With read access already granted, the gallery tap starts the pick at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(grid).performItemClick(1);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        // The pick hands back the first photo's Uri as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photoUri(2)));
        assertOpensSquare(photoUri(2));

        // No app takes the intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(grid).performItemClick(1);
        assertEquals(activity.getString(R.string.open_gallery_failed), ShadowToast.getTextOfLatestToast());
    }
}
