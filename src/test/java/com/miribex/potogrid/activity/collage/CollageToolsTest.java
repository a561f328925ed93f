package com.miribex.potogrid.activity.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.potogrid.widget.blurandpic.BlurColorPicBgView;

import host.media.SampleMediaProvider;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CollageToolsTest {
    private AppCompatActivity activity;
    private TemplateView templateView;
    private InstaTextView3 textView;
    private FrameLayout container;
    private Bitmap output;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout canvasFrame = new FrameLayout(activity);
        templateView = new TemplateView(activity);
        canvasFrame.addView(templateView, new FrameLayout.LayoutParams(200, 100));
        textView = new InstaTextView3(activity, null);
        canvasFrame.addView(textView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(canvasFrame, new LinearLayout.LayoutParams(-1, 300));
        container = new FrameLayout(activity);
        root.addView(container);
        activity.setContentView(root);
        InstaTextInitializer.init(activity);
        textView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
        templateView.setShowTextView(textView.getShowTextView());
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        templateView.bitmapList.add(photo);
        CollageTemplateRes res = new CollageTemplateRes();
        res.getImageInfos().add(new RectF(0.25f, 0, 0.75f, 1));
        templateView.setCollageStyle(res, 100, 200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filterChangesEveryCellInTheOutputAndNoFilterRestoresIt() {
        int plain = render().getPixel(100, 50);
        FilterRes filter = new FilterRes();
        filter.setFilterType(GPUFilterType.RETRO_1);
        templateView.setAllFilter(filter);
        assertNotEquals(plain, render().getPixel(100, 50));
        filter.setFilterType(GPUFilterType.NOFILTER);
        templateView.setAllFilter(filter);
        assertEquals(plain, render().getPixel(100, 50));
    }

    @Test
    public void backgroundPanelSetsBlurColourAndPicture() {
        BlurColorPicBgView panel = new BlurColorPicBgView(activity).setTemplateView(templateView).setContainer(container);
        panel.show();
        assertEquals(panel, container.getChildAt(0));
        ViewGroup row = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        assertEquals(Color.WHITE, render().getPixel(10, 50));

        row.getChildAt(0).performClick();
        assertEquals(Color.rgb(200, 40, 40), render().getPixel(10, 50));
        row.getChildAt(3).performClick();
        assertEquals(Color.BLACK, render().getPixel(10, 50));

        row.getChildAt(1).performClick();
        Intent pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Robolectric.setupContentProvider(SampleMediaProvider.class, MediaStore.AUTHORITY);
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        panel.handleActivityResult(BlurColorPicBgView.REQUEST_PICTURE, Activity.RESULT_OK, new Intent().setData(photo));
        assertNotEquals(Color.BLACK, render().getPixel(10, 50));

        panel.hide();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void addedTextShowsMovesAndIsSaved() {
        type("   ");
        assertEquals(0, countChanged(render(), 60, 140));
        type("Hello");
        Bitmap withText = render();
        assertTrue(countChanged(withText, 60, 140) > 30);

        touch(MotionEvent.ACTION_DOWN, 100, 50);
        touch(MotionEvent.ACTION_MOVE, 100, 20);
        touch(MotionEvent.ACTION_UP, 100, 20);
        assertTrue(countChanged(render(), 60, 140) < countChanged(withText, 60, 140));
    }

    private void type(String text) {
        textView.addText();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        textView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Pixels of row 50 between the columns that are not the cell's colour. */
    private static int countChanged(Bitmap bitmap, int from, int to) {
        int count = 0;
        for (int x = from; x < to; x++) {
            count += bitmap.getPixel(x, 50) != Color.rgb(200, 40, 40) ? 1 : 0;
        }
        return count;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Bitmap render() {
        templateView.createOutputBitmap(200, bitmap -> output = bitmap);
        return output;
    }
}
