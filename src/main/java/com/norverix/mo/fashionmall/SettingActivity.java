/*
 * Settings screen for biometric login, marketing push, device permissions, app version and exit.
 * onCreate binds the views, then initialize fills them from Preference, BiometricManager, the
 * launching intent's "bundle" extra and static fields of HfmallApplication. onResume re-reads the
 * granted camera, microphone and storage permissions each time the screen returns, which is how
 * the switches catch up after the user visits system settings. Permission switches never request a
 * permission; a tap opens a dialog that either opens the app's system settings page or resets that
 * switch to the granted state. The biometric switch either returns a registration URL to the
 * caller or clears stored biometric data and broadcasts a JavaScript call.
 */
package com.norverix.mo.fashionmall;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norverix.mo.comutilslib.com.DisplayUtil;
import com.norverix.mo.comutilslib.ui.UiUtil;
import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.com.HfmallConstants;
import com.norverix.mo.fashionmall.perference.Preference;
import com.norverix.mo.fashionmall.presenter.PushPresenter;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = SettingActivity.class.getSimpleName();

    public LinearLayout biometricLoginLayout;
    public Switch biometricLoginSwitch;
    public LinearLayout mktPushLayout;
    public Switch mktPushSwitch;

    public Switch cameraSwitch;
    public Switch gallerySwitch;
    public Switch micSwitch;

    public RelativeLayout lastVerLayout;
    public TextView lastVerTextView;

    public LinearLayout exitBtn;
    /**
     * RADIO stands for the RECORD_AUDIO permission and micSwitch; CAMERA and GALLERY map to
     * cameraSwitch and gallerySwitch.
     */
    public enum PermissionEnum {
        CAMERA, RADIO, GALLERY
    };

    /**
     * Assigned in initialize; the biometric branch of onClick reads and clears values through it.
     */
    public Preference preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        biometricLoginLayout = findViewById(R.id.biometricLoginLayout);
        biometricLoginSwitch = findViewById(R.id.biometricLoginSwitch);

        mktPushLayout = findViewById(R.id.mktPushLayout);
        mktPushSwitch = findViewById(R.id.mktPushSwitch);

        cameraSwitch = findViewById(R.id.cameraSwitch);
        gallerySwitch = findViewById(R.id.gallerySwitch);
        micSwitch = findViewById(R.id.micSwitch);

        lastVerLayout = findViewById(R.id.lastVerLayout);
        lastVerTextView = findViewById(R.id.lastVerTextView);
        exitBtn = findViewById(R.id.btn_exit);

        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made in system settings while the user was away are
        // reflected when they come back.
        checkPermissionSwitchStatus(new PermissionEnum[]{PermissionEnum.CAMERA, PermissionEnum.RADIO, PermissionEnum.GALLERY});
    }

    private void initialize() {
        preference = Preference.getInstance(this);

        boolean useBiometric = preference.getUseBiometric();
        biometricLoginSwitch.setChecked(useBiometric);

        BiometricManager bManager = BiometricManager.from(this);
        // The push row's params are edited in place so its top margin depends on whether the
        // biometric row above it is shown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mktPushLayout.getLayoutParams();
        // SUCCESS and NONE_ENROLLED both show the biometric row, so a device with nothing enrolled
        // still offers the option; every other result hides the row and uses the smaller margin.
        switch (bManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                biometricLoginLayout.setVisibility(View.VISIBLE);
                layoutParams.topMargin = DisplayUtil.dpToPx(
                        ResourcesCompat.getFloat(getResources(), R.dimen.login_visible_alarm_margin_top_dp));
                break;
            default:
                biometricLoginLayout.setVisibility(View.GONE);
                layoutParams.topMargin = DisplayUtil.dpToPx(
                        ResourcesCompat.getFloat(getResources(), R.dimen.login_gone_alarm_margin_top_dp));
                break;
        }

        setPushInfo();
        // The latest-version row is shown only when IS_NEED_APP_VERSION is exactly "Y".
        setVersionInfo(HfmallApplication.IS_NEED_APP_VERSION);

        cameraSwitch.setOnClickListener(this);
        gallerySwitch.setOnClickListener(this);
        micSwitch.setOnClickListener(this);
        biometricLoginSwitch.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.device_setting_layout).setOnClickListener(this);
    }

    private void setPushInfo() {
        Bundle getBundle = getIntent().getBundleExtra("bundle");

        // A missing bundle yields "" and a missing pushYn key yields null; both leave the switch
        // unchecked, since only an exact "Y" checks it.
        String pushYn = getBundle == null ? "" : getBundle.getString("pushYn");
        mktPushSwitch.setChecked("Y".equals(pushYn) ? true : false);
        mktPushSwitch.setOnClickListener(this);
    }

    private void setVersionInfo(String isAppVer) {
        TextView currVerTextView = findViewById(R.id.currVerTextView);

        // Builds label plus " V " plus version name, for example a version name of 1.2.3 gives the
        // label followed by " V 1.2.3".
        String curVersion = getString(R.string.setting_curr_version) + " V " + BuildConfig.VERSION_NAME;
        String lastVersion = getString(R.string.setting_last_version) + " V " + HfmallApplication.LAST_APP_VERSION;

        currVerTextView.setText(curVersion);
        lastVerTextView.setText(lastVersion);

        if ("Y".equals(isAppVer)) {
            lastVerLayout.setVisibility(View.VISIBLE);
        } else {
            lastVerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each listed value checks one permission and sets only its own switch; values not in the
     * array are left alone, which lets the dialog's cancel path resync a single switch.
     */
    private void checkPermissionSwitchStatus(PermissionEnum permission[]) {
        for (PermissionEnum p : permission) {
            if (p == PermissionEnum.CAMERA) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraSwitch.setChecked(true);
                } else {
                    cameraSwitch.setChecked(false);
                }
            } else if (p == PermissionEnum.RADIO) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    micSwitch.setChecked(true);
                } else {
                    micSwitch.setChecked(false);
                }
            } else if (p == PermissionEnum.GALLERY){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    gallerySwitch.setChecked(true);
                } else {
                    gallerySwitch.setChecked(false);
                }
            }
        }
    }

    /**
     * By the time this runs the click has already toggled the switch; "now" leaves it for onResume
     * to correct on return, while "later" re-checks just this permission so the toggle is undone.
     */
    private void showDialogAccessPermission(final Switch switchView, final PermissionEnum permissionEnum) {
        //알람 내용 및 버튼 클릭 액션을 정의해서
        UiUtil.showDialog(SettingActivity.this,
                R.string.setting_device_alarm_message,
                R.string.string_now_setting,
                R.string.string_later,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 앱 상세 설정 화면으로 이동
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI points the system details page at this app.
                        i.setData(Uri.parse("package:" + getPackageName()));
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null switch (the device settings row) the "later" button only
                        // closes the dialog.
                        if (switchView != null) {
                            checkPermissionSwitchStatus(new PermissionEnum[]{permissionEnum});
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mktPushSwitch:
                // The switch is handed over in its already toggled state.
                new PushPresenter(this).executePushSubscribed(mktPushSwitch);
                break;
            case R.id.cameraSwitch:
                showDialogAccessPermission(cameraSwitch, PermissionEnum.CAMERA);
                break;
            case R.id.gallerySwitch:
                showDialogAccessPermission(gallerySwitch, PermissionEnum.GALLERY);
                break;
            case R.id.micSwitch:
                showDialogAccessPermission(micSwitch, PermissionEnum.RADIO);
                break;
            case R.id.btn_update:
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // Opens MARKET_URL in whatever app handles ACTION_VIEW, in a new task.
                intent.setData(Uri.parse(HfmallApplication.MARKET_URL));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.biometricLoginSwitch:
                // isChecked reports the state after the tap, so true means the user is turning the
                // feature on.
                if (biometricLoginSwitch.isChecked()) {
                    // The user is sent to registration only when no public secret key is stored;
                    // with a key present, turning the switch on changes nothing else here.
                    if (TextUtils.isEmpty(preference.getPublicSecretKey())) {
                        Intent callBackIntent = getIntent();
                        // The caller receives WEB_HOME_URL + BIO_REGISTERED_URL + "?" +
                        // BACK_SETTING_CODE as moveUrl and this screen closes with RESULT_OK.
                        callBackIntent.putExtra("moveUrl", BuildConfig.WEB_HOME_URL + HfmallConstants.BIO_REGISTERED_URL + "?" + HfmallConstants.BACK_SETTING_CODE);
                        setResult(RESULT_OK, callBackIntent);
                        finish();
                    }
                } else {
                    // Turning the switch off clears the use flag, keystore-support flag and public
                    // key together.
                    preference.setUseBiometric(false);
                    preference.setKeyStoreSupported(false);
                    preference.setPublicSecretKey(null);

                    Intent intent1 = new Intent(HfmallConstants.LOAD_URL_ACTION);
                    // A receiver registered for LOAD_URL_ACTION gets this javascript: URL so its
                    // page is told biometric login is now off.
                    intent1.putExtra("moveUrl", "javascript:app.bioLogin('false');");

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
                }
                break;
            case R.id.btn_exit:
                finish();
                break;
            case R.id.device_setting_layout:
                // Passes null switch and permission, so the dialog can only open system settings
                // or close.
                showDialogAccessPermission(null, null);
                break;
        }
    }
}
