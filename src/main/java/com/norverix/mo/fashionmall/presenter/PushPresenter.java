/*
 * Sends this device's push opt-in, Y or N, to the server and tells the user the outcome. Both
 * entry points go through request, which remembers pushYn. It builds the request from the device
 * type, device id, Appboy push token and the member number in HfmallApplication. A response shows
 * an on or off toast chosen by the remembered pushYn. A failure flips a given switch back and
 * shows the network alert on the owning activity.
 */
package com.norverix.mo.fashionmall.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Switch;

import com.appboy.Appboy;
import com.norverix.mo.comapilib.retrofit.ApiServerManager;
import com.norverix.mo.comdatalib.request.ComRequest;
import com.norverix.mo.comdatalib.request.SetPushSettingsDataRequest;
import com.norverix.mo.comdatalib.response.ComResponse;
import com.norverix.mo.comdatalib.response.SetPushSettingsDataResponse;
import com.norverix.mo.comutilslib.com.ComUtil;
import com.norverix.mo.comutilslib.com.PlatformsUtil;
import com.norverix.mo.comutilslib.log.Log;
import com.norverix.mo.comutilslib.ui.UiUtil;
import com.norverix.mo.fashionmall.Enum.AppEnum;
import com.norverix.mo.fashionmall.R;
import com.norverix.mo.fashionmall.application.HfmallApplication;

/**
 * Sends the marketing push choice to the server, from the settings switch or the push policy
 * dialog, and tells the user the result. On failure the switch goes back and the network alert
 * shows.
 */
public class PushPresenter implements ApiServerManager.OnServerConnect {

    public static final String TAG = PushPresenter.class.getSimpleName();

    public Context context;
    public Activity activity;
    public Switch pushSwitch;
    public String pushYn;

    public PushPresenter(Context context) {
        this.context = context;
        // Only an Activity can host the failure alert; otherwise activity stays null and the alert
        // call returns without showing anything.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public PushPresenter(Dialog dialog) {
        this(dialog.getContext());
        // A dialog's context need not be an Activity, so the owner activity is used instead; if
        // none was set it is null and the alert is skipped.
        this.activity = dialog.getOwnerActivity();
    }

    /**
     * The switch is passed in its post-click state, which is the state sent.
     */
    public void executePushSubscribed(Switch pushSwitch) {
        this.pushSwitch = pushSwitch;
        request(pushSwitch.isChecked() ? "Y" : "N");
    }

    public void executePushSubscribedForDialog(String pushYn) {
        request(pushYn);
    }

    private void request(String pushYn) {
        // Kept so the callbacks know which choice was sent; a second call before the first answers
        // overwrites it.
        this.pushYn = pushYn;
        String token = Appboy.getInstance(context).getAppboyPushMessageRegistrationId();
        SetPushSettingsDataRequest request = new SetPushSettingsDataRequest(AppEnum.Android.getDeviceType(),
                PlatformsUtil.getDeviceUDID(context), token, pushYn, HfmallApplication.MWEB_DATA_MBR_NO);
        ApiServerManager.request(request, this);
    }

    @Override
    public void onServerResponse(ComResponse response) {
        if (response instanceof SetPushSettingsDataResponse) {
            Log.i(TAG, "pushYn : " + pushYn);
            UiUtil.showToast(context.getApplicationContext(), "Y".equals(pushYn) ? R.string.setting_push_on : R.string.setting_push_off);
        }
    }

    @Override
    public void onServerFailure(int errorCode, ComRequest request, String message) {
        if (pushSwitch != null) {
            // Reverses the click: a failed "Y" turns the switch off and a failed "N" turns it back
            // on.
            pushSwitch.setChecked(!"Y".equals(pushYn));
        }
        ComUtil.showNetworkServerCnncErrorAlert(activity);
    }
}
