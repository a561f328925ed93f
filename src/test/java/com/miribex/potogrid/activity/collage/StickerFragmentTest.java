package com.miribex.potogrid.activity.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter;

import java.time.Duration;
import java.util.List;

import org.cyvirix.lib.activity.BaseFragmentActivity;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {
    public static class Host extends BaseFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout layout = new FrameLayout(this);
            layout.setId(R.id.fragment_layout);
            setContentView(layout);
        }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();
    private List<ImageResAdapter.ResItem> added;

    private StickerFragment open() {
        StickerFragment fragment = new StickerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sticketType", "collage");
        arguments.putInt("ox1", 0);
        fragment.setArguments(arguments);
        fragment.setListener(stickers -> added = stickers);
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, fragment).commitNow();
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void groupsOpenPagesStickersAreChosenUpToEightAndConfirmed() {
        StickerFragment fragment = open();
        WBHorizontalListView groups = fragment.getView().findViewById(R.id.sticker_title);
        ViewGroup panel = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.ly_pager)).getChildAt(0);
        ViewPager pager = (ViewPager) panel.getChildAt(1);
        assertEquals(15, groups.getAdapter().getCount());
        assertEquals(15, pager.getAdapter().getCount());
        groups.performItemClick(groups.getChildAt(3), 3, 3);
        idle();
        assertEquals(3, pager.getCurrentItem());
        ViewGroup grid = pager.findViewWithTag(3);
        for (int i = 0; i < 9; i++) {
            ((ViewGroup) grid.getChildAt(i)).getChildAt(0).performClick();
        }
        assertEquals(host.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(8, added.size());
        assertNotNull(added.get(7).getBitmap());
        assertFalse(fragment.isAdded());

        // Back closes it without adding.
        added = null;
        fragment = open();
        fragment.getView().findViewById(R.id.sticker_back).performClick();
        idle();
        assertNull(added);
        assertFalse(fragment.isAdded());
    }
}
