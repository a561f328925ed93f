/*
 * Drives the controls hosted by LibraryControlsExample.Host with clicks and checks both the label
 * each callback writes into the host's status line and the view state the controls change on their
 * own. Every test starts from open(), which builds and resumes the activity and drains the main
 * looper, and text() reads a TextView's text for the assertions. The sticker test first empties
 * the shared SelectedStickers singleton, so its count starts at zero whatever ran earlier in the
 * same process.
 */
package org.cyvirix.libcommoncollage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libsticker.sticker2.StickerModeManager;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.sticker.Common_Collage_StickerModeManager;
import org.cyvirix.libcommoncollage.sticker.SelectedStickers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryControlsTest {

    /**
     * Draining the main looper after setup lets any work the controls posted during creation run
     * before a test looks up their child views.
     */
    private LibraryControlsExample.Host open() {
        LibraryControlsExample.Host host = Robolectric.buildActivity(LibraryControlsExample.Host.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return host;
    }

    /**
     * The cast is unchecked, so passing a view that is not a TextView throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void templateBarToolsMarkThemselvesAndCallTheListener() {
        LibraryControlsExample.Host host = open();
        int[] tools = {CollageRes.IdRes.ly_template, CollageRes.IdRes.ly_sticker, CollageRes.IdRes.ly_bg,
                CollageRes.IdRes.ly_frame, CollageRes.IdRes.ly_adjust, CollageRes.IdRes.ly_shadow,
                CollageRes.IdRes.ly_filter, CollageRes.IdRes.ly_scale, CollageRes.IdRes.ly_text};
        // tools, marks and calls are parallel arrays indexed by tool; a 0 in marks means that tool
        // has no selection mark, and the inner loop skips it.
        int[] marks = {CollageRes.IdRes.img_selected_template, 0, CollageRes.IdRes.img_selected_bg,
                CollageRes.IdRes.img_selected_frame, CollageRes.IdRes.img_selected_adjust,
                CollageRes.IdRes.img_selected_shadow, 0, CollageRes.IdRes.img_selected_scale, 0};
        String[] calls = {"template", "sticker", "bg", "frame", "adjust", "shadow true", "filter", "scale", "text"};
        for (int i = 0; i < tools.length; i++) {
            host.templateBar.findViewById(tools[i]).performClick();
            assertEquals(calls[i], text(host.status));
            for (int j = 0; j < marks.length; j++) {
                if (marks[j] != 0) {
                    // After each click only the clicked tool's mark is VISIBLE and every other
                    // mark is INVISIBLE, not GONE; e.g. after ly_bg (i = 2) only img_selected_bg
                    // shows, and after sticker, filter or text, whose mark entry is 0, all marks
                    // are hidden.
                    assertEquals(j == i ? View.VISIBLE : View.INVISIBLE,
                            host.templateBar.findViewById(marks[j]).getVisibility());
                }
            }
        }
        // A second click on the shadow tool flips the toggle, so the label now carries false.
        host.templateBar.findViewById(CollageRes.IdRes.ly_shadow).performClick();
        assertEquals("shadow false", text(host.status));
    }

    @Test
    public void stickerBarSelectsUpToEightStickersAndHandsThemOn() {
        // Empties the singleton's list so earlier selections do not count toward the limit of
        // eight checked below.
        SelectedStickers.getInstance().getSelected().clear();
        LibraryControlsExample.Host host = open();
        View bar = host.stickerBar;
        WBHorizontalListView groups = bar.findViewById(CollageRes.IdRes.group_horizontalListView);
        ViewPager pager = bar.findViewById(CollageRes.IdRes.pager);
        // Nine groups and nine pages, so clicking group position 1 must move the pager to page 1.
        assertEquals(9, groups.getChildCount());
        assertEquals(9, pager.getAdapter().getCount());
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(getMainLooper()).idle();

        // The grid is found by its mode tag STICKER1 rather than by its position in the pager.
        GridView page = (GridView) pager.findViewWithTag(Common_Collage_StickerModeManager.StickerMode.STICKER1);
        // With a null view and position 0 the click toggles the first sticker: one click selects
        // it (title "1 selected", check mark visible), the next deselects it ("0 selected").
        page.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("1 selected", text(bar.findViewById(CollageRes.IdRes.tx_title)));
        assertEquals(View.VISIBLE, page.getChildAt(0).findViewById(R.id.list_item_select_img).getVisibility());
        page.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("0 selected", text(bar.findViewById(CollageRes.IdRes.tx_title)));

        // Clicking positions 0 to 8 selects eight stickers and the ninth is refused with a toast;
        // no looper idle comes before these checks, so the toast and the title must change within
        // the clicks themselves.
        for (int i = 0; i < 9; i++) {
            page.performItemClick(null, i, i);
        }
        assertEquals("You can choose at most 8 stickers", ShadowToast.getTextOfLatestToast());
        assertEquals("8 selected", text(bar.findViewById(CollageRes.IdRes.tx_title)));
        // OK hands the eight selected stickers to onStickersChosen, which the host shows as
        // "chosen 8".
        bar.findViewById(CollageRes.IdRes.vOk).performClick();
        assertEquals("chosen 8", text(host.status));
        bar.findViewById(CollageRes.IdRes.vBack).performClick();
        assertEquals("sticker back", text(host.status));
    }

    @Test
    public void singlePhotoButtonsCallTheListener() {
        LibraryControlsExample.Host host = open();
        // buttons and calls are parallel arrays: clicking buttons[i] must leave calls[i] in the
        // status line.
        int[] buttons = {R.id.ly_back, R.id.ly_filter, R.id.ly_rotate, R.id.ly_hflip, R.id.ly_vflip};
        String[] calls = {"photo back", "photo filter", "photo rotate", "photo hflip", "photo vflip"};
        for (int i = 0; i < buttons.length; i++) {
            host.photoView.findViewById(buttons[i]).performClick();
            assertEquals(calls[i], text(host.status));
        }
    }

    @Test
    public void libStickerPagerShowsAGridPerModeWithItsIcons() {
        LibraryControlsExample.Host host = open();
        ViewPager pager = host.libStickerPager;
        StickerModeManager.StickerMode[] modes = StickerModeManager.StickerMode.values();
        // The library pager has one page for each StickerMode value except the first, so page i
        // holds the grid tagged modes[i + 1], e.g. page 0 holds the grid tagged modes[1].
        assertEquals(modes.length - 1, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Jumping without a smooth scroll and then idling the looper makes the pager build
            // page i before it is looked up.
            pager.setCurrentItem(i, false);
            shadowOf(getMainLooper()).idle();
            GridView page = (GridView) pager.findViewWithTag(modes[i + 1]);
            assertTrue(page.getChildCount() > 0);
            ImageView icon = (ImageView) page.getChildAt(0).findViewById(R.id.list_item_image);
            // The icon must hold a BitmapDrawable with a bitmap; any other drawable type, or none,
            // fails the test by exception instead of by assertion.
            assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        }
    }
}
