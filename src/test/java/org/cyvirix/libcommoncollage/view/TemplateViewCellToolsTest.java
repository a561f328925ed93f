package org.cyvirix.libcommoncollage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateViewCellToolsTest {
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void aTappedCellIsTurnedAndMirroredAndASwapTakesTheNextCell() {
        TemplateView view = twoCells();
        Bitmap right = view.bitmapList.get(1);
        tap(view, 150, 80);
        tap(view, 30, 20);
        tap(view, 100, 50);
        assertEquals("[1, 0, none]", heard.toString());
        assertEquals(30, view.popupX);
        assertEquals(20, view.popupY);

        // Cell 0's photo is 20x10, red on its left half and blue on its right.
        tap(view, 30, 20);
        view.rotate(-90f);
        Bitmap turned = view.bitmapList.get(0);
        assertEquals(10, turned.getWidth());
        assertEquals(Color.BLUE, turned.getPixel(5, 2));
        assertEquals(Color.RED, turned.getPixel(5, 17));
        view.flip(0f);
        assertEquals(Color.RED, view.bitmapList.get(0).getPixel(5, 2));
        view.rotate(-90f);
        view.flip(-180f);
        assertEquals(Color.BLUE, view.bitmapList.get(0).getPixel(2, 5));
        assertSame(right, view.bitmapList.get(1));

        // A swap armed on cell 0 is done by the next touch ending on cell 1, dragged or tapped.
        view.setSwap(0, new TemplateView.OnSwapListener() {
            @Override
            public void onSwap(int downIndex, int moveIndex) {
                heard.add(downIndex + ">" + moveIndex);
            }
        });
        touch(view, MotionEvent.ACTION_DOWN, 30, 20);
        touch(view, MotionEvent.ACTION_UP, 150, 80);
        assertSame(right, view.bitmapList.get(0));
        assertEquals("0>1", heard.get(heard.size() - 1));
        tap(view, 150, 80);
        assertSame(right, view.bitmapList.get(0));
        assertEquals("1", heard.get(heard.size() - 1));
    }

    private TemplateView twoCells() {
        TemplateView view = new TemplateView(RuntimeEnvironment.getApplication());
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 10; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        view.bitmapList.add(photo);
        view.bitmapList.add(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        CollageTemplateRes res = new CollageTemplateRes();
        res.getImageInfos().add(new RectF(0, 0, 0.5f, 1));
        res.getImageInfos().add(new RectF(0.5f, 0, 1, 1));
        view.setCollageStyle(res, 100, 200);
        view.layout(0, 0, 200, 100);
        view.templateSelectListener = new TemplateView.TemplateSelectListener() {
            @Override
            public void onItemSelected(int type) {
                heard.add(String.valueOf(type));
            }

            @Override
            public void onNoneSelected() {
                heard.add("none");
            }
        };
        return view;
    }

    private static void tap(TemplateView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(TemplateView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
