/*
 * Bottom panel with three pages, a photo picker, a template preview and a border/shadow adjuster,
 * switched by a BottomToolsHeader. The constructor adds the panel to its parent at 300dp, animates
 * the host toolbar, inflates the layout and stacks the picker and the adjuster in the content
 * frame. setFunctionState sets which page is visible. It builds the preview only when it is first
 * needed and rebuilds it only when the number of selected photos has changed since the last build.
 * OK and cancel dismiss the panel and notify the AdjustListener. The context must be a
 * CommonCollageActivity, because the constructor, dismiss and the random button cast it.
 */
package com.miribex.potogrid.widget.photoselect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.potogrid.R;
import com.miribex.potogrid.activity.collage.CommonCollageActivity;
import com.miribex.potogrid.util.ViewHeightHelper;
import com.miribex.potogrid.widget.InnerOuterConnerShadowAdjuest;
import com.miribex.potogrid.widget.TemplateResPreView;
import com.miribex.potogrid.widget.filter2.filterbar.BottomToolsHeader;

import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.screen.ScreenInfoUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.collage.TemplateManager;

/**
 * Selection/adjustment panel wrapper.
 */
public class PhotoTempAdjuestView extends FrameLayout {
    private Context context;
    private BottomToolsHeader toolsHeader;
    FrameLayout contentLayout;
    private ViewGroup parent;
    private PhotoSelectView photoSelectView;
    private View randomButton;
    private TemplateResPreView previewView;
    TemplateView templateView;
    /**
     * Starts at the 300dp default in pixels; showWithState applies it to the parent again.
     */
    private int height = 0;
    private int defaultHeight = 0;
    private BottomToolsHeader.ClickType currentClickType;
    private InnerOuterConnerShadowAdjuest adjustView;
    /**
     * Photo count when the preview was last built. It starts at 0, so opening IV_MID with no
     * photos selected builds no preview.
     */
    int lastSelectCount;
    AdjustListener listener;
    /**
     * The parent gets this view at once, before initViews has inflated any children.
     */
    public PhotoTempAdjuestView(Context context, ViewGroup parent, TemplateView templateView) {
        super(context);
        this.templateView = templateView;
        this.context = context;
        this.parent = parent;
        defaultHeight = ScreenInfoUtil.dip2px(this.context.getApplicationContext(), 300.0F);
        height = defaultHeight;
        // Matches the initial visibility set in initViews, where the picker is shown and the
        // adjuster hidden.
        currentClickType = BottomToolsHeader.ClickType.IV_LEFT;
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ((CommonCollageActivity) context).animateToolbar(true, 1);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the findViewById calls that follow find its
        // children.
        inflater.inflate(R.layout.collage_photo_temp_adjust, this, true);
        randomButton = this.findViewById(R.id.collage_template_radom);
        toolsHeader = findViewById(R.id.header);
        contentLayout = findViewById(R.id.content);
        photoSelectView = new PhotoSelectView(context, templateView);
        photoSelectView.setHeaderBarForClickState(toolsHeader);
        photoSelectView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(photoSelectView);
        adjustView = new InnerOuterConnerShadowAdjuest(context, templateView);
        adjustView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(adjustView);
        // Hidden until IV_RIGHT, so only the picker shows at first.
        adjustView.setVisibility(INVISIBLE);
        setListeners();
    }

    private void setListeners() {
        randomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when the manager is null; otherwise it picks a template at random
                // from it.
                TemplateManager ctm = photoSelectView.getTemplateManager();
                if (ctm != null) {
                    // The cast truncates toward zero. For a count of 10, Math.random() * 10 lies
                    // in [0, 10), so pos is 0..9, each equally likely.
                    int pos = (int) (Math.random() * ctm.getCount());
                    CollageTemplateRes template = ctm.getRes(pos);
                    // A template with no photo slots is skipped, and then the tap has no effect.
                    if (template.getPhotoItems().size() < 1) {
                        return;
                    } else {
                        // Passes the activity's templateHeight before templateWidth, then resets
                        // the rotation and turns off the shadow.
                        templateView.setCollageStyle(template, ((CommonCollageActivity) context).templateHeight, ((CommonCollageActivity) context).templateWidth);
                        templateView.setRotationDegree(0);
                        templateView.setShadow(false);
                    }

                }
            }
        });
        toolsHeader.setOnBottomToolsHeaderClickListener(new BottomToolsHeader.OnBottomToolsHeaderClickListener() {
            @Override
            public void onHeaderClick(BottomToolsHeader.ClickType clickType) {
                setFunctionState(clickType);
            }
        });
    }

    /**
     * Nulls the field after removal so the next IV_MID build starts from scratch.
     */
    private void releasePreview() {
        if (previewView != null) {
            previewView.release();
            contentLayout.removeView(previewView);
            previewView = null;
        }
    }

    /**
     * Only detaches the panel; nothing is released, so showWithState can attach it again later.
     */
    public void dismiss() {
        if (parent != null) {
            parent.removeView(this);
        }
        ((CommonCollageActivity) context).animateToolbar(false, 2);
    }

    public void showWithState(BottomToolsHeader.ClickType clickType) {
        // Clears the parent's other children so this panel is its only content.
        parent.removeAllViews();
        if (parent != null) {
            parent.addView(this);
        }
        // The grid, attached again, takes taps only once it has been laid out again.
        findViewById(R.id.gridView).requestLayout();
        toolsHeader.setViewState(clickType);
        setFunctionState(clickType);
        // Restores the panel height on the parent after it is attached again.
        ViewHeightHelper.setHeight(parent, height);
        ((CommonCollageActivity) context).animateToolbar(true, 1);
    }

    /**
     * Frees the picker and the preview. The preview is not removed from contentLayout here, and
     * adjustView is only dropped.
     */
    public void release() {
        if (photoSelectView != null) {
            photoSelectView.release();
        }
        if (previewView != null) {
            previewView.release();
            previewView = null;
        }
        if (adjustView != null) {
            adjustView = null;
        }
    }

    public PhotoSelectView getPhotoSelectView() {
        return photoSelectView;
    }

    /**
     * 根据不同的状态设置页面显示状态
     * @param clickType 显示状态
     */
    public void setFunctionState(BottomToolsHeader.ClickType clickType) {
        // The three page states each show one page and hide the others; the random button shows
        // only on the preview page.
        switch (clickType) {
            case IV_LEFT:
                randomButton.setVisibility(GONE);
                photoSelectView.setVisibility(VISIBLE);
                if (previewView != null) {
                    previewView.setVisibility(INVISIBLE);
                }
                adjustView.setVisibility(INVISIBLE);
                break;
            case IV_MID:
                randomButton.setVisibility(VISIBLE);
                photoSelectView.setVisibility(INVISIBLE);
                if (previewView != null) {
                    previewView.setVisibility(VISIBLE);
                }
                adjustView.setVisibility(INVISIBLE);
                // The preview is rebuilt only on a count change: going from 2 to 3 photos builds a
                // new one, while staying at 3 reuses it.
                int count = photoSelectView.getCountSelectPic();
                if (lastSelectCount != count) {
                    TemplateManager ctm = photoSelectView.getTemplateManager();
                    // The old preview is released and removed first, so only one preview sits in
                    // contentLayout.
                    releasePreview();
                    previewView =
                            new TemplateResPreView(context, ctm, templateView);
                    previewView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    contentLayout.addView(previewView);
                    lastSelectCount = count;
                }
                break;
            case IV_RIGHT:
                randomButton.setVisibility(GONE);
                photoSelectView.setVisibility(INVISIBLE);
                if (previewView != null) {
                    previewView.setVisibility(INVISIBLE);
                }
                adjustView.setVisibility(VISIBLE);
                break;
            case OK:
                // With no photos, OK keeps the panel open but still notifies the listener.
                if (photoSelectView.getCountSelectPic() > 0) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onFinished();
                }
                break;
            case CANSEL:
                dismiss();
                // Cancel with no photos selected also finishes the host activity, after the panel
                // is detached.
                if (photoSelectView.getCountSelectPic() == 0) {
                    ((Activity) context).finish();
                }
                if (listener != null) {
                    listener.onFinished();
                }
                break;
            default:
                break;
        }
    }
    /**
     * The listener is notified on OK and on cancel.
     */
    public void setOnPhotoTempAdjuestViewListener(AdjustListener listener) {
        this.listener = listener;
    }
    public interface AdjustListener {
        public void onFinished();
    }
}
