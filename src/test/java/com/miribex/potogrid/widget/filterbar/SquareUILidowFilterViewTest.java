/*
 * Opens the lomo group in SquareUILidowFilterView and checks that the list shows its four filters.
 * It then waits for the background icon rendering, taps the second item and presses the header
 * cancel button. Every listener call is appended to reports, so the final assertion fixes the
 * values, their order and their count: filter type, position, group, then the header click type.
 * The main looper is idled after each click so that work the click posts has run before anything
 * is checked.
 */
package com.miribex.potogrid.widget.filterbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.filter2.filterbar.BottomToolsHeader;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareUILidowFilterViewTest {

    @Test
    public void opensAGroupReportsTheTappedFilterAndTheHeaderCancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SquareUILidowFilterView view = new SquareUILidowFilterView(activity, 0);
        // Attached to the activity's content before anything is clicked or looked up.
        activity.setContentView(view);
        final List<Object> reports = new ArrayList<>();
        view.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.FilterToolListener() {
            @Override
            public void onFilterSelected(WBRes res, int position, int group, String likeKey) {
                // res is cast to FilterRes, so a res of any other type would throw
                // ClassCastException here.
                reports.add(((FilterRes) res).getFilterType());
                reports.add(position);
                reports.add(group);
            }

            @Override
            public void onHeaderClick(BottomToolsHeader.ClickType type) {
                reports.add(type);
            }
        });

        view.findViewById(R.id.fl_lomo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WBHorizontalListView list = view.findViewById(R.id.hrzlvFilter2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.filter_listview).getVisibility());
        // The lomo group gives four children in the horizontal list.
        assertEquals(4, list.getChildCount());
        assertEquals("Lomo 2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_filter_name)).getText().toString());

        // Each icon is the group's icon rendered through the item's filter, in the background.
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_filter_icon);
        // Polls up to 200 times, 10 ms apart, for about two seconds, idling the looper each time
        // so a posted result can set the drawable. The icon is looked up again on each pass.
        for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            icon = list.getChildAt(0).findViewById(R.id.iv_filter_icon);
        }
        int lomoIcon = Color.rgb(229, 57, 53);
        // A top-left pixel that differs from lomoIcon shows that the item's filter has been
        // applied to the group icon.
        assertNotEquals(lomoIcon, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));

        // Clicks child 1 with position 1 and id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(1).isSelected());
        view.findViewById(R.id.header_cancel).performClick();
        // The tap reports LOMO_2 at position 1 in group 2, and cancel then reports CANSEL; any
        // extra callback would make the list unequal.
        assertEquals(List.of(GPUFilterType.LOMO_2, 1, 2, BottomToolsHeader.ClickType.CANSEL), reports);
    }
}
