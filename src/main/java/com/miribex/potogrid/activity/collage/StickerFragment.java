/*
 * Sticker screen that works in two modes, chosen by the "sticketType" argument. In "collage" mode,
 * stickers picked in a BackgroundBlurView panel are handed to the StickerListener and the fragment
 * closes. In any other mode, BitmapCache.source is shown in StickerView, confirmed stickers are
 * drawn onto it, and Apply renders the result on a worker thread. That result comes back through
 * onResultBitmap into BitmapCache.result. Tapping a category creates the blur panel the first time
 * and pages it afterwards; closing or confirming releases the panel and clears the category
 * selection.
 */
package com.miribex.potogrid.activity.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.potogrid.R;
import com.miribex.potogrid.adapter.StickerGroupAdapter;
import com.miribex.potogrid.adapter.StickerLoader;
import com.miribex.potogrid.app.PotoGridApplication;
import com.miribex.potogrid.util.LogUtil;
import com.miribex.potogrid.widget.StickerView;
import com.miribex.potogrid.widget.blurandpic.BackgroundBlurView;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapCache;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtil;

public class StickerFragment extends CollageBaseFragment implements View.OnClickListener, StickerView.ResultBitmapListener, BackgroundBlurView.BlurViewListener {
    private RelativeLayout pagerLayout;
    private BackgroundBlurView blurView;
    private WBHorizontalListView titleList;
    private StickerGroupAdapter titleAdapter;
    private StickerLoader stickerStore;
    private StickerView stickerView;
    private StickerListener listener;
    private List<ImageResAdapter.ResItem> stickers;
    private Bitmap currentBitmap;
    /**
     * Overwritten in initViews from the arguments, which must contain "sticketType": a missing key
     * gives null, and the equals calls would then fail.
     */
    private String stickerType = "main";
    /**
     * Read from the "ox1" argument; used only as StickerView's tag when the mode is not "main".
     */
    int stickerCount = 0;

    /**
     * Switches the title bar to the dark colour pair. The first tap builds the panel; later taps
     * only change its page.
     */
    private void selectCategory(int position) {
        titleAdapter.setColors(getActivity().getResources().getColor(R.color.blur_dark), getActivity().getResources().getColor(R.color.blur_dark_selected));
        titleAdapter.setSelectedPosition(position);
        if (blurView == null) {
            checkActivity();
            addBlurView(position);
        } else {
            blurView.setPage(position, true);
        }
    }

    private void addBlurView(int currentPosition) {
        if (!stickerType.equals("main")) {
            stickerView.setTag(stickerCount);
        }
        // Cleared first so pagerLayout holds at most one blur panel.
        pagerLayout.removeAllViews();
        View parentView = getActivity().findViewById(R.id.fragment_layout);
        // The same StickerLoader feeds both the title adapter and the panel, and the activity's
        // fragment_layout is passed as the panel's parent view.
        blurView = new BackgroundBlurView(getActivity()).setLoader(stickerStore).setPage(currentPosition, false).setStickerView(stickerView).init(getActivity(), parentView, true, titleList);
        blurView.setOnBlurViewListener(this);
        pagerLayout.addView(blurView);
    }

    private void initTitleList() {
        stickerStore = StickerLoader.create(getActivity());
        titleAdapter = new StickerGroupAdapter(getActivity(), stickerStore);
        titleAdapter.setColors(Color.TRANSPARENT, getActivity().getResources().getColor(R.color.main_dark));
        titleList.setAdapter(titleAdapter);
        titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectCategory(position);
                } catch (Exception e) {
                    LogUtil.log("Sticker", "onItemClick: " + e.toString());
                }
            }
        });
        // In collage mode the first category opens immediately, without a tap.
        if (stickerType.equals("collage")) {
            selectCategory(0);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onResultBitmap(Bitmap bm) {
        // A live bitmap is published as BitmapCache.result with RESULT_OK. In both branches the
        // fragment is removed, and the removal is posted to the handler's thread.
        if (bm != null && !bm.isRecycled()) {
            BitmapCache.result = bm;
            setResult(Activity.RESULT_OK, null);
            ensureActivity();
            removeFragment();
        } else {
            removeFragment();
        }
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setStickers(List<ImageResAdapter.ResItem> stickers) {
        this.stickers = stickers;
    }

    @Override
    protected void initViews() {
        stickerType = getArguments().getString("sticketType");
        stickerCount = getArguments().getInt("ox1");
        inflateLayout(R.layout.fragment_sticker);
        pagerLayout = (RelativeLayout) findView(R.id.ly_pager);
        stickerView = (StickerView) findView(R.id.sticker_view);
        stickerView.setOnGetResultBitmapListener(this);
        titleList = (WBHorizontalListView) findView(R.id.sticker_title);

        findView(R.id.sticker_back).setOnClickListener(this);
        findView(R.id.sticker_apply).setOnClickListener(this);

        initTitleList();
        // Starts empty so confirming before any selection iterates nothing in non-collage mode.
        stickers = new ArrayList<ImageResAdapter.ResItem>();
    }

    @Override
    protected void hideAdBanner() {
    }

    @Override
    public void onPositionChanged(int position) {
        if (titleAdapter != null) {
            titleAdapter.setSelectedPosition(position);
            // Treats each title as 1/5.5 of the screen width and scrolls so the selected title's
            // centre lands mid-screen. For example, width 1080 and position 5 give 196.36 × 2.75 =
            // 540.
            titleList.scrollToX((int) (ScreenUtil.getScreenWidth(getActivity()) / 5.5f * (position - 2.25f)));
        }
    }

    @Override
    public void onPositionSettled(int position) {

    }

    /**
     * Returns false when it only closed the panel, leaving the caller to treat the press as
     * unhandled. It returns true only after cancelling and removing the fragment; in collage mode
     * closeBlurView removes the fragment as well.
     */
    public boolean handleBack() {
        boolean handled = false;
        if (blurView != null) {
            closeBlurView();
            handled = false;
        } else {
            setResult(Activity.RESULT_CANCELED, null);
            removeFragment();
            handled = true;
        }
        return handled;
    }

    /**
     * Tears the panel down the same way closeBlurView does before using the selection.
     */
    @Override
    public void onStickersConfirmed() {
        if (blurView != null) {
            blurView.release();
        }
        blurView = null;
        titleAdapter.setColors(Color.TRANSPARENT, getActivity().getResources().getColor(R.color.main_dark));
        titleAdapter.setSelectedPosition(-1);
        pagerLayout.removeAllViews();
        if (stickerType.equals("collage")) {
            if (stickers != null) {
                // The listener must be set through setListener before confirming in collage mode.
                listener.onStickersChanged(stickers);
            }
            closeBlurView();
            removeFragment();
        } else {
            // Non-collage mode adds each chosen sticker's bitmap onto the image in StickerView.
            for (ImageResAdapter.ResItem res : stickers) {
                stickerView.addSticker(res.getBitmap());
            }
        }
    }

    @Override
    public void closeBlurView() {
        if (blurView != null) {
            blurView.release();
        }
        blurView = null;
        titleAdapter.setColors(Color.TRANSPARENT, getActivity().getResources().getColor(R.color.main_dark));
        titleAdapter.setSelectedPosition(-1);
        pagerLayout.removeAllViews();
        if (stickerType.equals("collage")) {
            removeFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sticker_back:
                handleBack();
                break;
            case R.id.sticker_apply:
                checkActivity();
                // Rendering runs off the UI thread. In collage mode Apply starts the thread but
                // does nothing, and the result only arrives through onResultBitmap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!stickerType.equals("collage")) {
                            stickerView.getResultBitmap();
                        }
                    }
                }).start();
                break;
        }
    }

    public interface StickerListener {
        void onStickersChanged(List<ImageResAdapter.ResItem> stickers);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the panel, adapter cache, loader and StickerView, nulling each so later
        // callbacks see them as gone.
        if (blurView != null) {
            blurView.release();
            blurView = null;
        }
        if (titleAdapter != null) {
            titleAdapter.clearCache();
            titleAdapter = null;
        }
        if (stickerStore != null) {
            stickerStore.clear();
            stickerStore = null;
        }
        if (stickerView != null) {
            stickerView.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only non-collage mode edits an image. A missing or recycled source cancels and removes
        // the fragment; the application context is used for the toast because the activity may be
        // closing.
        if (!stickerType.equals("collage")) {
            currentBitmap = BitmapCache.source;
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                stickerView.setImage(currentBitmap);
            } else {
                setResult(Activity.RESULT_CANCELED, null);
                removeFragment();
                Toast.makeText(PotoGridApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
            }
        }
    }
}
