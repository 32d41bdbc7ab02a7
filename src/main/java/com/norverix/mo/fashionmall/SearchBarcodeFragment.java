/*
 * Runs a full-screen barcode scanner inside SearchActivity and offers a retry prompt when the scan
 * runs too long. onCreateView builds the scanner view and a CaptureManager and starts decoding.
 * The lifecycle callbacks forward pause, resume, save and destroy to that manager, so onCreateView
 * must have run before any of them. A 10 s timeout held in rxBackgroundTask is cancelled in
 * onPause and armed again in onResume. When it expires it shows a failure dialog whose button arms
 * it again.
 */
package com.norverix.mo.fashionmall;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norverix.mo.comutilslib.com.DisplayUtil;
import com.norverix.mo.comutilslib.ui.UiUtil;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.Size;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SearchBarcodeFragment extends Fragment {
    public Context context;
    public CaptureManager barcodeCaptureManager;

    public Disposable rxBackgroundTask;
    public ImageView point;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.view_search_barcode, container, false);

        // The host is cast to SearchActivity here and below, so attaching this fragment to any
        // other activity throws ClassCastException.
        view.findViewById(R.id.btn_scanner_exit).setOnClickListener(v -> ((SearchActivity)context).finish());

        int w = DisplayUtil.getDisplayWidth((SearchActivity) context);
        int h = DisplayUtil.getDisplayHeight((SearchActivity) context);

        BarcodeView barcodeView = view.findViewById(R.id.zxing_barcode_surface);
        // The framing rectangle is set to the full display size in pixels, for example 1080 x
        // 2340, so the whole screen is the scan area.
        barcodeView.setFramingRectSize(new Size(w, h));

        point = view.findViewById(R.id.barcode_point);

        barcodeCaptureManager = new CaptureManager((SearchActivity) context, view.findViewById(R.id.zxing_barcode_scanner));
        barcodeCaptureManager.initializeFromIntent(((SearchActivity) context).getIntent(), savedInstanceState);
        barcodeCaptureManager.decode();

        // Posting defers the pulse animation until after onCreateView has returned the view.
        new Handler().post(this::animationInit);
        return view;
    }

    private void animationInit(){
        // Each pass scales the point from its current scale to 0.9 over 500 ms. Five repeats in
        // REVERSE mode give 6 passes, 3 s in total, ending back at the starting scale.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(point,
                PropertyValuesHolder.ofFloat("scaleX", 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f));
        animator.setDuration(500);
        animator.setRepeatCount(5);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        barcodeCaptureManager.onDestroy();
    }

    @Override
    public void onPause() {
        // Cancelling the timeout on pause keeps the failure dialog from appearing while the
        // fragment is not visible.
        if (rxBackgroundTask != null && !rxBackgroundTask.isDisposed()) {
            rxBackgroundTask.dispose();
        }
        super.onPause();
        barcodeCaptureManager.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        barcodeCaptureManager.onResume();

        // On the first resume the task is null, and after onPause it is disposed, so each resume
        // starts a new 10 s countdown.
        if (rxBackgroundTask == null || rxBackgroundTask.isDisposed()) {
            startCheckBarcode();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        barcodeCaptureManager.onSaveInstanceState(outState);
    }

    private void startCheckBarcode(){
        // The interval is disposed on its first tick, so it acts as a single 10 s timeout. Each
        // restart waits another 10 s, in place of one still running (e.g. started by onResume
        // while the dialog was open).
        if (rxBackgroundTask != null) rxBackgroundTask.dispose();
        rxBackgroundTask = Observable.interval(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    rxBackgroundTask.dispose();

                    // The subscriber runs on the main thread, so the permission check and the
                    // dialog run there.
                    int state = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                    // Without camera permission the failure dialog is skipped and the timeout is
                    // silently armed again every 10 s until permission is granted.
                    if (state == PackageManager.PERMISSION_GRANTED) {
                        UiUtil.showDialog(context, getString(R.string.qr_barcode_fail), (dialog, which) -> {
                            startCheckBarcode();
                        });
                    }else {
                        startCheckBarcode();
                    }
                });
    }

}
