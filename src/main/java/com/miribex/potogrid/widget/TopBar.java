package com.miribex.potogrid.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.potogrid.R;

import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * Top bar with a light line that sweeps across it when startLightAnimation is called.
 */
public class TopBar extends LinearLayout{

    private ImageView lightLine;
    TranslateAnimation animation;
    /**
     * Created with the constructing thread's Looper, so the view must be built on a thread that
     * has one, normally the main thread.
     */
    Handler handler = new Handler();

    public TopBar(Context context) {
        super(context);
        initView(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        addView(LayoutInflater.from(context).inflate(R.layout.view_top_bar,null),layoutParams);
        lightLine = findViewById(R.id.iv_light_line);
        lightLine.setVisibility(View.INVISIBLE);
        lightLine.setAlpha(0.7f);
        animation = new TranslateAnimation(0,ScreenInfoUtil.dip2px(getContext(),50.0f),0,0);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateInterpolator());
        // Four repeats give five passes, about 2000 ms in all, so the line becomes visible during
        // the second pass.
        animation.setRepeatCount(4);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lightLine.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lightLine.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Calling this while the animation runs restarts it from the first pass.
     */
    public void startLightAnimation() {
        lightLine.startAnimation(animation);
    }
}
