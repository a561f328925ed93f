/*
 * Hosts the photo collage editor: it sizes a template preview to the screen, opens per-cell adjust
 * popups and bottom-bar tool panels, and saves the result as a JPEG before handing it to a share
 * screen. onCreate sets shared collage settings, builds the views in a fixed order and starts the
 * ad loads. Tool panels all live in one bottom container, and animateToolbar slides the top bar,
 * ad banner and preview upward while a panel is open. The back key and back button both go through
 * handleBack, which closes the innermost open layer first. A single Handler carries every delayed
 * step, and onDestroy drops whatever is still pending.
 */
package com.miribex.potogrid.activity.collage;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.miribex.potogrid.R;
import com.miribex.potogrid.activity.ShareActivity;
import com.miribex.potogrid.adapter.BottomBarAdapter;
import com.miribex.potogrid.app.ConfigStore;
import com.miribex.potogrid.app.PotoGridApplication;
import com.miribex.potogrid.config.ConfigUtil;
import com.miribex.potogrid.util.ConfigUtils;
import com.miribex.potogrid.util.DialogUtil;
import com.miribex.potogrid.util.LogUtil;
import com.miribex.potogrid.util.ViewHeightHelper;
import com.miribex.potogrid.widget.TopBar;
import com.miribex.potogrid.widget.blurandpic.BlurColorPicBgView;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter;
import com.miribex.potogrid.widget.blurandpic.SubToolbarBase;
import com.miribex.potogrid.widget.collage.BottomBar;
import com.miribex.potogrid.widget.filter2.filterbar.BottomToolsHeader.ClickType;
import com.miribex.potogrid.widget.filter2.filterbar.FilterFactory;
import com.miribex.potogrid.widget.filterbar.SquareUILidowFilterView;
import com.miribex.potogrid.widget.photoselect.PhotoSelectView;
import com.miribex.potogrid.widget.photoselect.PhotoTempAdjuestView;
import com.miribex.potogrid.widget.scale.ScaleBarView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextInitializer;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.BaseFragmentActivity;
import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.view.ResImageLayout;
import org.cyvirix.lib.text.util.ConstRelativeLayout;
import org.cyvirix.lib.util.PreferenceUtil;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.config.CollageConfig;
import org.cyvirix.libcommoncollage.sticker.SelectedStickers;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class CommonCollageActivity extends BaseFragmentActivity {

    private ConstRelativeLayout contentLayout;
    private TemplateView templateView;
    private FrameLayout adBannerContainer;
    AdView bannerAd;

    private InstaTextView3 textView;
    private AlertDialog loadingDialog;
    private AlertDialog backDialog;
    private InterstitialAd interstitialAd;

    /**
     * Extra upward shift set by layoutTemplate; animateToolbar adds it to the 50dp slide only when
     * needsOffset is set.
     */
    private int templateOffset;
    public int templateWidth;
    public int templateHeight;

    /**
     * Both are set in onCreate and passed to ScaleBarView; availableHeight is the screen height
     * less 150dp.
     */
    int screenWidth;
    int availableHeight;

    private FrameLayout bottomToolsContainer;
    private RelativeLayout contentParent;
    /**
     * Index of the last cell tapped in the template, recorded each time the adjust popup opens.
     */
    private int selectedCell;

    private BottomBar bottomBar;
    StickerFragment stickerFragment;
    AdjustPopup popupWindow;
    private PhotoTempAdjuestView photoAdjustView;
    private BlurColorPicBgView blurBgView;
    private SubToolbarBase subToolbar;
    private SquareUILidowFilterView filterView;
    private RelativeLayout collageLayout;
    private ImageView tagImage;
    /**
     * Sends one analytics event under a fixed event name, with a single action-to-label entry and
     * a value of 1.
     */
    private void trackEvent(String action, String label) {
        Map<String, String> params = new HashMap<>();
        params.put(action, label);
        MobclickAgent.onEventValue(this, "Action_CollageActivity", params, 1);
    }

    /**
     * Sizes the template view as a square that fits the screen and records its size and the offset
     * used by animateToolbar; it reads templateView's layout params, so it must run after
     * initTemplateView.
     */
    private void layoutTemplate() {
        int extraSpacing = ScreenUtil.dpToPx(this, 40.0F);
        // Usable height is the screen height in dp less 110dp, converted back to pixels.
        int displayHeight = ScreenUtil.dpToPx(this, ScreenUtil.screenHeightDp(this) - 50 - 60);
        int width = ScreenUtil.screenWidthPx(this);

        if (displayHeight > width + 0.5F) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.width = width;
            lp.height = (int) (width + 0.5F);
            templateWidth = lp.width;
            templateHeight = lp.height;
            // Tall screen: the template is a width-sized square, centred, and the offset is half
            // the spare height less 40dp. For example,
            // width 1080 and displayHeight 1600 at 3x density give (1600 - 1080) / 2 - 120 = 140.
            this.templateOffset = (displayHeight - width) / 2 - extraSpacing;
        } else {
            // Short screen: the square takes the usable height as its side, e.g. width 1080 and
            // displayHeight 900 give a 900 by 900 template.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.templateView.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.width = (int) (displayHeight + 0.5F);
            lp.height = displayHeight;
            templateWidth = lp.width;
            templateHeight = lp.height;
            // The difference term is always zero here, so the offset comes to minus 40dp in
            // pixels, e.g. -120 at 3x density.
            this.templateOffset = (displayHeight - displayHeight) / 2 - extraSpacing;
        }
    }

    /**
     * Finds the template view and wires its cell-tap and sticker-delete callbacks to this
     * activity's popup and sticker count.
     */
    private void initTemplateView() {
        templateView = findViewById(R.id.templateView);
        templateView.templateSelectListener = new TemplateView.TemplateSelectListener() {

            @Override
            public void onItemSelected(int index) {
                // Only show the adjust popup when no bottom tool panel is open
                if (bottomToolsContainer.getChildCount() == 0) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    selectedCell = index;
                    // A new popup is built on every tap and bound to the tapped cell, the fragment
                    // host and the photo picker of the adjust view.
                    popupWindow = new AdjustPopup(CommonCollageActivity.this, templateView, index);
                    popupWindow.setFragmentLayoutId(R.id.fragment_layout);
                    popupWindow.setPhotoSelectView(photoAdjustView.getPhotoSelectView());
                    int y;
                    // The popup opens at the tap's y when the room below it, minus 60dp, exceeds
                    // the popup height; otherwise its bottom is pinned 60dp above the screen
                    // bottom, e.g. screen 1920, 60dp at 180 and popup 400 give y = 1340.
                    if ((ScreenUtil.screenHeightPx(CommonCollageActivity.this) - templateView.popupY - ScreenUtil.dpToPx(CommonCollageActivity.this, 60.0F)) > popupWindow.getPopupHeight()) {
                        y = templateView.popupY;
                    } else {
                        y = ScreenUtil.screenHeightPx(CommonCollageActivity.this) - popupWindow.getPopupHeight() - ScreenUtil.dpToPx(CommonCollageActivity.this, 60.0F);
                    }
                    // NO_GRAVITY makes x and y absolute offsets from the top-left corner.
                    popupWindow.showAtLocation(templateView, Gravity.NO_GRAVITY, templateView.popupX, y);
                }
            }

            @Override
            public void onNoneSelected() {
            }

        };
        templateView.templateActionListener = new TemplateView.TemplateActionListener() {

            @Override
            public void onStickerDeleted() {
                // The shared sticker count drops by one and is clamped so it never goes below
                // zero.
                int count = SelectedStickers.getInstance().getCount() - 1;
                SelectedStickers.getInstance().setCount(count < 0 ? 0 : count);
            }

        };
    }

    /**
     * Links the text view to the template's sticker layer both ways; it reads templateView, so it
     * must run after initTemplateView.
     */
    private void initTextView() {
        this.textView = this.findViewById(R.id.instaTextView3);
        InstaTextInitializer.init(this);
        textView.getShowTextView().setStickerCanvasView(templateView.getStickerLayer());
        templateView.setShowTextView(textView.getShowTextView());
    }

    /**
     * Wires the back, share and bottom-bar buttons; the handlers only reach photoAdjustView,
     * blurBgView and the template when tapped, so those may be created later in onCreate.
     */
    private void initViews() {
        adBannerContainer = findViewById(R.id.ad_banner);
        contentParent = findViewById(R.id.rl_content_parent);
        bottomToolsContainer = findViewById(R.id.bottomtools_contain);
        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }

        });
        findViewById(R.id.vShare).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Ignore repeated taps for a short while
                if (!isSharing) {
                    isSharing = true;
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            isSharing = false;
                        }
                    }, 1500);
                    saveAndShare();
                }

            }

        });
        // INVISIBLE hides the reset button but keeps its space in the layout, unlike GONE.
        findViewById(R.id.vReset).setVisibility(View.INVISIBLE);

        bottomBar = this.findViewById(R.id.bottom_bar);
        bottomBar.setAdapter(new BottomBarAdapter(this));
        bottomBar.setItemClickListener(new ResImageLayout.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int id, String text) {
                // Any open cell popup is closed before a bottom-bar action runs, so a popup and a
                // panel are not shown together.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                switch (id) {
                    case 33:
                        Map<String, String> params = new HashMap();
                        params.put("recommend", "slideshow");
                        MobclickAgent.onEventValue(CommonCollageActivity.this, "recommend", params, 1);
                        ConfigUtils.openSlideshowRecommend(CommonCollageActivity.this);
                        break;
                    case 25:
                        if (subToolbar != null && subToolbar.isShown()) {
                            subToolbar.hide();
                        }
                        // An open sub toolbar is hidden first, then a new scale bar is bound to
                        // the template and shown in the bottom container at 110dp high.
                        subToolbar = new ScaleBarView(CommonCollageActivity.this).bind(templateView, availableHeight, screenWidth).attachTo(bottomToolsContainer, ScreenUtil.dpToPx(CommonCollageActivity.this, 110f)).show();
                        trackEvent("bottom_bar", "collage_scale");
                        break;
                    case 20:
                        if (textView != null) {
                            textView.addText();
                            trackEvent("bottom_bar", "collage_text");
                        }
                        break;
                    case 23:
                        // These three entries set needsOffset so the next animateToolbar call adds
                        // the template offset to the slide.
                        needsOffset = true;
                        photoAdjustView.showWithState(ClickType.IV_MID);
                        trackEvent("bottom_bar", "collage_template");
                        break;
                    case 22:
                        needsOffset = true;
                        photoAdjustView.showWithState(ClickType.IV_LEFT);
                        trackEvent("bottom_bar", "collage_photo");
                        break;
                    case 2:
                        needsOffset = true;
                        photoAdjustView.showWithState(ClickType.IV_RIGHT);
                        trackEvent("bottom_bar", "collage_adjuest");
                        break;
                    case 4:
                        // The filter entry toggles: a second tap removes and releases the open
                        // filter panel instead of opening another.
                        if (filterView != null) {
                            bottomToolsContainer.removeView(filterView);
                            filterView.release();
                            filterView = null;
                        } else {

                            filterView = new SquareUILidowFilterView(CommonCollageActivity.this, filterIndex);
                            filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.FilterToolListener() {

                                @Override
                                public void onFilterSelected(WBRes res, int index, int id, String name) {
                                    // The choice is kept so the panel reopens at the same index
                                    // and a confirm can rebuild it as appliedFilter; the template
                                    // shows the tapped filter at once.
                                    filterIndex = index;
                                    filterId = id;
                                    filterName = name;
                                    FilterFactory factory = new FilterFactory(CommonCollageActivity.this, filterId, filterName);
                                    previewFilter = (FilterRes) factory.getRes(index);
                                    templateView.setAllFilter((FilterRes) res);
                                }

                                @Override
                                public void onHeaderClick(ClickType type) {
                                    if (filterView != null) {
                                        if (type == ClickType.CANSEL) {
                                            // Restore the last applied filter, or the default one
                                            if (appliedFilter != null) {
                                                templateView.setAllFilter(appliedFilter);
                                            } else {
                                                FilterFactory factory = new FilterFactory(CommonCollageActivity.this);
                                                templateView.setAllFilter((FilterRes) factory.getRes(0));
                                            }
                                        } else {
                                            // filterId stays -1 until a filter is tapped, so
                                            // confirming without a choice keeps the previous
                                            // appliedFilter.
                                            if (filterId != -1) {
                                                FilterFactory factory = new FilterFactory(CommonCollageActivity.this, filterId, filterName);
                                                appliedFilter = (FilterRes) factory.getRes(filterIndex);
                                            }
                                        }
                                        bottomToolsContainer.removeView(filterView);
                                        filterView.release();
                                        filterView = null;
                                        animateToolbar(false, 0);
                                    }
                                }
                            });
                            // The slide starts, the container is fixed at 110dp and cleared, and
                            // only then is the filter panel added, so it is the only panel shown.
                            animateToolbar(true, 0);
                            ViewHeightHelper.setHeight(bottomToolsContainer, ScreenUtil.dpToPx(CommonCollageActivity.this, 110.0F));
                            bottomToolsContainer.removeAllViews();
                            bottomToolsContainer.addView(filterView);
                        }
                        trackEvent("bottom_bar", "collage_filter");
                        break;
                    case 24:
                        blurBgView.show();
                        trackEvent("bottom_bar", "collage_border");
                        break;
                    case 6:
                        showStickerFragment();
                        trackEvent("bottom_bar", "collage_sticker");
                        break;
                    default:
                        break;

                }
            }

        });
        trackEvent("Action_CollageActivity", "in_CollageActivity_all");
    }

    /**
     * Opens the sticker picker over the fragment layout, passing the current sticker count under
     * "ox1"; each sticker the picker returns is added to the template.
     */
    private void showStickerFragment() {
        stickerFragment = new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sticketType", "collage");
        bundle.putInt("ox1", templateView.getStickerCount());
        stickerFragment.setArguments(bundle);
        stickerFragment.setListener(new StickerFragment.StickerListener() {
            @Override
            public void onStickersChanged(List<ImageResAdapter.ResItem> stickers) {
                for (ImageResAdapter.ResItem stickerItem : stickers) {
                    templateView.addSticker(stickerItem.getBitmap(), true);
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss does not throw if the activity state was already saved, though
        // the transaction may then be lost.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .add(R.id.fragment_layout, stickerFragment).commitAllowingStateLoss();
    }

    /**
     * Shows the loading dialog, renders the template to a bitmap, saves it as a JPEG in the app's
     * pictures folder, then opens the share screen with the saved uri.
     */
    private void saveAndShare() {
        showLoadingDialog();
        // An output size of zero or less falls back to 960.
        int size = CollageConfig.outputSize <= 0 ? 960 : CollageConfig.outputSize;
        templateView.createOutputBitmap(size, new TemplateView.BitmapReadyListener() {
            @Override
            public void onBitmapReady(final Bitmap bitmap) {
                // A null or recycled bitmap stops here with the loading dialog closed and a toast,
                // before anything is saved.
                if (bitmap == null || bitmap.isRecycled()) {
                    DialogUtil.dismiss(loadingDialog);
                    Toast.makeText(CommonCollageActivity.this, "Fail to save,Try Again!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bitmap is also kept in a static holder, where other screens can read it.
                BitmapHolder.bitmap = bitmap;
                BitmapSaver.save(CommonCollageActivity.this, bitmap,
                        SaveDIR.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {

                            @Override
                            public void onSaveDone(String path, final Uri uri) {
                                LogUtil.log("CommonCollageActivity", "save success, path: " + path + ", uri: " + uri.getPath());
                                // The share screen opens 800ms after the save, and that step also
                                // closes the loading dialog.
                                handler.postDelayed(new Runnable(){
                                    @Override
                                    public void run() {
                                        DialogUtil.dismiss(loadingDialog);
                                        Intent intent = new Intent(CommonCollageActivity.this, ShareActivity.class);
                                        intent.putExtra("uri", uri.toString());
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
                                    }
                                }, 800);
                            }

                            @Override
                            public void onSaveFailed(Exception e) {
                                // A failed save closes the dialog and only logs the error; no
                                // toast is shown.
                                DialogUtil.dismiss(loadingDialog);
                                LogUtil.log("CommonCollageActivity", "save image exception: " + e.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * Closes the innermost open layer first: with no photos selected it finishes, then an open
     * sticker fragment handles back and is dropped once it reports done, then any bottom panel is
     * removed and the slide reversed, and last the exit dialog is toggled.
     */
    private void handleBack() {
        if (photoAdjustView.getPhotoSelectView().getCountSelectPic() == 0) {
            finish();
        } else if (stickerFragment != null){
            if (stickerFragment.handleBack()) {
                stickerFragment = null;
            }
        } else if (bottomToolsContainer.getChildCount() != 0) {
            if (this.blurBgView.getParent() != null) {
                this.blurBgView.hide();
            }
            bottomToolsContainer.removeAllViews();
            if (filterView != null) {
                filterView.release();
                filterView = null;
            }
            this.animateToolbar(false, 0);
        } else {
            this.toggleBackDialog();
        }
    }

    /**
     * Tears down popups, panels, the text view, dialogs and banners; removing the Handler's
     * callbacks also cancels the pending share unlock, share-screen launch, interstitial and
     * splash hide.
     */
    private void releaseResources() {
        if (stickerFragment != null && stickerFragment.handleBack()) {
            stickerFragment = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (photoAdjustView != null) {
            photoAdjustView.release();
        }
        if (blurBgView != null) {
            blurBgView.release();
        }
        if (subToolbar != null) {
            subToolbar.hide();
        }
        if (filterView != null) {
            filterView.release();
        }
        if (textView != null) {
            textView.release();
            textView = null;
        }
        DialogUtil.dismiss(loadingDialog);
        // A null token removes every pending runnable and message posted to this Handler.
        handler.removeCallbacksAndMessages(null);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (secondBannerAd != null) {
            secondBannerAd.destroy();
        }
    }

    /**
     * Builds the exit dialog once; toggleBackDialog depends on it, so it must run before any back
     * press can reach that step.
     */
    private void setupBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_back, null);
        builder.setView(view);
        backDialog = builder.create();
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backDialog.dismiss();
                // The interstitial is shown only after onAdLoaded set the flag. The 1s delay lets
                // the dialog close first, and interstitialsShown counts toward the maxCount limit
                // checked in loadInterstitialAd.
                if (interstitialReady && interstitialAd != null && interstitialAd.isLoaded()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prepareExit();
                            interstitialAd.show();
                            PotoGridApplication.interstitialsShown++;
                            CommonCollageActivity.this.finish();
                        }
                    }, 1000L);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Decides once per activity whether to request an interstitial, using the shown count and a
     * configured percentage rate.
     */
    private void loadInterstitialAd() {
        // Once interstitialsShown reaches maxCount, no interstitial is requested and back simply
        // finishes.
        if (PotoGridApplication.interstitialsShown < PotoGridApplication.maxCount) {
            // The configured rate is the chance in percent to load an interstitial
            String adRate = ConfigStore.getInstance().getAdRate(this);
            if (adRate != null && adRate.length() > 0) {
                Random rand = new Random();
                int point = 0;

                try {
                    point = Integer.parseInt(adRate);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                int randNum = rand.nextInt(100);
                // randNum runs 0 to 99 and the test is <, so a rate of 30 passes for 30 of the
                // 100 values, a rate of 100 or more always passes, and a rate of 0 or less, or one
                // that fails to parse and stays 0, never does.
                if (randNum < point) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    // The listener tracks readiness: onAdLoaded makes the ad usable on exit and
                    // onAdClosed clears that again.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            interstitialReady = false;
                        }

                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                            interstitialReady = true;
                        }

                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                    });
                }
            }
        }
    }

    /**
     * Toggles the loading dialog rather than only showing it: the first call builds it with a 50dp
     * animated image and shows it, later calls hide it when showing and show it when hidden.
     */
    public AlertDialog showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this, R.style.Dialog_loading).create();
            View loadingView = View.inflate(this, R.layout.dialog_loading, null);
            GifView gifView = loadingView.findViewById(R.id.gif_loading);
            gifView.setGifImage(R.drawable.loading);
            int dimension = ScreenUtil.dpToPx(getApplicationContext(), 50F);
            gifView.setShowDimension(dimension, dimension);
            loadingDialog.setView(loadingView);
            loadingDialog.show();
        } else if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            loadingDialog.show();
        }
        return this.loadingDialog;
    }

    /**
     * firstAnimation makes the first slide instant; needsOffset starts true, so the first slide
     * also adds the template offset.
     */
    private boolean firstAnimation = true;
    private boolean needsOffset = true;

    /**
     * Slides the top bar, ad banner and preview container up by an offset when a panel opens (in
     * true) and back to rest when it closes; index 1 or 2 sets the content's top margin to 10dp or
     * 50dp, and other values leave it as is.
     */
    public void animateToolbar(boolean in, int index) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contentParent.getLayoutParams();
        if (index == 1) {
            params.topMargin = ScreenUtil.dpToPx(getApplicationContext(), 10);
        } else if (index == 2) {
            params.topMargin = ScreenUtil.dpToPx(getApplicationContext(), 50);
        }

        contentParent.setLayoutParams(params);

        // The first call runs with zero duration and every later one takes 300ms.
        int duration = firstAnimation ? 0 : 300;
        int offset = 0;
        // needsOffset is used once: for example templateOffset 140 plus 50dp at 3x (150) gives
        // 290, so an open slide runs from 0 to -290, while later calls move only 50dp until
        // needsOffset is set again.
        if (needsOffset) {
            offset = templateOffset + ScreenUtil.dpToPx(this, 50F);
            needsOffset = false;
        } else {
            offset = ScreenUtil.dpToPx(this, 50F);
        }

        firstAnimation = false;
        int from = 0;
        int to = 0;
        if (in) {
            from = 0;
            to = -offset;
        } else {
            from = -offset;
            to = 0;
        }

        View topBar = findViewById(R.id.topbar);
        View adView = findViewById(R.id.ad_banner);
        View previewContainer = findViewById(R.id.templateView_container);

        View[] views = new View[]{topBar, adView, previewContainer};

        // API 17 and up move the full distance; API 12 to 16 move half of it; older versions do
        // not animate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (View view : views) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", from, to);
                animation.setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator());
                animation.start();
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            for (View view : views) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", 0.5F * from, 0.5F * to);
                animation.setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator());
                animation.start();
            }
        }

        params = (RelativeLayout.LayoutParams)findViewById(R.id.templateView_container).getLayoutParams();
        params.topMargin = 0;
    }

    /**
     * Shows the exit dialog if hidden and hides it if shown.
     */
    protected void toggleBackDialog() {
        if (backDialog.isShowing()) {
            backDialog.dismiss();
        } else {
            backDialog.show();
        }
    }

    /**
     * State for the fallback banner; useFallbackBanner allows it to be tried only once.
     */
    AdView secondBannerAd;
    AdRequest bannerAdRequest = null;
    boolean useFallbackBanner = true;
    AdRequest secondBannerAdRequest;
    /**
     * Requests a smart banner and shows it in the ad container once it loads; a failed load starts
     * the fallback banner.
     */
    void loadBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bannerAdRequest = new AdRequest.Builder().build();

        bannerAd.loadAd(bannerAdRequest);
        bannerAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Fall back to the second banner once
                if (useFallbackBanner) {
                    useFallbackBanner = false;
                    loadFallbackBannerAd();
                }
            }
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is cleared first so only one banner view sits in it.
                adBannerContainer.removeAllViews();
                adBannerContainer.setVisibility(View.VISIBLE);
                adBannerContainer.addView(bannerAd);
            }
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the banner requests a new ad with the same request.
                bannerAd.loadAd(bannerAdRequest);
            }

        });
    }

    /**
     * Loads the second banner with the same show-on-load and reload-on-open behaviour; its
     * failures start no further fallback.
     */
    void loadFallbackBannerAd() {
        secondBannerAd = new AdView(this);
        secondBannerAd.setAdSize(AdSize.SMART_BANNER);
        secondBannerAd.setAdUnitId("YOUR_FALLBACK_BANNER_AD_UNIT_ID");
        secondBannerAdRequest = new AdRequest.Builder().build();

        secondBannerAd.loadAd(secondBannerAdRequest);
        secondBannerAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                adBannerContainer.removeAllViews();
                adBannerContainer.setVisibility(View.VISIBLE);
                adBannerContainer.addView(secondBannerAd);
            }
            public void onAdOpened() {
                super.onAdOpened();
                secondBannerAd.loadAd(secondBannerAdRequest);
            }

        });
    }

    /**
     * shouldAnimateTopBar is cleared after the first adjust close; isSharing blocks share taps for
     * 1500ms after each accepted tap.
     */
    boolean shouldAnimateTopBar = true;
    boolean isSharing = false;
    /**
     * Created with the activity on the main thread, so every posted runnable runs on the UI
     * thread.
     */
    private Handler handler = new Handler();
    private boolean interstitialReady = false;
    /**
     * Only successful results are routed: 65284 is ignored, 65285 goes to the photo picker and
     * every other code goes to the background view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 65284:
                    break;
                case 65285:
                    photoAdjustView.getPhotoSelectView().handleActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    blurBgView.handleActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
    /**
     * Filter choice shared by the filter panel callbacks; filterId -1 means no filter has been
     * tapped yet.
     */
    private String filterName;
    private int filterId = -1;
    private FilterRes previewFilter;
    private FilterRes appliedFilter;
    int filterIndex = 0;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Fills the shared collage settings, builds views in dependency order, shows a short intro
     * screen, creates the adjust and background tools, then starts the exit dialog and ad loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen sizes are taken before the views exist and passed to the scale bar later.
        screenWidth = ScreenUtil.screenWidthPx(this);
        availableHeight = ScreenUtil.screenHeightPx(this) - ScreenUtil.dpToPx(this, 150.0F);
        // The static collage settings are written before super.onCreate, so views built later read
        // these values.
        int size = ConfigUtil.getImageSize("middle");
        CollageConfig.defaultImageSize = ConfigUtil.getDefaultImageSize();
        CollageConfig.outputSize = size;
        CollageConfig.lowMemory = PotoGridApplication.lowMemory;
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activitycollage_common_template);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews, initTemplateView, layoutTemplate and initTextView run in this order because
        // each later one uses views the earlier ones found.
        this.contentLayout = this.findViewById(R.id.content);
        this.initViews();
        this.initTemplateView();
        this.layoutTemplate();
        this.initTextView();
        collageLayout = this.findViewById(R.id.rl_collage);
        tagImage = findViewById(R.id.iv_tag);
        // On API 21 and up, a stored home background style picks the intro screen colour; an empty
        // value keeps the layout's colour, and "zero" picks one colour while any other value picks
        // another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String picStyle = PreferenceUtil.getString(this, "potogrid", "home_bg");
            if (!TextUtils.isEmpty(picStyle)) {
                if (picStyle.equals("zero")) {
                    collageLayout.setBackgroundColor(getResources().getColor(R.color.home_bg_5));
                    tagImage.setImageResource(R.drawable.collage);
                } else {
                    collageLayout.setBackgroundColor(getResources().getColor(R.color.home_bg_11));
                    tagImage.setImageResource(R.drawable.collage);
                }
            }
            // The intro layout is swapped for the editor after 1 second; below API 21 the swap
            // happens at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentLayout.setVisibility(View.VISIBLE);
                    collageLayout.setVisibility(View.GONE);
                }
            },1000);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            collageLayout.setVisibility(View.GONE);
        }

        // The adjust view and background view share the bottom container, so only one panel shows
        // at a time there.
        this.photoAdjustView = new PhotoTempAdjuestView(this, bottomToolsContainer, templateView);
        blurBgView = new BlurColorPicBgView(this).setTemplateView(templateView).setContainer(bottomToolsContainer);
        this.photoAdjustView.setOnPhotoTempAdjuestViewListener(new PhotoTempAdjuestView.AdjustListener() {
            @Override
            public void onFinished() {
                // The top bar animation runs only the first time the adjust view is closed.
                if (shouldAnimateTopBar) {
                    TopBar topbar = findViewById(R.id.top_Bar);
                    topbar.startLightAnimation();
                }
                shouldAnimateTopBar = false;
            }
        });
        // The exit dialog is built before ads load so back can always reach it.
        setupBackDialog();
        this.loadBannerAd();
        loadInterstitialAd();
    }

    /**
     * super.onDestroy runs first, then every held view, dialog, ad and pending runnable is
     * released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // It is always consumed and routed through handleBack.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }
    /**
     * Only the picker's permission code is handled here, and only the first grant result is
     * checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PhotoSelectView.REQUEST_PERMISSION) {
            // An empty result array, which means the request was
            // interrupted, is treated as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoAdjustView.getPhotoSelectView().onPermissionGranted();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Pauses the analytics session; onResume below resumes it, so the two stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
