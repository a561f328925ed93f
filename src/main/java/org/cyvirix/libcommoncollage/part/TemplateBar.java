/*
 * Bottom tool bar of the collage screen: it inflates a layout of nine tabs, each made of a marker
 * view, an icon and a label, and forwards taps to one TemplateBarListener. A tap first resets
 * every tab through clearSelection. For most tabs it then shows that tab's marker before calling
 * the listener, and the shadow tab also flips a boolean kept across taps. setImageSelected lets a
 * caller mark a tab with all three cues, but it only adds to what is already marked. The listener
 * must be set before the first tap, since the handlers call it directly.
 */
package org.cyvirix.libcommoncollage.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.libcommoncollage.CollageRes;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class TemplateBar extends RelativeLayout {

    /**
     * Marker views, one per tab: clearSelection hides all of them, and a tap handler or
     * setImageSelected shows one.
     */
    private View selectedTemplate;
    private View selectedSticker;
    private View selectedBg;
    private View selectedFrame;
    private View selectedAdjust;
    private View selectedShadow;
    private View selectedFilter;
    private View selectedScale;
    private View selectedText;

    /**
     * Tab labels, whose colour switches between the normal and the selected colour resource.
     */
    private TextView textviewTemplate;
    private TextView textviewSticker;
    private TextView textviewBg;
    private TextView textviewFrame;
    private TextView textviewAdjust;
    private TextView textviewShadow;
    private TextView textviewFilter;
    private TextView textviewScale;
    private TextView textviewText;

    /**
     * Tab icons: clearSelection clears the View selected state of all of them and setImageSelected
     * sets it for one.
     */
    private ImageView templateImage;
    private ImageView stickerImage;
    private ImageView bgImage;
    private ImageView frameImage;
    private ImageView adjustImage;
    private ImageView shadowImage;
    private ImageView filterImage;
    private ImageView scaleImage;
    private ImageView textImage;
    /**
     * Starts off and flips on every shadow tap, so the first tap reports true and the second
     * reports false.
     */
    private boolean shadowChecked = false;

    public TemplateBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Same setup as the one-argument constructor; LayoutInflater uses this constructor when the
     * bar is declared in an XML layout.
     */
    public TemplateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the bar into this view itself (attachToRoot is true), wires the nine tap handlers
     * and then looks up the views. The handlers read fields that are only assigned further down,
     * which works because no tap can arrive before initView returns.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(CollageRes.LayoutRes.bar_collage, this, true);
        findViewById(CollageRes.IdRes.ly_template).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting every tab before marking this one leaves at most one marker visible
                // after a tap.
                clearSelection();
                selectedTemplate.setVisibility(VISIBLE);
                // The listener is called without a null check, so setListener must run before the
                // user can tap, or this throws NullPointerException.
                listener.onTemplateClick();
            }
        });
        findViewById(CollageRes.IdRes.ly_sticker).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                listener.onStickerClick();
            }
        });
        findViewById(CollageRes.IdRes.ly_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                selectedBg.setVisibility(VISIBLE);
                listener.onBgClick();
            }
        });
        findViewById(CollageRes.IdRes.ly_frame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                selectedFrame.setVisibility(VISIBLE);
                listener.onFrameClick();
            }
        });
        findViewById(CollageRes.IdRes.ly_adjust).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                selectedAdjust.setVisibility(VISIBLE);
                listener.onAdjustClick();
            }
        });
        findViewById(CollageRes.IdRes.ly_shadow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                selectedShadow.setVisibility(VISIBLE);
                // The state is flipped before the callback, so the listener receives the new value
                // rather than the old one.
                shadowChecked = !shadowChecked;
                listener.onShadowToggled(shadowChecked);
            }
        });
        findViewById(CollageRes.IdRes.ly_filter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                listener.onFilterClick();
            }
        });
        findViewById(CollageRes.IdRes.ly_scale).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                selectedScale.setVisibility(VISIBLE);
                listener.onScaleClick();
            }
        });
        findViewById(CollageRes.IdRes.ly_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                listener.onTextClick();
            }
        });

        selectedTemplate = findViewById(CollageRes.IdRes.img_selected_template);
        selectedSticker = findViewById(CollageRes.IdRes.img_selected_sticker);
        selectedBg = findViewById(CollageRes.IdRes.img_selected_bg);
        selectedFrame = findViewById(CollageRes.IdRes.img_selected_frame);
        selectedAdjust = findViewById(CollageRes.IdRes.img_selected_adjust);
        selectedShadow = findViewById(CollageRes.IdRes.img_selected_shadow);
        selectedFilter = findViewById(CollageRes.IdRes.img_selected_filter);
        selectedScale = findViewById(CollageRes.IdRes.img_selected_scale);
        selectedText = findViewById(CollageRes.IdRes.img_selected_text);

        textviewTemplate = findViewById(CollageRes.IdRes.textview_template);
        textviewSticker = findViewById(CollageRes.IdRes.textview_sticker);
        textviewBg = findViewById(CollageRes.IdRes.textview_bg);
        textviewFrame = findViewById(CollageRes.IdRes.textview_frame);
        textviewAdjust = findViewById(CollageRes.IdRes.textview_adjust);
        textviewShadow = findViewById(CollageRes.IdRes.textview_shadow);
        textviewFilter = findViewById(CollageRes.IdRes.textview_filter);
        textviewScale = findViewById(CollageRes.IdRes.textview_scale);
        textviewText = findViewById(CollageRes.IdRes.textview_text);

        templateImage = findViewById(CollageRes.IdRes.templateImageview);
        stickerImage = findViewById(CollageRes.IdRes.stickerImageview);
        bgImage = findViewById(CollageRes.IdRes.bgImageview);
        frameImage = findViewById(CollageRes.IdRes.frameImageview);
        adjustImage = findViewById(CollageRes.IdRes.adjustImageview);
        shadowImage = findViewById(CollageRes.IdRes.shadowImageview);
        filterImage = findViewById(CollageRes.IdRes.filterImageview);
        scaleImage = findViewById(CollageRes.IdRes.scaleImageview);
        textImage = findViewById(CollageRes.IdRes.textImageview);

        // the bar is at least 520dp wide, or the full screen width on wider screens
        final LinearLayout pagerLayout = findViewById(CollageRes.IdRes.layout_pager);
        // Example: a 600dp-wide screen gets its full pixel width, while a 360dp screen gets 520dp
        // converted to pixels, which is wider than the screen. At exactly 520dp both branches give
        // the same width.
        if (ScreenInfoUtil.screenWidthDp(getContext()) > 520) {
            pagerLayout.setMinimumWidth(ScreenInfoUtil.screenWidth(getContext()));
        } else {
            pagerLayout.setMinimumWidth(ScreenInfoUtil.dip2px(getContext(), 520));
        }
    }


    /**
     * Returns every tab to its unselected look by hiding all markers, clearing each icon's
     * selected state and painting every label with the normal colour. It leaves shadowChecked
     * untouched, so the shadow toggle keeps its state while other tabs are used.
     */
    public void clearSelection() {
        selectedTemplate.setVisibility(INVISIBLE);
        selectedSticker.setVisibility(INVISIBLE);
        selectedBg.setVisibility(INVISIBLE);
        selectedFrame.setVisibility(INVISIBLE);
        selectedAdjust.setVisibility(INVISIBLE);
        selectedShadow.setVisibility(INVISIBLE);
        selectedFilter.setVisibility(INVISIBLE);
        selectedScale.setVisibility(INVISIBLE);
        selectedText.setVisibility(INVISIBLE);

        templateImage.setSelected(false);
        stickerImage.setSelected(false);
        bgImage.setSelected(false);
        frameImage.setSelected(false);
        adjustImage.setSelected(false);
        shadowImage.setSelected(false);
        filterImage.setSelected(false);
        scaleImage.setSelected(false);
        textImage.setSelected(false);

        textviewTemplate.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
        textviewSticker.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
        textviewBg.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
        textviewFrame.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
        textviewAdjust.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
        textviewShadow.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
        textviewFilter.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
        textviewScale.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
        textviewText.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color));
    }

    /**
     * Marks one tab with its marker, its icon's selected state and the highlight text colour. It
     * never unmarks other tabs, so a caller that wants a single highlighted tab calls
     * clearSelection first.
     */
    public void setImageSelected(SELECTED_TYPE type) {
        switch (type) {
            case TEMPLATE:
                selectedTemplate.setVisibility(VISIBLE);
                templateImage.setSelected(true);
                textviewTemplate.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            case STICKER:
                selectedSticker.setVisibility(VISIBLE);
                stickerImage.setSelected(true);
                textviewSticker.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            case BG:
                selectedBg.setVisibility(VISIBLE);
                bgImage.setSelected(true);
                textviewBg.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            case FRAME:
                selectedFrame.setVisibility(VISIBLE);
                frameImage.setSelected(true);
                textviewFrame.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            case ADJUST:
                selectedAdjust.setVisibility(VISIBLE);
                adjustImage.setSelected(true);
                textviewAdjust.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            case SHADOW:
                selectedShadow.setVisibility(VISIBLE);
                shadowImage.setSelected(true);
                textviewShadow.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            case FILTER:
                selectedFilter.setVisibility(VISIBLE);
                filterImage.setSelected(true);
                textviewFilter.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            case SCALE:
                selectedScale.setVisibility(VISIBLE);
                scaleImage.setSelected(true);
                textviewScale.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            case TEXT:
                selectedText.setVisibility(VISIBLE);
                textImage.setSelected(true);
                textviewText.setTextColor(getResources().getColor(CollageRes.ColorRes.common_collage_bottom_text_color_selected));
                break;
            // No current constant reaches this branch because all nine have a case; a null type
            // throws NullPointerException at the switch instead.
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener, so only one receives the taps.
     */
    public void setListener(TemplateBarListener listener) {
        this.listener = listener;
    }

    /**
     * Public as well as settable. The handlers read it at tap time, so assigning a new listener
     * takes effect on the next tap.
     */
    public TemplateBarListener listener;

    /**
     * Callbacks, one per tab, each invoked after the bar has updated its own markers. The shadow
     * tab passes the newly flipped state instead of being a plain click.
     */
    public interface TemplateBarListener {
        void onTemplateClick();

        void onStickerClick();

        void onBgClick();

        void onFrameClick();

        void onAdjustClick();

        void onShadowToggled(boolean checked);

        void onFilterClick();

        void onScaleClick();

        void onTextClick();
    }

    /**
     * Tab identifiers accepted by setImageSelected, one per tab in the bar.
     */
    public enum SELECTED_TYPE {
        TEMPLATE, STICKER, BG, FRAME, ADJUST, SHADOW, FILTER, SCALE, TEXT
    }
}
