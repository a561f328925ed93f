/*
 * Builds an indeterminate spinner dialog the user cannot cancel; without arguments it shows no
 * message.
 */
package org.cyvirix.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Modal progress dialog that shows its "text" argument.
 */
public class ProcessDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        if (getArguments() != null) {
            dialog.setMessage(getArguments().getString("text"));
        }
        // Set on the fragment, so back presses and outside taps do not close it; only a dismiss
        // call does.
        setCancelable(false);
        return dialog;
    }
}
