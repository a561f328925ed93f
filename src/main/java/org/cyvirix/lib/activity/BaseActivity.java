/*
 * Keeps at most one process dialog. Showing dismisses any current dialog first, and dismissing
 * clears the reference, so repeated calls do nothing.
 */
package org.cyvirix.lib.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base screen with a modal "process" dialog, shown while work runs behind it.
 */
public class BaseActivity extends FragmentActivity {

    protected ProcessDialogFragment processDialogFragment;

    public void showProcessDialog() {
        dismissProcessDialog();
        processDialogFragment = new ProcessDialogFragment();
        processDialogFragment.show(getSupportFragmentManager(), "process");
    }

    public void dismissProcessDialog() {
        if (processDialogFragment != null) {
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state, where a plain dismiss would throw.
            processDialogFragment.dismissAllowingStateLoss();
            processDialogFragment = null;
        }
    }
}
