/*
 * Builds a loading dialog by inflating dialog_loading, giving its GifView the loading drawable and
 * a 60x60 size, and showing it in an AlertDialog styled Dialog_loading. It then checks that the
 * dialog is showing, that the GifView holds a running Animatable, and that its layout params are
 * 60 by 60.
 */
package com.miribex.potogrid.widget;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ant.liao.GifView;
import com.miribex.potogrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void loadingDialogShowsTheGif() {
        // The support AlertDialog is created from an AppCompatActivity, so it gets an
        // AppCompat-themed context.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Dialog_loading).create();
        View view = View.inflate(activity, R.layout.dialog_loading, null);
        GifView gifView = view.findViewById(R.id.gif_loading);
        gifView.setGifImage(R.drawable.loading);
        // Only the layout params' width and height are checked for this size, not the drawable's
        // bounds.
        gifView.setShowDimension(60, 60);
        dialog.setView(view);
        dialog.show();

        assertTrue(dialog.isShowing());
        assertTrue(gifView.getDrawable() instanceof Animatable);
        // The animation is already running once show returns, without any looper idling.
        assertTrue(((Animatable) gifView.getDrawable()).isRunning());
        assertTrue(gifView.getLayoutParams().width == 60 && gifView.getLayoutParams().height == 60);
    }
}
