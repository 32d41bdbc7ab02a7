/*
 * Shows the privacy policy as a themed dialog fragment and reports the user's choice through a
 * listener. That listener is set only by the static factory. A click on the confirm button passes
 * 0 and a click on the hide button passes -1. The dialog dismisses itself after each click.
 */
package com.norverix.mo.fashionmall.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.norverix.mo.fashionmall.R;

public final class PrivacyPolicyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Null when the fragment is built with the public constructor, and onClick would then throw;
     * create the dialog through the factory.
     */
    public DialogInterface.OnClickListener onClickListener;

    public static PrivacyPolicyDialog createForPrivacyPolicyDialog(DialogInterface.OnClickListener onClickListener) {

        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();

        dialog.init(onClickListener);
        return dialog;
    }

    private void init(DialogInterface.OnClickListener onClickListener) {

        this.onClickListener = onClickListener;
    }

    public PrivacyPolicyDialog() {

        // Keeps this instance across configuration changes, so the listener, which is not saved in
        // arguments, survives rotation.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Gives the dialog the policy theme overlay instead of the default dialog style.
        return new AppCompatDialog(getActivity(), R.style.PolicyDialogThemeOverlay);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View content_view = inflater.inflate(R.layout.view_privacy_policy_dialog, container, false);
        content_view.findViewById(R.id.popup_privacy_policy_confirm).setOnClickListener(this);
        content_view.findViewById(R.id.btn_privacy_hide).setOnClickListener(this);
        return content_view;
    }


    @Override
    public void onClick(View v) {

        // 확인 버튼은 0, 그 외는 -1
        int which = v.getId() == R.id.popup_privacy_policy_confirm ? 0 : -1;
        // The listener runs while the dialog is still showing, and dismiss follows, so the
        // listener still receives a live dialog.
        onClickListener.onClick(getDialog(), which);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }
}
