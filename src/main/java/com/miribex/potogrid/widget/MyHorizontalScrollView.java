/*
 * A HorizontalScrollView that forwards every scroll offset change, new and old, to one optional
 * listener.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollListener {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the forwarding.
     */
    private ScrollListener scrollListener = null;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change first, and the listener is told afterwards.
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            scrollListener.onScrolled(l, t , oldl, oldt);
        }
    }

    public void setOnScrollListener(ScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }
}
