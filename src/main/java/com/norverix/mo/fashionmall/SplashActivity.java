/*
 * Runs the launch steps one after another through a SimpleWorkerChain, then opens MainActivity.
 * Each worker either finishes its job and calls workNext itself, or leaves workNext to a callback:
 * the version request's onServerResponse or onServerFailure, or a dialog listener. Preference
 * flags skip dialogs already answered on an earlier launch. The version answer is stored in
 * HfmallApplication's static fields for other screens to read.
 */
package com.norverix.mo.fashionmall;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norverix.mo.comapilib.retrofit.ApiServerManager;
import com.norverix.mo.comdatalib.comdata.AppVersionData;
import com.norverix.mo.comdatalib.request.ComRequest;
import com.norverix.mo.comdatalib.request.GetAppVersionDataRequest;
import com.norverix.mo.comdatalib.response.ComResponse;
import com.norverix.mo.comdatalib.response.GetAppVersionDataResponse;
import com.norverix.mo.comutilslib.log.Log;
import com.norverix.mo.fashionmall.Enum.AppEnum;
import com.norverix.mo.fashionmall.Enum.SplashJobEnum;
import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.chain.SimpleWorker;
import com.norverix.mo.fashionmall.chain.SimpleWorkerChain;
import com.norverix.mo.fashionmall.dialog.PrivacyPolicyDialog;
import com.norverix.mo.fashionmall.dialog.PushPolicyDialog;
import com.norverix.mo.fashionmall.perference.Preference;

/**
 * The launcher. Runs the start jobs in order (app version check, privacy policy until confirmed
 * once, push consent until answered once), then opens the main screen.
 */
public class SplashActivity extends AppCompatActivity implements ApiServerManager.OnServerConnect {

    public final String TAG = SplashActivity.class.getSimpleName();

    public SimpleWorkerChain workerChain;
    public Preference preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preference = Preference.getInstance(this);

        workerChain = new SimpleWorkerChain();
        // The version request is asynchronous, so this job does not call workNext; the server
        // callbacks below do.
        workerChain.add(new SimpleWorker(SplashJobEnum.APP_VERSION, "app version") {
            @Override
            public void work() {
                ApiServerManager.request(new GetAppVersionDataRequest(AppEnum.Android.getDeviceType()), SplashActivity.this);
            }
        });
        workerChain.add(new SimpleWorker(SplashJobEnum.PRIVACY_POLICY, "privacy policy") {
            @Override
            public void work() {
                // The flag is stored only after a confirm, so every launch before that shows the
                // dialog again.
                if (preference.getAppPrivacyPolicy()) {
                    workerChain.workNext();
                    return;
                }
                PrivacyPolicyDialog.createForPrivacyPolicyDialog((dialog, which) -> {
                    // Only which 0 records consent and goes on; any other value stops the chain
                    // and closes the splash, so MAIN never runs.
                    if (which == 0) {
                        preference.setAppPrivacyPolicy(true);
                        workerChain.workNext();
                    } else {
                        // Hidden without confirming: the app closes and asks again next time.
                        workerChain.stop();
                        finish();
                    }
                }).show(getSupportFragmentManager(), "PrivacyPolicyDialog");
            }
        });
        workerChain.add(new SimpleWorker(SplashJobEnum.PUSH_POLICY, "push policy") {
            @Override
            public void work() {
                if (preference.getPushPolicy()) {
                    workerChain.workNext();
                    return;
                }
                // The dialog sends the choice itself; this listener closes it and goes on.
                PushPolicyDialog.createForAdPolicyDialog((dialog, which) -> {
                    dialog.dismiss();
                    // The flag is set whichever choice the dialog sent, so the consent dialog
                    // appears at most once.
                    preference.setPushPolicy(true);
                    workerChain.workNext();
                }).show(getSupportFragmentManager(), "PushPolicyDialog");
            }
        });
        workerChain.add(new SimpleWorker(SplashJobEnum.MAIN, "main") {
            @Override
            public void work() {
                // Finishing the splash keeps Back on the main screen from returning to it.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
        // Starts the first worker; each later one runs only when the current job calls workNext.
        workerChain.workNext();
    }

    @Override
    public void onServerResponse(ComResponse response) {
        // Responses of any other type reach this callback without advancing the chain.
        if (response instanceof GetAppVersionDataResponse) {
            AppVersionData appVersionData = ((GetAppVersionDataResponse) response).getAppVersionData();
            if (appVersionData != null) {
                HfmallApplication.LAST_APP_VERSION = appVersionData.getVersion();
                HfmallApplication.MARKET_URL = appVersionData.getDownloadUrl();
                // Any difference in the version string gives "Y", whether the server's is newer or
                // older; e.g. app 3.8 against server 3.9 gives "Y", while 3.9 against 3.9 gives
                // "N". Null version data leaves all three statics unchanged but the chain still
                // advances.
                HfmallApplication.IS_NEED_APP_VERSION = BuildConfig.VERSION_NAME.equals(appVersionData.getVersion()) ? "N" : "Y";
            }
            workerChain.workNext();
        }
    }

    @Override
    public void onServerFailure(int errorCode, ComRequest request, String message) {
        // A failed check does not block start-up: the chain goes on with the version statics left
        // as they were.
        Log.w(TAG, "app version check failed");
        workerChain.workNext();
    }
}
