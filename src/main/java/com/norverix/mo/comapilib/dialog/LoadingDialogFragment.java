/*
 * Shows a full-screen loading overlay by giving DialogFragment a ProgressDialog instead of a view
 * built from a layout.
 */
package com.norverix.mo.comapilib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {

    public LoadingDialogFragment() {}

    /**
     * Marks the fragment not cancelable before it is shown, so the back key does not dismiss the
     * loading overlay.
     */
    public static LoadingDialogFragment newInstance() {
        LoadingDialogFragment frag = new LoadingDialogFragment();
        frag.setCancelable(false);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new ProgressDialog(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getDialog() returns null when the fragment is not being shown as a dialog, so the guard
        // skips the call in that case.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
