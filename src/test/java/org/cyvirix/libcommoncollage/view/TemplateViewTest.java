/*
 * Checks the template lists TemplateManager gives for photo counts 1 to 9, and how TemplateView
 * renders a two-cell layout as border widths and corner radius change. Each render goes through
 * render(), which asks createOutputBitmap for a 200-pixel-wide image and keeps the bitmap given to
 * the listener in output; the assertions then sample single pixels of it. output is read right
 * after the call, so the listener must run before createOutputBitmap returns.
 */
package org.cyvirix.libcommoncollage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.libcommoncollage.widget.collage.TemplateManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the listener callbacks set this field, and each render replaces the previous bitmap.
     */
    private Bitmap output;

    @Test
    public void eachCountFrom1To9HasTemplatesWithOneCellAPhoto() {
        // Every count from 1 to 9 must give at least three templates, each with exactly count
        // photo items and an icon; count 10 must give none.
        for (int count = 1; count <= 9; count++) {
            TemplateManager manager = new TemplateManager(app, count);
            assertTrue(manager.getCount() >= 3);
            for (int i = 0; i < manager.getCount(); i++) {
                CollageTemplateRes res = manager.getRes(i);
                assertEquals(count, res.getPhotoItems().size());
                assertNotNull(res.getIconBitmap());
            }
        }
        assertEquals(0, new TemplateManager(app, 10).getCount());
    }

    @Test
    public void bordersFollowTheRulesAndRadiusRoundsTheCells() {
        TemplateView view = new TemplateView(app);
        // The bitmaps fill the cells in list order: red the left half, blue the right half.
        view.bitmapList.add(solid(Color.RED));
        view.bitmapList.add(solid(Color.BLUE));
        CollageTemplateRes res = new CollageTemplateRes();
        res.getImageInfos().add(new RectF(0, 0, 0.5f, 1));
        res.getImageInfos().add(new RectF(0.5f, 0, 1, 1));
        view.setCollageStyle(res, 100, 200);

        // The output is 200 by 100, with the left cell covering x 0 to 100 and the right cell x
        // 100 to 200; with the default borders x = 3 lies in the white outer border and x = 100 in
        // the white seam between the cells.
        render(view);
        assertEquals(Color.WHITE, output.getPixel(3, 50));
        assertEquals(Color.WHITE, output.getPixel(100, 50));
        assertEquals(Color.RED, output.getPixel(50, 50));
        assertEquals(Color.BLUE, output.getPixel(150, 50));

        // The outer border follows the inner one until it is set on its own.
        view.updateBorderWidth(10, 20, -1);
        render(view);
        // After this update x = 15 and x = 91 lie in white borders too, where before only x = 3
        // and x = 100 did.
        assertEquals(Color.WHITE, output.getPixel(15, 50));
        assertEquals(Color.WHITE, output.getPixel(91, 50));
        view.updateBorderWidth(0, -1, 0);
        // Once setOutterHasSetting is called the outer width stops following, so after
        // updateBorderWidth(2, 4, -1) it stays 0: red reaches x = 1, and x = 96 is still red
        // beside the white seam at x = 100.
        view.setOutterHasSetting();
        view.updateBorderWidth(2, 4, -1);
        render(view);
        assertEquals(0, view.getOuterWidth());
        assertEquals(Color.RED, output.getPixel(1, 50));
        assertEquals(Color.RED, output.getPixel(96, 50));
        assertEquals(Color.WHITE, output.getPixel(100, 50));

        assertEquals(Color.RED, output.getPixel(1, 1));
        // A radius of 30 rounds the cell's corner, so the corner pixel (1, 1) turns white while
        // (30, 30), inside the curve, stays red.
        view.updateRadius(30);
        render(view);
        assertEquals(Color.WHITE, output.getPixel(1, 1));
        assertEquals(Color.RED, output.getPixel(30, 30));

        // The output keeps the canvas's proportions at the size asked for.
        view.createOutputBitmap(400, new TemplateView.BitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                output = bitmap;
            }
        });
        // 400 by 200 is the same 2:1 shape as the 200 by 100 renders above.
        assertEquals(400, output.getWidth());
        assertEquals(200, output.getHeight());
    }

    private void render(TemplateView view) {
        view.createOutputBitmap(200, new TemplateView.BitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                output = bitmap;
            }
        });
    }

    /**
     * A single colour means any pixel sampled inside a cell shows which bitmap filled it.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
