/*
 * Sets a view's height in pixels and keeps its other layout values. A view without layout params
 * gets full-width ones.
 */
package com.miribex.potogrid.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's layout height.
 */
public class ViewHeightHelper {

    public static void setHeight(View view, int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        }
        params.height = px;
        view.setLayoutParams(params);
    }
}
