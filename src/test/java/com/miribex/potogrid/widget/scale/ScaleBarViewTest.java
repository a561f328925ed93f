package com.miribex.potogrid.widget.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.potogrid.widget.blurandpic.SubToolbarBase;

import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleBarViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachRatioFitsTheCanvasInTheAreaAndASecondBarReplacesTheFirst() {
        TemplateView templateView = new TemplateView(app);
        templateView.setLayoutParams(new FrameLayout.LayoutParams(500, 500));
        FrameLayout container = new FrameLayout(app);
        SubToolbarBase first = new ScaleBarView(app).bind(templateView, 1200, 1000).attachTo(container, 110).show();
        assertEquals(110, container.getLayoutParams().height);

        int[][] expected = {{1000, 1000}, {675, 1200}, {1000, 563}};
        String[] ratios = {"1:1", "9:16", "16:9"};
        for (int i = 0; i < ratios.length; i++) {
            item(first, ratios[i]).performClick();
            assertEquals(expected[i][0], templateView.getLayoutParams().width);
            assertEquals(expected[i][1], templateView.getLayoutParams().height);
        }

        SubToolbarBase second = new ScaleBarView(app).bind(templateView, 1200, 1000).attachTo(container, 110).show();
        assertEquals(1, container.getChildCount());
        assertSame(second, container.getChildAt(0));
        second.hide();
        assertEquals(0, container.getChildCount());
        assertFalse(second.isShown());
    }

    private static View item(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
