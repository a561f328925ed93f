package com.miribex.potogrid.widget.blurandpic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.potogrid.adapter.StickerLoader;
import com.miribex.potogrid.widget.StickerView;

import java.util.List;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * Skeleton of the sticker chooser panel: the members the sticker screen calls. Its behaviour comes
 * with the collage stickers.
 */
public class BackgroundBlurView extends FrameLayout {

    public BackgroundBlurView(Context context) {
        super(context);
    }

    public BackgroundBlurView setLoader(StickerLoader loader) {
        return this;
    }

    public BackgroundBlurView setPage(int position, boolean smooth) {
        return this;
    }

    public BackgroundBlurView setStickerView(StickerView stickerView) {
        return this;
    }

    public BackgroundBlurView init(Activity activity, View parentView, boolean blur, WBHorizontalListView titleList) {
        return this;
    }

    public void setOnBlurViewListener(BlurViewListener listener) {
    }

    public void release() {
    }

    public interface BlurViewListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void setStickers(List<ImageResAdapter.ResItem> stickers);

        void onPositionChanged(int position);

        void onPositionSettled(int position);

        void onStickersConfirmed();

        void closeBlurView();
    }
}
