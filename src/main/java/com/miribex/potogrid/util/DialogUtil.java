/*
 * Dismisses a dialog only when it is not null and is showing. dismiss and dismissSafely do exactly
 * the same thing for an AlertDialog through dismissDialog.
 */
package com.miribex.potogrid.util;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;

/**
 * Null-safe dialog dismissal.
 */
public class DialogUtil {

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismiss(AlertDialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissSafely(AlertDialog dialog) {
        dismissDialog(dialog);
    }
}
