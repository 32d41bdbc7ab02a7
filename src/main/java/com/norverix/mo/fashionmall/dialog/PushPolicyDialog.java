/*
 * Asks for consent to push notifications and reports the choice. Each button sends a subscription
 * flag through a new PushPresenter: Y for agree, N for both disagree and close. The choice code is
 * then passed to the listener set by the factory. Unlike a self-closing dialog, it does not
 * dismiss itself, so the listener must close it.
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
import com.norverix.mo.fashionmall.presenter.PushPresenter;

public final class PushPolicyDialog extends DialogFragment implements View.OnClickListener {

    public DialogInterface.OnClickListener onClickListener;
    // -1: 닫기, 1: 동의, 0: 비동의
    public int which = -1;

    public static PushPolicyDialog createForAdPolicyDialog(DialogInterface.OnClickListener onClickListener) {

        PushPolicyDialog dialog = new PushPolicyDialog();
        dialog.init(onClickListener);
        return dialog;
    }

    private void init(DialogInterface.OnClickListener onClickListener) {

        this.onClickListener = onClickListener;
    }

    public PushPolicyDialog() {

        // Retains the instance so the listener reference survives configuration changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AppCompatDialog(getActivity(), R.style.PolicyDialogThemeOverlay);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View content_view = inflater.inflate(R.layout.view_push_policy_dialog, container, false);
        content_view.findViewById(R.id.btn_push_hide).setOnClickListener(this);
        content_view.findViewById(R.id.popup_push_policy_agree).setOnClickListener(this);
        content_view.findViewById(R.id.popup_push_policy_disagree).setOnClickListener(this);
        
        return content_view;
    }


    @Override
    public void onClick(View v) {

        // A new presenter is built for each click, bound to the dialog currently shown.
        PushPresenter presenter = new PushPresenter(getDialog());

        switch (v.getId()) {

            case R.id.btn_push_hide:

                which = -1;
                // Closing sends N like a refusal; only the which code (-1 against 0) tells the two
                // apart.
                presenter.executePushSubscribedForDialog("N");
                break;

            case R.id.popup_push_policy_agree:

                which = 1;
                presenter.executePushSubscribedForDialog("Y");
                break;

            case R.id.popup_push_policy_disagree:

                which = 0;
                presenter.executePushSubscribedForDialog("N");
                break;
        }
        // A view with no matching case leaves which at its previous value and still reaches the
        // listener.
        onClickListener.onClick(getDialog(), which);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }
}
