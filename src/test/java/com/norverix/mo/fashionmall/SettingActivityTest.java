/*
 * Tests SettingActivity, which takes the marketing-push choice from a "pushYn" entry in the
 * "bundle" extra. The screen shows switches for push, biometric login and device permissions. A
 * push change is sent to the test server and confirmed by a toast; if the server is unreachable
 * the switch flips back and an error dialog appears. Turning biometric login on finishes with a
 * "moveUrl" result that the main screen loads, while turning it off clears stored values and calls
 * the page's bioLogin with false. Other cases cover the update row and the permission switches.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.norverix.mo.comapilib.retrofit.RetrofitApi;
import com.norverix.mo.comutilslib.com.PlatformsUtil;
import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.com.ComWebView;
import com.norverix.mo.fashionmall.perference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The settings screen, opened by the page's openSetting on the main screen or on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Runs setup, then drains the main looper so initial state, such as switch values, is in place
     * before assertions.
     */
    private static SettingActivity launch(Intent intent) {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds the intent shape the screen reads: "pushYn" ("Y" or "N") inside a Bundle under the
     * "bundle" extra.
     */
    private static SettingActivity launch(String pushYn) {
        Bundle bundle = new Bundle();
        bundle.putString("pushYn", pushYn);
        return launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("bundle", bundle));
    }

    /**
     * Calls the bridge's openSetting and waits for the intent started for a result, since that
     * intent may not be started synchronously.
     */
    private static ShadowActivity.IntentForResult openSetting(MainActivity main) throws InterruptedException {
        ((ComWebView.AndroidJavaScript) shadowOf(main.getWebView()).getJavascriptInterface("androidJavaScript")).openSetting();
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Idles after the click so work the button's handler posts has run.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushSwitchSendsTheChoiceThatOpenSettingThenShows() throws Exception {
        MainActivity main = TestSupport.launchMain();
        SettingActivity settings = launch("Y");
        assertTrue(settings.mktPushSwitch.isChecked());
        // The device id keys the push choice on the test server, and pushYn reads back the value
        // stored for this device.
        String deviceId = PlatformsUtil.getDeviceUDID(settings);
        String off = settings.getString(R.string.setting_push_off);
        String on = settings.getString(R.string.setting_push_on);

        // Switching off sends "N" and, on success, shows the setting_push_off toast. Waiting for
        // the toast therefore means the request has completed.
        settings.mktPushSwitch.performClick();
        TestSupport.idleUntil(() -> off.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("N", TestSupport.server.pushYn(deviceId, null));
        // Switching back on sends "Y" and shows setting_push_on.
        settings.mktPushSwitch.performClick();
        TestSupport.idleUntil(() -> on.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Y", TestSupport.server.pushYn(deviceId, null));

        // openSetting must pass the latest choice, "Y", in the bundle, so the screen it starts
        // shows the switch checked.
        ShadowActivity.IntentForResult started = openSetting(main);
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Y", started.intent.getBundleExtra("bundle").getString("pushYn"));
        assertTrue(launch(started.intent).mktPushSwitch.isChecked());
    }

    @Test
    public void pushSwitchFailurePutsTheSwitchBack() throws Exception {
        SettingActivity settings = launch("N");
        int closedPort;
        // try-with-resources closes the socket, leaving a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(RetrofitApi.API_SERVER_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        try {
            settings.mktPushSwitch.performClick();
            // The switch flips at once on click. Only after the request fails does it return to
            // unchecked, with network_server_error shown.
            assertTrue(settings.mktPushSwitch.isChecked());
            TestSupport.idleUntil(() -> !settings.mktPushSwitch.isChecked());
        } finally {
            // Restoring the property in finally keeps the closed port from leaking into later
            // steps or tests.
            System.setProperty(RetrofitApi.API_SERVER_PROPERTY, TestSupport.server.getBaseUrl());
        }
        assertEquals(settings.getString(R.string.network_server_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void biometricSwitchOnSendsTheRegistrationPageToTheMainWebView() throws Exception {
        MainActivity main = TestSupport.launchMain();
        ShadowActivity.IntentForResult started = openSetting(main);
        SettingActivity settings = launch(started.intent);
        // With no biometric preference stored, the switch starts unchecked.
        assertFalse(settings.biometricLoginSwitch.isChecked());

        // Turning it on finishes the screen at once with RESULT_OK and a moveUrl ending in the
        // biometric registration path with fromApp=setting.
        settings.biometricLoginSwitch.performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        String moveUrl = result.getStringExtra("moveUrl");
        assertTrue(moveUrl, moveUrl.endsWith("/secured/member/addBiometric?fromApp=setting"));
        // The main screen loads that moveUrl into its WebView when the result arrives.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(moveUrl, shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void biometricSwitchOffClearsTheKeyAndTellsThePage() {
        MainActivity main = TestSupport.launchMain();
        Preference preference = Preference.getInstance(main);
        // Stores a key and the biometric flag before launch so the screen opens with the switch
        // checked.
        preference.setPublicSecretKey("JBFHX9CSUMMI2IFV");
        preference.setUseBiometric(true);
        SettingActivity settings = launch("N");
        assertTrue(settings.biometricLoginSwitch.isChecked());

        // Turning the switch off clears the key and the flag and sends app.bioLogin('false') to
        // the main page. The settings screen stays open.
        settings.biometricLoginSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preference.getPublicSecretKey());
        assertFalse(preference.getUseBiometric());
        assertFalse(settings.isFinishing());
        assertEquals("javascript:app.bioLogin('false');", shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void newVersionRowAndUpdateButtonOpenTheMarket() {
        // These static application fields are set before launch. IS_NEED_APP_VERSION "Y" with
        // LAST_APP_VERSION "3.9" makes the latest-version row visible, with text ending in " V
        // 3.9".
        HfmallApplication.IS_NEED_APP_VERSION = "Y";
        HfmallApplication.LAST_APP_VERSION = "3.9";
        HfmallApplication.MARKET_URL = "market://details?id=com.norverix.mo.fashionmall";
        SettingActivity settings = launch("N");
        assertEquals(View.VISIBLE, settings.lastVerLayout.getVisibility());
        assertTrue(settings.lastVerTextView.getText().toString().endsWith(" V 3.9"));

        // btn_update starts an ACTION_VIEW intent whose data is exactly MARKET_URL; the exit
        // button then finishes the screen.
        settings.findViewById(R.id.btn_update).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(HfmallApplication.MARKET_URL, market.getDataString());
        settings.exitBtn.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void permissionSwitchesMirrorGrantsAndLaterPutsThemBack() {
        // Only CAMERA is granted, so at launch the camera switch is on and the mic and gallery
        // switches are off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingActivity settings = launch("N");
        assertTrue(settings.cameraSwitch.isChecked());
        assertFalse(settings.micSwitch.isChecked());
        assertFalse(settings.gallerySwitch.isChecked());

        // Tapping an off switch shows the setting_device_alarm_message dialog. The switch reads
        // checked while the dialog is up, and the negative button turns it back off.
        settings.micSwitch.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.setting_device_alarm_message), shadowOf(dialog).getMessage().toString());
        assertTrue(settings.micSwitch.isChecked());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings.micSwitch.isChecked());

        // For the camera switch, the positive button opens this app's system details settings,
        // with data "package:" plus the package name.
        settings.cameraSwitch.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent appSettings = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:" + settings.getPackageName(), appSettings.getDataString());
    }
}
