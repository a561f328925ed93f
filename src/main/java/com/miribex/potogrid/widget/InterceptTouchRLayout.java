/*
 * A RelativeLayout that claims every touch reaching its own onTouchEvent and hands each event to
 * the callback, when one is set.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 这层Rlayout本身 要决定 自身是否消费这次touch事件
 */
public class InterceptTouchRLayout extends RelativeLayout {


    public interface TouchEventCallback{
        void handleTouch(MotionEvent event);
    };

    private TouchEventCallback touchEventCall;

    public InterceptTouchRLayout(Context context, AttributeSet attrs){
        super(context, attrs);

    }


    public TouchEventCallback getTouchEventCall() {
        return touchEventCall;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(touchEventCall != null){
    		touchEventCall.handleTouch(event);
    	}

        // Returning true even without a callback keeps the gesture here, so events no child
        // consumed never pass up to the parent.
        return true;
    }



    public void setTouchEventCall(TouchEventCallback touchEventCall) {
        this.touchEventCall = touchEventCall;
    }
}
