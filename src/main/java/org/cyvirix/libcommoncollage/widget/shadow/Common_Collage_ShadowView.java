/*
 * A RelativeLayout control for choosing a shadow; it only keeps the bar click listener handed to
 * it, and that listener interface declares no callbacks.
 */
package org.cyvirix.libcommoncollage.widget.shadow;

import android.widget.RelativeLayout;

/**
 * 这个是阴影选择控件。
 */

public class Common_Collage_ShadowView extends RelativeLayout{
    
    private OnShadowBarClickListener listener;

    protected Common_Collage_ShadowView() {
        super(null);
    }
    
    /**
     * 带有阴影的切换按钮BAR的监听器
     */
    public interface OnShadowBarClickListener{
    }
    
    /***
     * 设置BAR的监听器
     */
    public void setOnCommonCollageShadowBarClickListener(OnShadowBarClickListener listener) {
        // Replaces any earlier listener; passing null clears it.
        this.listener = listener;
    }
}
