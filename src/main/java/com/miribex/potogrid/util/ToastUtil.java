/*
 * Shows short toasts on the application context, so they work without an activity once the
 * application has stored its context.
 */
package com.miribex.potogrid.util;

import android.widget.Toast;

import com.miribex.potogrid.app.PotoGridApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(PotoGridApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int stringResId) {
        show(PotoGridApplication.getAppContext().getString(stringResId));
    }
}
