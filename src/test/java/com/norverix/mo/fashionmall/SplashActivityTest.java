/*
 * Robolectric tests of the splash start: a first start shows the privacy policy dialog and then
 * the push policy dialog, sends the push answer to the stub server and starts MainActivity, and a
 * later start skips both dialogs. The app's static fields and the Preference singleton are reset
 * before each test. The server lives for the whole run, so push answers are keyed by a fresh
 * device id for each start. Each wait idles the main looper until a dialog shows, the server holds
 * an answer or the activity finishes.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.perference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The same Application the started activities use, so device settings and preferences written
     * here reach them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** A device id of its own, so the server holds no push answer from another test. */
    private String newDevice() {
        // The server stores pushYn under the device id alone when no member number is sent, so a
        // new id means pushYn(deviceId, null) is null until this start sends its own answer.
        String deviceId = UUID.randomUUID().toString();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        return deviceId;
    }

    /** The launcher activity the package manager resolves, started from its intent. */
    private SplashActivity start() throws Exception {
        // Going through the launch intent also checks that the manifest's launcher is
        // SplashActivity; any other class fails the cast below.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the dialogs and the first requests are posted
        // before this returns.
        return (SplashActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    private static DialogFragment dialog(SplashActivity splash, String tag) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean showing(SplashActivity splash, String tag) {
        DialogFragment dialog = dialog(splash, tag);
        // The fragment can be registered before its Dialog is built, so all three checks are
        // needed before isShowing.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    private static void click(SplashActivity splash, String tag, int id) {
        // Throws NullPointerException if the tag is not found, so call it only after showing()
        // held for that tag.
        dialog(splash, tag).getDialog().findViewById(id).performClick();
    }

    private static void assertMainStarted(SplashActivity splash) {
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent it returns, so each call checks one start.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartAsksBothPoliciesThenOpensTheWebHome() throws Exception {
        String deviceId = newDevice();
        SplashActivity splash = start();
        TestSupport.idleUntil(() -> showing(splash, "PrivacyPolicyDialog"));
        // These fields are filled from the version check's answer, so this also shows the check
        // finished before the privacy dialog appeared.
        assertEquals("3.9", HfmallApplication.LAST_APP_VERSION);
        assertEquals("market://details?id=com.norverix.mo.fashionmall", HfmallApplication.MARKET_URL);
        assertEquals("Y", HfmallApplication.IS_NEED_APP_VERSION);

        click(splash, "PrivacyPolicyDialog", R.id.popup_privacy_policy_confirm);
        TestSupport.idleUntil(() -> showing(splash, "PushPolicyDialog"));
        click(splash, "PushPolicyDialog", R.id.popup_push_policy_agree);
        // Only the push agreement is awaited, because the start goes on to MainActivity once the
        // answer is sent.
        TestSupport.idleUntil(() -> "Y".equals(TestSupport.server.pushYn(deviceId, null)));
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the very intent the splash started, so the URL check covers
        // the extras the splash passed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(BuildConfig.WEB_HOME_URL, shadowOf(activity.getWebView()).getLastLoadedUrl());

        // The next start remembers both answers.
        SplashActivity again = start();
        TestSupport.idleUntil(again::isFinishing);
        assertNull(dialog(again, "PrivacyPolicyDialog"));
        assertNull(dialog(again, "PushPolicyDialog"));
        assertMainStarted(again);
    }

    @Test
    public void hidingThePrivacyPolicyClosesTheAppAndStoresNothing() throws Exception {
        SplashActivity splash = start();
        TestSupport.idleUntil(() -> showing(splash, "PrivacyPolicyDialog"));
        click(splash, "PrivacyPolicyDialog", R.id.btn_privacy_hide);
        // One idle is enough here, because hiding sends nothing to the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(dialog(splash, "PushPolicyDialog"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(Preference.getInstance(app).getAppPrivacyPolicy());
    }

    @Test
    public void disagreeingOrClosingThePushPolicySendsN() throws Exception {
        // With the privacy policy already accepted, only the push dialog appears.
        Preference.getInstance(app).setAppPrivacyPolicy(true);
        for (int button : new int[] {R.id.popup_push_policy_disagree, R.id.btn_push_hide}) {
            // Each button gets its own device, so the "N" stored by the first pass cannot satisfy
            // the second pass's wait.
            String deviceId = newDevice();
            // Resets the answer the first pass stored, so the push dialog shows again.
            Preference.getInstance(app).setPushPolicy(false);
            SplashActivity splash = start();
            TestSupport.idleUntil(() -> showing(splash, "PushPolicyDialog"));
            click(splash, "PushPolicyDialog", button);
            TestSupport.idleUntil(() -> "N".equals(TestSupport.server.pushYn(deviceId, null)));
            assertMainStarted(splash);
        }
    }
}
