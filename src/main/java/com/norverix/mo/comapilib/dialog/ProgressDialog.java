/*
 * A full-screen translucent dialog that inflates the loading layout, starts its sprite animation
 * when created and stops it when the dialog stops.
 */
package com.norverix.mo.comapilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.norverix.mo.comapilib.R;

public class ProgressDialog extends Dialog {

    public LoadingSpriteView loadingSpriteView;

    public ProgressDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hfmall_dialog_loading);

        // The layout's progress view must be a LoadingSpriteView, or this assignment throws.
        loadingSpriteView = findViewById(R.id.progress);

        loadingSpriteView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the animation Timer so it no longer posts redraws after the dialog is hidden.
        loadingSpriteView.stopAnimation();
    }
}
