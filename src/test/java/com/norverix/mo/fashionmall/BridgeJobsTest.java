/*
 * Robolectric tests that call the main screen's bridge object directly and check its effects:
 * started activities, queued downloads, javascript: answers loaded into the web view, records on
 * the test server and the biometric prompt. setUp launches MainActivity through TestSupport and
 * fetches the bridge and the device id that the tests use. Each call is followed by idle() or
 * TestSupport.idleUntil, so any work it posted to the main looper has run before the asserts.
 * Because the shadow web view records each javascript: answer as the current page, pageStays()
 * runs before a second bridge call in the same test.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appboy.Appboy;
import com.norverix.mo.comutilslib.com.PlatformsUtil;
import com.norverix.mo.fashionmall.Enum.AppEnum;
import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.com.ComWebView;
import com.norverix.mo.fashionmall.com.TOTPHelper;
import com.norverix.mo.fashionmall.perference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.UUID;

/**
 * The page's bridge calls (window.androidJavaScript) on the main screen's web view, and the
 * back key and loadUrl broadcast that drive the same web view.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {
    private MainActivity activity;
    private ComWebView webView;
    /**
     * The object the page reaches as window.androidJavaScript; tests call its methods just as the
     * page would.
     */
    private ComWebView.AndroidJavaScript js;
    /**
     * The id under which the test server files device info and secrets, read the same way the app
     * reads it.
     */
    private String deviceId;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        activity = TestSupport.launchMain();
        webView = activity.getWebView();
        js = (ComWebView.AndroidJavaScript) shadowOf(webView).getJavascriptInterface("androidJavaScript");
        deviceId = PlatformsUtil.getDeviceUDID(activity);
    }

    private static void idle() {
        // Runs everything queued on the main looper, including work that bridge calls posted
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastUrl() {
        // The last URL includes javascript: answers, which is how tests read what the bridge sent
        // back to the page.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The page stays after its javascript: answer, as on a device (Robolectric's web view takes the answer for the page). */
    private void pageStays() {
        shadowOf(webView).pushEntryToHistory(BuildConfig.WEB_HOME_URL);
    }

    private Intent nextStarted() {
        // Pops the next started intent; it is null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The device has enrolled biometrics; the prompt is then the framework one Robolectric shadows. */
    private void biometricsEnrolled() {
        ShadowBiometricManager manager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        // With authentication allowed, the bridge opens the framework prompt, which
        // ShadowBiometricPrompt can complete.
        manager.setCanAuthenticate(true);
    }

    /** The user's finger on the prompt the bridge call opened. */
    private void touchPrompt() throws InterruptedException {
        // The prompt may open only after queued steps run, so the looper is stepped until it
        // exists.
        TestSupport.idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
    }

    @Test
    public void downloadEnqueuesTheFile() {
        js.download("manual.pdf", "https://m.storefront.example/files/manual.pdf");
        idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));
        // Exactly one request must be queued, for the given URL and saved under the given file
        // name, and a toast tells the user.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://m.storefront.example/files/manual.pdf", request.getUri().toString());
        assertEquals("manual.pdf", request.getDestination().getLastPathSegment());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outlinkOpensTheBrowserAndLinkinappTheInAppScreen() {
        // outlink hands the URL to an external ACTION_VIEW intent.
        js.outlink("https://brand.example/story");
        idle();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://brand.example/story", browser.getDataString());

        // linkinapp instead starts LinkInAppActivity, whose web view loads the URL once the screen
        // is built from that intent.
        js.linkinapp("https://m.storefront.example/event/2");
        idle();
        Intent inApp = nextStarted();
        assertEquals(LinkInAppActivity.class.getName(), inApp.getComponent().getClassName());
        LinkInAppActivity screen = Robolectric.buildActivity(LinkInAppActivity.class, inApp).setup().get();
        assertEquals("https://m.storefront.example/event/2", shadowOf(screen.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void linkinappWithoutUrlToastsAndCloses() {
        // An empty URL still starts the screen; it is that screen which shows the error toast and
        // finishes itself.
        js.linkinapp("");
        idle();
        LinkInAppActivity screen = Robolectric.buildActivity(LinkInAppActivity.class, nextStarted()).setup().get();
        assertEquals(screen.getString(R.string.string_link_url_error_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginSendsDeviceInfoWithThePagesCookies() throws Exception {
        // A random session value shows that the cookie came from this page and not from an earlier
        // test.
        String session = UUID.randomUUID().toString();
        CookieManager.getInstance().setCookie(webView.getUrl(), "SESSION=" + session);
        js.login("M100");
        // Device info reaches the test server asynchronously, so the looper is polled until the
        // record carries this session cookie.
        TestSupport.idleUntil(() -> {
            Map<String, String> info = TestSupport.server.deviceInfo(deviceId);
            return info != null && info.get("cookie").contains("SESSION=" + session);
        });
        Map<String, String> info = TestSupport.server.deviceInfo(deviceId);
        // The record pairs the push registration id with the Android device type, the member
        // number is kept in HfmallApplication, and the Appboy user is switched to it.
        assertEquals(Appboy.getInstance(activity).getAppboyPushMessageRegistrationId(), info.get("token"));
        assertEquals(AppEnum.Android.getDeviceType(), info.get("type"));
        assertEquals("M100", HfmallApplication.MWEB_DATA_MBR_NO);
        assertTrue(ShadowLog.getLogsForTag("Appboy").stream().anyMatch(log -> log.msg.equals("changeUser M100")));
    }

    @Test
    public void checkBiometricReportsStatusAndWithdrawClearsTheKey() {
        biometricsEnrolled();
        js.checkBiometric();
        idle();
        // Biometrics are enrolled but no secret key is stored, so the answer is not_registered.
        assertEquals("javascript:app.checkBiometricResult('not_registered');", lastUrl());

        Preference preference = Preference.getInstance(activity);
        preference.setPublicSecretKey("JBFHX9CSUMMI2IFV");
        preference.setUseBiometric(true);
        pageStays();
        js.checkBiometric();
        idle();
        // With a key and the use flag both set, the same call answers success.
        assertEquals("javascript:app.checkBiometricResult('success');", lastUrl());

        pageStays();
        // The withdraw argument clears both the key and the flag.
        js.checkBiometric("withdraw");
        idle();
        assertNull(preference.getPublicSecretKey());
        assertFalse(preference.getUseBiometric());
    }

    @Test
    public void biometricLoginRegistersTheServersSecretEncrypted() throws Exception {
        biometricsEnrolled();
        js.biometricLogin("M7");
        touchPrompt();
        // Once the prompt is touched, the server holds a secret for this device and member.
        String secret = TestSupport.server.secretKey(deviceId, "M7");
        assertNotNull(secret);
        String stored = activity.getSharedPreferences("Hfmall_pref", 0).getString("KEY_PUBLIC_SECRET_KEY", null);
        assertNotNull(stored);
        // The raw stored preference differs from the secret, while the getter returns the secret
        // itself.
        assertNotEquals(secret, stored);
        assertEquals(secret, Preference.getInstance(activity).getPublicSecretKey());
        // On success the web view moves to the site's main page and biometric use is switched on.
        assertEquals("https://m.storefront.example/main", lastUrl());
        assertTrue(Preference.getInstance(activity).getUseBiometric());
    }

    @Test
    public void biometricLoginWithoutMemberLogsInByOneTimePassword() throws Exception {
        biometricsEnrolled();
        // With no member number and no stored key, the login fails with a message.
        js.biometricLogin("");
        touchPrompt();
        assertEquals("javascript:app.biometricLoginResult('fail','등록되지 않은 사용자입니다.')", lastUrl());

        String secret = "JBFHX9CSUMMI2IFV";
        Preference.getInstance(activity).setPublicSecretKey(secret);
        // The code is computed before the prompt; if the time step rolls over before the app makes
        // its own code, the server check below still accepts it.
        String before = TOTPHelper.createOTP(secret);
        pageStays();
        js.biometricLogin("");
        touchPrompt();
        // With a stored key, the app logs in through the member login page and passes the device
        // id and a one-time password.
        String prefix = "https://m.storefront.example/public/member/appLogin?deviceId=" + deviceId + "&otpNo=";
        assertTrue(lastUrl(), lastUrl().startsWith(prefix));
        String otp = lastUrl().substring(prefix.length());
        assertTrue(otp.equals(before) || TOTPHelper.compareToServer(secret, otp));
    }

    @Test
    public void getSecretKeyAnswersStorefrontPagesOnly() {
        Preference.getInstance(activity).setPublicSecretKey("JBFHX9CSUMMI2IFV");
        activity.loadUrl("https://m.storefront.example/mypage");
        js.getSecretKey();
        idle();
        // On a page of the site, the key is sent back in a javascript: call.
        assertEquals("javascript:app.getSecretKey('JBFHX9CSUMMI2IFV');", lastUrl());

        // This host only begins with the site's host name; the call must not answer, so the last
        // URL stays the page itself.
        activity.loadUrl("https://m.storefront.example.other.example/mypage");
        js.getSecretKey();
        idle();
        assertEquals("https://m.storefront.example.other.example/mypage", lastUrl());
    }

    @Test
    public void pagesOfOtherSitesAreNotHeard() {
        // On a page of another site, neither login nor outlink has any effect.
        activity.loadUrl("https://brand.example/story");
        js.login("M9");
        js.outlink("https://brand.example/other");
        idle();
        assertNull(HfmallApplication.MWEB_DATA_MBR_NO);
        assertNull(nextStarted());

        // The same host over plain http is not heard either.
        activity.loadUrl("http://m.storefront.example/event/1");
        js.outlink("https://brand.example/other");
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void gaidAnswersTheAdvertisingId() {
        // adId is a static field that the bridge reads when it answers.
        HfmallApplication.adId = "ad-1";
        js.gaid();
        idle();
        assertEquals("javascript:app.gaid('ad-1');", lastUrl());

        HfmallApplication.adId = null;
        pageStays();
        js.gaid();
        idle();
        // With no advertising id, the bridge answers a fixed placeholder.
        assertEquals("javascript:app.gaid('notExistAdid');", lastUrl());
    }

    @Test
    public void backGoesThroughHistoryAndReopensVoiceSearch() {
        // The history runs home, then a voice search result page, then a goods page, with the
        // goods page current.
        shadowOf(webView).pushEntryToHistory(BuildConfig.WEB_HOME_URL);
        shadowOf(webView).pushEntryToHistory("https://m.storefront.example/search/view?searchWord=coat&fromApp=record");
        shadowOf(webView).pushEntryToHistory("https://m.storefront.example/goods/1");

        // Back from the goods page just returns to the search result page, and nothing is started.
        activity.onBackPressed();
        assertTrue(webView.getUrl().endsWith("fromApp=record"));
        assertNull(nextStarted());

        // Back from the voice search page lands on home and reopens SearchActivity for a result
        // with REQUEST_SEARCH_RECORD, while the activity stays open.
        activity.onBackPressed();
        assertEquals(BuildConfig.WEB_HOME_URL, webView.getUrl());
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(ComWebViewActivity.REQUEST_SEARCH_RECORD, search.intent.getIntExtra("RequestCode", 0));
        assertFalse(activity.isFinishing());

        // With no history left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadUrlBroadcastLoadsInTheOpenWebView() {
        // The main screen loads the moveUrl extra of a local broadcast with this action into its
        // open web view.
        Intent intent = new Intent("com.norverix.mo.fashionmall.action.loadUrl").putExtra("moveUrl", "https://m.storefront.example/event/3");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        idle();
        assertEquals("https://m.storefront.example/event/3", lastUrl());
    }
}
