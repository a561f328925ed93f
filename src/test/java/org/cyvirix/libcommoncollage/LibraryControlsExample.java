/*
 * Builds one activity that stacks the library's template bar, single-photo view, sticker bar,
 * sticker pager and ad banner in a scrolling column, and wires every listener callback to show(),
 * which writes a fixed label into the status line. The run test launches that activity under
 * Robolectric, lets the main looper finish pending work, draws the laid-out column into a bitmap
 * of its own size and writes it as a PNG. LibraryControlsTest reuses Host and reads status to tell
 * which callback fired, so the labels written here are the strings its assertions expect.
 */
package org.cyvirix.libcommoncollage;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.part.TemplateBar;
import org.cyvirix.libcommoncollage.sticker.Common_Collage_StickerBarView;
import org.cyvirix.libcommoncollage.widget.single.Common_Collage_SinglePhotoView;
import org.cyvirix.libdap_ad.view.viewDuAdBanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Example of the library controls: one screen hosts them, and each callback shows in its status
 * line. Run it with mvn -q test -Dtest=LibraryControlsExample; the screen goes to
 * target/screens/library-controls.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryControlsExample {

    /**
     * Public fields let tests reach each control directly; column has package access, and the run
     * test in this class reads it to size and draw the screenshot.
     */
    public static class Host extends Activity {
        /**
         * Only show() writes this view, so its text is always the label of the most recent
         * callback, and it stays empty until one fires.
         */
        public TextView status;
        public TemplateBar templateBar;
        public Common_Collage_SinglePhotoView photoView;
        public Common_Collage_StickerBarView stickerBar;
        public ViewPager libStickerPager;
        LinearLayout column;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            status = new TextView(this);
            templateBar = new TemplateBar(this);
            templateBar.setListener(new TemplateBar.TemplateBarListener() {
                public void onTemplateClick() { show("template"); }
                public void onStickerClick() { show("sticker"); }
                public void onBgClick() { show("bg"); }
                public void onFrameClick() { show("frame"); }
                public void onAdjustClick() { show("adjust"); }
                // The label carries the toggle state, so one shadow click gives "shadow true" and
                // the next gives "shadow false".
                public void onShadowToggled(boolean checked) { show("shadow " + checked); }
                public void onFilterClick() { show("filter"); }
                public void onScaleClick() { show("scale"); }
                public void onTextClick() { show("text"); }
            });
            photoView = new Common_Collage_SinglePhotoView(this);
            // These labels start with "photo" because this listener also has onFilterClick, and a
            // plain "filter" would look the same as the template bar's filter tool.
            photoView.setOnSinglePhotViewListener(new Common_Collage_SinglePhotoView.OnSinglePhotoViewListener() {
                public void onBackClick() { show("photo back"); }
                public void onFilterClick() { show("photo filter"); }
                public void onRotateClick() { show("photo rotate"); }
                public void onHFlipClick() { show("photo hflip"); }
                public void onVFlipClick() { show("photo vflip"); }
            });
            stickerBar = new Common_Collage_StickerBarView(this);
            stickerBar.setOnStickerChooseListener(new Common_Collage_StickerBarView.StickerChooseListener() {
                public void onBackClick() { show("sticker back"); }
                // Only the size of the chosen list is reported, so choosing eight stickers gives
                // "chosen 8".
                public void onStickersChosen(List<WBRes> resList) { show("chosen " + resList.size()); }
            });
            libStickerPager = new ViewPager(this);
            libStickerPager.setId(View.generateViewId());
            libStickerPager.setAdapter(new com.miribex.libsticker.sticker2.StickerPagerAdapter(this));

            column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            // The order of the add calls sets the order from top to bottom; the sticker bar and
            // the pager get fixed heights of 300 and 200 dp, and the rest wrap their content.
            add(status, ViewGroup.LayoutParams.WRAP_CONTENT);
            add(templateBar, ViewGroup.LayoutParams.WRAP_CONTENT);
            add(photoView, ViewGroup.LayoutParams.WRAP_CONTENT);
            add(stickerBar, dp(300));
            add(libStickerPager, dp(200));
            add(new viewDuAdBanner(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The column sits in a ScrollView so the stack may be taller than the screen; the
            // screenshot draws column, not the scroll view, so it captures the full height and not
            // only the visible part.
            ScrollView scroll = new ScrollView(this);
            scroll.addView(column);
            setContentView(scroll);
        }

        /**
         * Every child fills the column's width; height is either a pixel count from dp() or a
         * LayoutParams constant such as WRAP_CONTENT.
         */
        private void add(View view, int height) {
            column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        /**
         * Scales by the display density and truncates toward zero, e.g. 300 dp at density 1.5
         * gives 450 pixels and 200 dp at density 2.625 gives 525.
         */
        private int dp(int dp) {
            return (int) (dp * getResources().getDisplayMetrics().density);
        }

        private void show(String call) {
            status.setText(call);
        }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // column is measured and laid out before its size is read below.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Runs the tasks still queued on the main looper, so work the controls posted during
        // creation has finished before the column is drawn.
        shadowOf(getMainLooper()).idle();
        // The bitmap takes the column's laid-out size; a width or height of zero would make
        // createBitmap throw an IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(host.column.getWidth(), host.column.getHeight(), Bitmap.Config.ARGB_8888);
        host.column.draw(new Canvas(shot));
        File file = new File("target/screens/library-controls.png");
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // missing and does nothing when it exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
