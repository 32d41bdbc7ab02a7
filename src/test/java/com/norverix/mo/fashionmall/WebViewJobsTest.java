/*
 * Each test gets a freshly reset app and a new MainActivity whose home page load has already run.
 * The test then calls the web view's clients directly and reads the results through Robolectric
 * shadows: intents the activity started, the last URL loaded, the latest dialog, and permission
 * requests. The package manager shadow decides which apps count as installed, so the code's
 * fallback paths can be reached. Page callbacks such as JsResult or the file chooser's value
 * callback collect their answers in lists that the assertions read.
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
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norverix.mo.fashionmall.com.ComWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The main web view's links, page dialogs, load errors, payment app links and file upload, driven
 * through its WebViewClient and WebChromeClient as the engine calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    /**
     * Both fields are set again before every test, so no test sees another's activity or web view.
     */
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // launchMain idles the main looper, so the home page load is already recorded when
        // handsPhoneMailAndSmsLinksToTheirAppsAndLoadsOthersInPlace checks it.
        activity = TestSupport.launchMain();
        webView = activity.getWebView();
    }

    private WebViewClient client() {
        // Returns the client the activity installed on its web view; no web engine runs, so each
        // callback happens only when a test calls it.
        return shadowOf(webView).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(webView).getWebChromeClient();
    }

    /** Only the store app is installed, and starting an intent no app takes throws, as on a device. */
    private void onlyStoreInstalled() throws Exception {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // A store activity that only handles VIEW intents for market: data, so the code's market
        // details fallback resolves while an app link such as kakaolink does not.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        pm.addIntentFilterForActivity(store, filter);
        // After this, starting an intent no activity resolves throws ActivityNotFoundException,
        // which is the case the fallback paths handle.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the button click posts, such as dismissing the dialog and loading a
        // URL, before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Returns null when nothing more was started, so the calls below both read the intents in
        // order and show that nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void handsPhoneMailAndSmsLinksToTheirAppsAndLoadsOthersInPlace() {
        // true means the app handled the link itself, so the web view does not load it.
        assertTrue(client().shouldOverrideUrlLoading(webView, "tel:0212345678"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        assertTrue(client().shouldOverrideUrlLoading(webView, "mailto:help@shop.example"));
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        assertTrue(client().shouldOverrideUrlLoading(webView, "sms:01012345678"));
        assertEquals("sms:01012345678", nextStarted().getDataString());
        // The last loaded URL is still the home page, so none of these links loaded in the web
        // view.
        assertEquals(BuildConfig.WEB_HOME_URL, shadowOf(webView).getLastLoadedUrl());

        // false hands the page link back to the web view, and no intent is started for it.
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://m.storefront.example/goods/1"));
        assertNull(nextStarted());
    }

    @Test
    public void kakaoLinkWithoutTheAppOpensItsStorePage() throws Exception {
        onlyStoreInstalled();
        assertTrue(client().shouldOverrideUrlLoading(webView,
                "intent:kakaolink://send?x=1#Intent;scheme=kakaolink;package=com.kakao.talk;end"));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.kakao.talk", store.getDataString());
    }

    @Test
    public void jsConfirmDialogConfirmsOrCancels() {
        List<Boolean> results = new ArrayList<>();
        // The receiver records the result each time the page's dialog is answered; results shows
        // how often and with which value.
        JsResult confirm = new JsResult(result -> results.add(result.getResult()));
        assertTrue(chrome().onJsConfirm(webView, "https://m.storefront.example/cart", "Delete?", confirm));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete?", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Exactly one true shows that the positive button confirmed the dialog once and dismissed
        // it.
        assertEquals(List.of(true), results);
        assertFalse(dialog.isShowing());

        JsResult cancel = new JsResult(result -> results.add(result.getResult()));
        chrome().onJsConfirm(webView, "https://m.storefront.example/cart", "Delete?", cancel);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The shadow records cancel(); the earlier confirm must not have been cancelled as well.
        assertTrue(shadowOf(cancel).wasCancelled());
        assertFalse(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void windowOpenShowsAPopupWhoseBackKeyGoesBackThenCloses() {
        // The transport in the message is how the engine receives the popup's web view;
        // onCreateWindow returning true means the code created one and put it in the transport.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(chrome().onCreateWindow(webView, false, true, message));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView popup = transport.getWebView();
        // Two history entries make canGoBack true, so the first back key goes back one page
        // instead of closing.
        shadowOf(popup).pushEntryToHistory("https://m.storefront.example/popup/1");
        shadowOf(popup).pushEntryToHistory("https://m.storefront.example/popup/2");

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("https://m.storefront.example/popup/1", popup.getUrl());
        // With no history left, the back key loads a script that closes the page rather than
        // dismissing the dialog directly.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:self.close();", shadowOf(popup).getLastLoadedUrl());
        // the page's self.close() reaches the popup's chrome client
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storefrontLoadErrorShowsTheNetworkAlert() {
        // a failed image leaves its page loaded
        client().onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://m.storefront.example/img/1.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -6; }
            public CharSequence getDescription() { return "x"; }
        });
        assertFalse(((ComWebView.ComWebViewClient) client()).isError);
        // -6 and -2 are WebViewClient.ERROR_CONNECT and ERROR_HOST_LOOKUP; a connect error on a
        // host outside the storefront and a lookup error on the storefront both give no alert.
        client().onReceivedError(webView, -6, "x", "https://other.example/p");
        client().onReceivedError(webView, -2, "x", "https://m.storefront.example/p");
        // Robolectric clears the latest dialog between tests, so null means none of the errors
        // above showed an alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Only a connect error on the storefront host shows the network server error alert.
        client().onReceivedError(webView, -6, "x", "https://m.storefront.example/p");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.network_server_error), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void paymentLinkWithoutItsAppShowsTheInstallDialog() throws Exception {
        onlyStoreInstalled();
        // With the ISP app not installed, the link shows an install dialog instead of being
        // started.
        client().shouldOverrideUrlLoading(webView, "ispmobile://TID=1");
        AlertDialog isp = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(isp).getMessage().toString().contains("ISP"));
        click(isp, DialogInterface.BUTTON_POSITIVE);
        // Confirming loads the ISP download page in the web view rather than opening the market.
        assertEquals("https://mobile.vpay.co.kr/jsp/MISP/andown.jsp", shadowOf(webView).getLastLoadedUrl());

        // The card app link names its package, so confirming the dialog opens that package's
        // market details page.
        client().shouldOverrideUrlLoading(webView, "intent://pay#Intent;scheme=shinhan-sr-ansimclick;package=com.shcard.smartpay;end");
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(card).getMessage().toString().startsWith("신한 앱카드 "));
        click(card, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.shcard.smartpay", nextStarted().getDataString());

        // an app link that names only its package
        assertTrue(client().shouldOverrideUrlLoading(webView, "intent:#Intent;package=com.example.pay;end"));
        assertNull(nextStarted());
    }

    /**
     * Minimal chooser parameters with a single image type; createIntent returns null, so the code
     * must build the picker intent itself.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    }

    @Test
    public void fileChooserGivesThePickedFileOrNull() {
        List<Uri[]> results = new ArrayList<>();
        // With the camera and storage permissions granted, the chooser starts at once instead of
        // asking for permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chrome().onShowFileChooser(webView, results::add, new Params());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent's type comes from getAcceptTypes.
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        // receiveResult routes through onActivityResult, which passes the picked URI to the
        // callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, results.get(0)[0]);

        chrome().onShowFileChooser(webView, results::add, new Params());
        // A cancelled pick delivers null instead of an empty array.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertNull(results.get(1));
    }

    @Test
    public void fileChooserRefusedPermissionGivesNullAndExplains() {
        List<Uri[]> results = new ArrayList<>();
        chrome().onShowFileChooser(webView, results::add, new Params());
        // Without the grants, the code requests permissions with the file chooser request code and
        // shows no picker.
        assertEquals(ComWebViewActivity.FILE_CHOOSE_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(ComWebViewActivity.FILE_CHOOSE_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Exactly one callback, so the pending chooser is answered once with null when the
        // permission is denied and the page is not left waiting.
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertEquals(activity.getString(R.string.string_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
