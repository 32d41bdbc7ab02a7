/*
 * Drives SearchActivity's three modes (barcode scanner, camera or gallery image search, and voice
 * search) from the main screen's JavaScript bridge. It checks the URL the main WebView loads once
 * each mode finishes. setUp routes RxJava's computation scheduler to a TestScheduler, so the
 * scanner's timeout fires only when a test advances the clock; tearDown resets the plugins.
 * Results travel as the system would pass them: the intent the main activity started is opened as
 * a SearchActivity, whose result code and intent are handed back with receiveResult.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.norverix.mo.comapilib.retrofit.ApiServerManager;
import com.norverix.mo.comapilib.retrofit.RetrofitApi;
import com.norverix.mo.fashionmall.com.ComWebView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private MainActivity main;
    private ComWebView.AndroidJavaScript js;
    /**
     * Virtual clock for RxJava. Time moves only through advanceTimeBy, so a timeout fires exactly
     * where a test advances it.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // The scanner's 10 s timeout runs on the computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        main = TestSupport.launchMain();
        js = (ComWebView.AndroidJavaScript) shadowOf(main.getWebView()).getJavascriptInterface("androidJavaScript");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Controller of the SearchActivity most recently built by open. It is kept so a test can drive
     * lifecycle steps such as pause and resume.
     */
    private ActivityController<SearchActivity> opened;

    /**
     * Runs the activity through setup, then drains the main looper so fragment transactions and
     * posted work finish before the caller inspects it.
     */
    private SearchActivity open(Intent intent) {
        opened = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        idle();
        return opened.get();
    }

    /**
     * Returns the fragment currently in R.id.frameLayout. Its type tells which search mode is on
     * screen.
     */
    private static Object shownFragment(SearchActivity search) {
        return search.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private String loadedUrl() {
        return shadowOf(main.getWebView()).getLastLoadedUrl();
    }

    /**
     * Grants camera and storage up front so no permission request interrupts the image-scan
     * fragment. The activity opened is the next one the main screen started after the bridge's
     * imageScan call.
     */
    private SearchActivity openImageSearch() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.imageScan();
        idle();
        SearchActivity search = open(shadowOf(main).getNextStartedActivity());
        assertTrue(shownFragment(search) instanceof SearchImageScanFragment);
        return search;
    }

    /**
     * Opens the scanner from the page and waits until it has sized its preview on the stand-in
     * camera.
     */
    private SearchActivity openScanner(ShadowActivity.IntentForResult started) throws InterruptedException {
        // The scanner must be started with REQUEST_SEARCH, the request code under which the main
        // screen later receives the scan.
        assertEquals(ComWebViewActivity.REQUEST_SEARCH, started.requestCode);
        SearchActivity search = open(started.intent);
        assertTrue(shownFragment(search) instanceof SearchBarcodeFragment);
        BarcodeView scanner = search.findViewById(R.id.zxing_barcode_surface);
        // A non-null preview size shows the scanner view has started its preview before a test
        // drives it.
        TestSupport.idleUntil(() -> scanner.getPreviewSize() != null);
        return search;
    }

    /**
     * Scans the number as zxing's decoder hands a decoded frame to the scanner view, then gives the
     * scanner's result back to the main screen, as the system does.
     */
    private void scan(String number) throws Exception {
        js.barcode();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SearchActivity search = openScanner(started);
        BarcodeView scanner = search.findViewById(R.id.zxing_barcode_surface);
        // BarcodeView keeps its decode-result handler in the private field resultHandler.
        // Reflection reaches it so a decoded result can be posted exactly as zxing's decoder
        // would.
        Field resultHandler = BarcodeView.class.getDeclaredField("resultHandler");
        resultHandler.setAccessible(true);
        // An EAN-13 result holding the given digits, with no raw bytes or result points.
        BarcodeResult decoded = new BarcodeResult(new Result(number, null, null, BarcodeFormat.EAN_13), null);
        ((Handler) resultHandler.get(scanner)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded, decoded).sendToTarget();
        // After handling the message the activity finishes with the scan as its result. Waiting
        // for isFinishing makes sure the result code and intent are set before they are forwarded.
        TestSupport.idleUntil(search::isFinishing);
        // Delivers the result to the main screen under the original request intent, as the system
        // would on return.
        shadowOf(main).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The result can start API requests. Waiting until ApiServerManager.requestCount is back
        // to 0 makes the loaded URL settled before the caller checks it.
        TestSupport.idleUntil(() -> ApiServerManager.requestCount == 0);
    }

    @Test
    public void barcodeOpensTheScannerAndAScanLoadsTheProductPage() throws Exception {
        grant(Manifest.permission.CAMERA);
        js.barcode();
        idle();
        SearchActivity search = openScanner(shadowOf(main).getNextStartedActivityForResult());

        // Ten seconds without a scan fire the scanner's timeout, which shows the qr_barcode_fail
        // alert.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        assertEquals(search.getString(R.string.qr_barcode_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // paused and resumed under the dialog, then its button: one timeout runs on (subscribed on
        // the test clock too, so each starts when it is asked for)
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
        opened.pause().resume();
        // shown is the dialog count before the button is pressed. After two 10-second steps, 20 s
        // in all, exactly one more dialog may exist, so a second timer left behind by the pause
        // and resume would fail the count.
        int shown = ShadowDialog.getShownDialogs().size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 2; i++) {
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            idle();
        }
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // A null handler restores the default IO scheduler, so later work on it no longer waits
        // for the test clock.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // The exit button alone finishes the scanner, without any scan result.
        search.findViewById(R.id.btn_scanner_exit).performClick();
        assertTrue(search.isFinishing());

        // Two scans with different digits. 8800000000099 must leave the main WebView on
        // BuildConfig.WEB_HOME_URL, while 8800000000011 must load the detail page for product
        // GM0001.
        scan("8800000000099");
        assertEquals(BuildConfig.WEB_HOME_URL, loadedUrl());
        scan("8800000000011");
        assertEquals("https://m.storefront.example/goods/detail?godNo=GM0001", loadedUrl());
    }

    /**
     * Makes the preview surface available, as the device's compositor does once the TextureView is
     * on screen, and waits until the preview runs on the stand-in camera.
     */
    private static void surfaceAvailable(SearchImageScanFragment fragment) throws InterruptedException {
        SurfaceTexture surface = new SurfaceTexture(0);
        fragment.textureView.setSurfaceTexture(surface);
        fragment.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
        // A non-null capture session is the sign that the fragment has opened the camera and
        // started its preview.
        TestSupport.idleUntil(() -> fragment.cameraCaptureSession != null);
    }

    @Test
    public void shutterUploadsThePreviewAndThePageClosesTheSearch() throws Exception {
        SearchActivity search = openImageSearch();
        SearchImageScanFragment fragment = (SearchImageScanFragment) shownFragment(search);
        surfaceAvailable(fragment);
        assertNotNull(fragment.cameraDevice);

        // The shutter clears cameraDevice at once and shows the loading dialog while the preview
        // frame is uploaded.
        search.findViewById(R.id.search_ImageScanBtn).performClick();
        assertNull(fragment.cameraDevice);
        assertTrue(fragment.loadingImageDialog.isShowing());
        // The search page address ends in "&fromApp=image" once the upload has answered, so this
        // waits for the upload to finish.
        TestSupport.idleUntil(() -> loadedUrl().endsWith("&fromApp=image"));
        // The expected address embeds the uploaded file's location on the test server: its base
        // URL, "uploads/", then a file name running up to the first '&'.
        String prefix = "https://m.shop.example/search/imageSearch?imgFileUrl=" + TestSupport.server.getBaseUrl() + "uploads/";
        assertTrue(loadedUrl(), loadedUrl().startsWith(prefix));
        // Cuts that file name out of the loaded URL and checks that the server stored a file under
        // it.
        assertNotNull(TestSupport.server.uploaded(loadedUrl().substring(prefix.length(), loadedUrl().indexOf('&'))));

        // The page's closeImageLoadingScan call finishes the search and clears the loading-dialog
        // field.
        js.closeImageLoadingScan();
        idle();
        assertTrue(search.isFinishing());
        assertNull(fragment.loadingImageDialog);
    }

    /**
     * Presses the gallery button, checks that an ACTION_PICK intent was started for a result, and
     * answers it with RESULT_OK and the given content URI, as a gallery app would.
     */
    private static void pick(SearchActivity search, Uri picked) {
        search.findViewById(R.id.ImageScan_OpenGalleryBtn).performClick();
        Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void aPickedImageUploadsAndAFailureOrTheTimeoutClosesTheLoadingDialog() throws Exception {
        SearchActivity search = openImageSearch();
        SearchImageScanFragment fragment = (SearchImageScanFragment) shownFragment(search);
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // An 8x8 black JPEG written through ImageIO is the picked file's content. Each open of the
        // URI gets a fresh stream over the same bytes.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ShadowContentResolver resolver = shadowOf(search.getContentResolver());
        resolver.registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // A cursor that reports "picked.jpg" for any column. It is registered only for this URI,
        // not for the one ending in 8 used later.
        resolver.setCursor(picked, new BaseCursor() {
            @Override public int getColumnIndex(String columnName) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int columnIndex) { return "picked.jpg"; }
            @Override public void close() {}
        });

        surfaceAvailable(fragment);

        // Binding port 0 takes a free port, and closing it leaves nothing listening there.
        // Pointing RetrofitApi.API_SERVER_PROPERTY at that port makes the upload fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(RetrofitApi.API_SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            pick(search, picked);
            TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            // Restoring the property in finally keeps a failed wait from leaving later steps and
            // tests pointed at the closed port.
            System.setProperty(RetrofitApi.API_SERVER_PROPERTY, TestSupport.server.getBaseUrl());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(search.getString(R.string.image_upload_fail), shadowOf(dialog).getMessage().toString());
        // While the failure dialog is up the camera stays closed. Its positive button clears the
        // loading dialog and reopens the camera.
        assertNull(fragment.cameraDevice);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(fragment.loadingImageDialog);
        assertNotNull(fragment.cameraDevice);

        // This second pick succeeds against the test server. After 15 s of main-looper time with
        // no close call from the page, the loading dialog must be gone while the activity stays
        // open.
        pick(search, picked);
        TestSupport.idleUntil(() -> loadedUrl().endsWith("&fromApp=image"));
        assertTrue(fragment.loadingImageDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(fragment.loadingImageDialog);
        assertFalse(search.isFinishing());

        // a file the provider can't describe
        pick(search, Uri.parse("content://gallery.example/images/8"));
        // No cursor is registered for this URI, so a new image_upload_fail dialog, different from
        // the first, must appear.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(search.getString(R.string.image_upload_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void recognizedWordsLoadTheSearchPageAndAnErrorOffersARetry() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        js.record();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ComWebViewActivity.REQUEST_SEARCH, started.requestCode);
        SearchActivity search = open(started.intent);
        assertTrue(shownFragment(search) instanceof SearchRecordFragment);

        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // ERROR_NO_MATCH puts the screen into refresh state: the flag is set, the text shows
        // record_fail and the record button shows the refresh icon.
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(search.IS_REFRESH_STATE);
        assertEquals(search.getString(R.string.record_fail), ((TextView) search.findViewById(R.id.record_textView)).getText().toString());
        assertEquals(R.drawable.ic_record_refresh, shadowOf(search.recordBtn.getBackground()).getCreatedFromResId());

        // Clicking in refresh state creates a new SpeechRecognizer (hence assertNotSame) and
        // clears the flag.
        search.recordBtn.performClick();
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame(first, second);
        assertFalse(search.IS_REFRESH_STATE);
        Bundle results = new Bundle();
        // Two candidates are returned, but only the first, "coat", appears in the search URL the
        // main screen loads.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("coat", "boat")));
        shadowOf(second).triggerOnResults(results);
        assertTrue(search.isFinishing());

        shadowOf(main).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertEquals("https://m.storefront.example/search/view?searchWord=coat&fromApp=record", loadedUrl());
    }

    /**
     * Returns the latest permission request after checking that it asked exactly these
     * permissions, in this order.
     */
    private static ShadowActivity.PermissionsRequest asked(SearchActivity search, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        assertEquals(Arrays.asList(permissions), Arrays.asList(request.requestedPermissions));
        return request;
    }

    @Test
    public void tabsSwitchFragmentsAskTheirPermissionsAndARefusalCloses() {
        // No permission is granted in this test, so opening voice search makes the activity
        // request RECORD_AUDIO.
        js.record();
        idle();
        SearchActivity search = open(shadowOf(main).getNextStartedActivityForResult().intent);
        asked(search, Manifest.permission.RECORD_AUDIO);

        // Asked before the scanner's own request (code 250) when its fragment resumes.
        search.barcodeBtn.performClick();
        assertEquals(0, asked(search, Manifest.permission.CAMERA).requestCode);
        idle();
        assertTrue(shownFragment(search) instanceof SearchBarcodeFragment);
        // Without the camera the scanner's timeout restarts silently.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        search.imageBtn.performClick();
        idle();
        assertTrue(shownFragment(search) instanceof SearchImageScanFragment);
        // The image tab asks for three permissions in a single request, in this order.
        ShadowActivity.PermissionsRequest request = asked(search, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        // With all three granted, no dialog appears.
        search.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted, granted});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A single denial, here the second permission, shows the string_permission_image alert,
        // and its positive button finishes the activity.
        search.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(search.getString(R.string.string_permission_image), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(search.isFinishing());
    }
}
