/*
 * Tests ApiServerManager against the stub API server from TestSupport. Where a test must see raw
 * requests or hold one open, it uses a one-off loopback HttpServer instead. Requests go through
 * ApiServerManager.request with a Result callback that records the response or the failed request.
 * finish polls TestSupport.idleUntil until either is set, and respond also asserts there was no
 * failure. Tests redirect calls through the RetrofitApi.API_SERVER_PROPERTY system property;
 * tearDown points it back at the stub, releases any held request and stops the one-off server.
 */
package com.norverix.mo.comapilib.retrofit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import androidx.fragment.app.FragmentManager;

import com.norverix.mo.comdatalib.comdata.AppVersionData;
import com.norverix.mo.comdatalib.comdata.SplashData;
import com.norverix.mo.comdatalib.request.ComRequest;
import com.norverix.mo.comdatalib.request.GetAHCRequest;
import com.norverix.mo.comdatalib.request.GetAppVersionDataRequest;
import com.norverix.mo.comdatalib.request.GetBarcodeGodDataRequest;
import com.norverix.mo.comdatalib.request.GetPublicSecretKeyRequest;
import com.norverix.mo.comdatalib.request.GetPushSettingsDataRequest;
import com.norverix.mo.comdatalib.request.GetPushYnDataRequest;
import com.norverix.mo.comdatalib.request.GetSplashDataRequest;
import com.norverix.mo.comdatalib.request.IsAutoLoginRequest;
import com.norverix.mo.comdatalib.request.SetDeviceInfoRequest;
import com.norverix.mo.comdatalib.request.SetImageUploadRequest;
import com.norverix.mo.comdatalib.request.SetPushSettingsDataRequest;
import com.norverix.mo.comdatalib.response.ComResponse;
import com.norverix.mo.comdatalib.response.GetAHCResponse;
import com.norverix.mo.comdatalib.response.GetAppVersionDataResponse;
import com.norverix.mo.comdatalib.response.GetBarcodeGodDataResponse;
import com.norverix.mo.comdatalib.response.GetPublicSecretKeyResponse;
import com.norverix.mo.comdatalib.response.GetPushSettingsDataResponse;
import com.norverix.mo.comdatalib.response.GetPushYnDataResponse;
import com.norverix.mo.comdatalib.response.GetSplashDataResponse;
import com.norverix.mo.comdatalib.response.SetImageUploadResponse;
import com.norverix.mo.comdatalib.response.SetPushSettingsDataResponse;
import com.norverix.mo.fashionmall.TestSupport;
import com.norverix.mo.fashionmall.com.HfmallConstants;
import com.norverix.mo.fashionmall.com.TOTPHelper;
import com.norverix.mo.stub.apiserver.ApiServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ApiServerManagerTest {

    private ApiServer server;
    private HttpServer oneOff;
    /**
     * A cached pool lets a handler blocked on release sit on one thread while other requests are
     * answered on new ones.
     */
    private final ExecutorService oneOffThreads = Executors.newCachedThreadPool();
    /**
     * A count of one: a request for the held path blocks until the test or tearDown counts it
     * down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Server threads append while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.setUp();
    }

    @After
    public void tearDown() {
        // Restored first so the next test reaches the stub even after this one pointed at a closed
        // port or the one-off server.
        System.setProperty(RetrofitApi.API_SERVER_PROPERTY, server.getBaseUrl());
        // Releases any still-held handler so its thread can end; shutdownNow then interrupts
        // whatever remains.
        release.countDown();
        if (oneOff != null) {
            oneOff.stop(0);
        }
        oneOffThreads.shutdownNow();
    }

    /** What the callback got for one request. */
    private static class Result implements ApiServerManager.OnServerConnect {
        ComResponse response;
        ComRequest failed;

        @Override
        public void onServerFailure(int pErrorCode, ComRequest pComRequest, String pReMessage) {
            // Only the latest call is kept, and a failure leaves response null.
            failed = pComRequest;
        }

        @Override
        public void onServerResponse(ComResponse pComResponse) {
            response = pComResponse;
        }
    }

    private static Result start(ComRequest request, FragmentManager fragmentManager) {
        Result result = new Result();
        ApiServerManager.request(request, result, fragmentManager);
        return result;
    }

    private static Result finish(ComRequest request) throws InterruptedException {
        Result result = start(request, null);
        // Waits until either callback has fired; the caller checks which one.
        TestSupport.idleUntil(() -> result.response != null || result.failed != null);
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ComResponse> T respond(ComRequest request) throws InterruptedException {
        Result result = finish(request);
        assertNull(result.failed);
        return (T) result.response;
    }

    /** Points the API server setting at a one-off server that answers body; a request for heldPath waits for release. */
    private void pointAtOneOff(String body, String heldPath) throws IOException {
        // Port 0 lets the system pick a free port, read back below to build the URL.
        oneOff = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        oneOff.setExecutor(oneOffThreads);
        oneOff.createContext("/", exchange -> {
            // The request body is drained before replying so the client finishes sending it.
            exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            // Each entry reads "path cookie", e.g. "/public/member/isAutoLogin.json
            // JSESSIONID=abc"; a request without a Cookie header is recorded with the word null.
            received.add(path + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            try {
                if (path.equals(heldPath)) {
                    release.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        oneOff.start();
        // From here on the tests expect API requests to reach the one-off server.
        System.setProperty(RetrofitApi.API_SERVER_PROPERTY, "http://127.0.0.1:" + oneOff.getAddress().getPort() + "/");
    }

    private static String closedPort() throws IOException {
        // The socket is bound and then closed by try-with-resources, so the returned port has no
        // listener and requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void appVersionSplashAndAppHash() throws Exception {
        // The stub answers per device type; for ONESTORE it gives version 3.9, a forced update and
        // the one-store download URL.
        AppVersionData version = this.<GetAppVersionDataResponse>respond(new GetAppVersionDataRequest("ONESTORE")).getAppVersionData();
        assertEquals("3.9 Y https://downloads.example/app/onestore/latest.apk",
                version.getVersion() + " " + version.getIsForceUpdate() + " " + version.getDownloadUrl());

        SplashData splash = this.<GetSplashDataResponse>respond(new GetSplashDataRequest("A", "xxhdpi")).getSplashData();
        // The splash image URL is built on the stub's own base URL, so the expected value follows
        // its port.
        assertEquals(server.getBaseUrl() + "static/splash.png fade #FFFFFF", splash.getImageUrl() + " " + splash.getAnimation() + " " + splash.getLogoColor());

        GetAHCResponse ahc = respond(new GetAHCRequest("ANDROID", "3.9", "9b2e4d6f8a0c1e3b5d7f9a1c3e5b7d9f"));
        assertEquals(HfmallConstants.AHC_SUCCESS_CODE, ahc.getAHCData().getResultCd());
    }

    @Test
    public void pushSettingIsSetThenRead() throws Exception {
        // Setting Y for one device and member, then reading it through both get requests, shows
        // the stub keeps the setting.
        SetPushSettingsDataResponse set = respond(new SetPushSettingsDataRequest("A", "api-device", "token-1", "Y", "M100"));
        assertEquals("Y", set.getPushSettingsData().getPushYn());
        GetPushSettingsDataResponse settings = respond(new GetPushSettingsDataRequest("A", "api-device", "M100"));
        assertEquals("Y", settings.getPushSettingsData().getPushYn());
        GetPushYnDataResponse pushYn = respond(new GetPushYnDataRequest("A", "api-device", "M100"));
        assertEquals("Y", pushYn.getPushSettingsData().getPushYn());
    }

    @Test
    public void secretKeyComesFromTheIfServer() throws Exception {
        // The main API server is made unreachable here, so a successful answer shows the
        // secret-key request goes to a different server.
        System.setProperty(RetrofitApi.API_SERVER_PROPERTY, closedPort());
        GetPublicSecretKeyResponse key = respond(new GetPublicSecretKeyRequest("api-device", "M100"));
        assertEquals(server.secretKey("api-device", "M100"), key.getPublicSecretKey().getSecretKey());
        // createOTP must turn the returned key into a six-digit code.
        assertTrue(TOTPHelper.createOTP(key.getPublicSecretKey().getSecretKey()).matches("\\d{6}"));
    }

    @Test
    public void barcodeLooksUpTheProduct() throws Exception {
        GetBarcodeGodDataResponse known = respond(new GetBarcodeGodDataRequest("8800000000011"));
        assertEquals("/goods/detail?godNo=GM0001", known.getBarcodeGodData().getGodDetailUrl());

        // An unknown barcode still arrives as a response, not a failure: result code "404" and no
        // data.
        GetBarcodeGodDataResponse unknown = respond(new GetBarcodeGodDataRequest("8800000000099"));
        assertEquals("404", unknown.getResultCd());
        assertNull(unknown.getBarcodeGodData());
    }

    @Test
    public void uploadedImageIsServedBack() throws Exception {
        // The bytes begin and end with JPEG start and end markers; the test checks they come back
        // unchanged from the returned URL.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        SetImageUploadResponse upload = respond(new SetImageUploadRequest(image, "shot.jpg"));
        assertArrayEquals(image, new URL(upload.getImageScanData().getImgFileUrl()).openStream().readAllBytes());
    }

    @Test
    public void requestsWithoutCallbackCarryTheWebViewCookies() throws Exception {
        // The cookie is set for the site root, while the requests name a page below it;
        // CookieManager returns root cookies for that page too.
        CookieManager.getInstance().setCookie("https://m.storefront.example/", "JSESSIONID=abc");
        SetDeviceInfoRequest deviceInfo = new SetDeviceInfoRequest("A", "cookie-device", "token-2");
        deviceInfo.setCookieDomain("https://m.storefront.example/main");
        ApiServerManager.request(deviceInfo, new Result());
        TestSupport.idleUntil(() -> server.deviceInfo("cookie-device") != null);
        // The stub records the Cookie header it got along with the device info, proving the web
        // view's session reached the server.
        assertEquals(Map.of("type", "A", "token", "token-2", "cookie", "JSESSIONID=abc"), server.deviceInfo("cookie-device"));

        // The auto-login answer is not read and the replacement keeps nothing for it, so a one-off server shows what came.
        pointAtOneOff("{\"RESULT_CD\":\"200\"}", null);
        IsAutoLoginRequest autoLogin = new IsAutoLoginRequest();
        autoLogin.setCookieDomain("https://m.storefront.example/main");
        ApiServerManager.request(autoLogin, new Result());
        // Waits for the first request to reach the one-off server.
        TestSupport.idleUntil(() -> !received.isEmpty());
        assertEquals("/public/member/isAutoLogin.json JSESSIONID=abc", received.get(0));
        // A success carries no item: the call completes without an error.
        RetrofitApi.getServiceInterface(null, ApiServerManager.API_SERVER_CODE).IsAutoLoginProtocol().test().assertNoErrors().assertComplete();
    }

    @Test
    public void failuresReachOnServerFailure() throws Exception {
        // HTTP status is 200 and only the body's RESULT_CD is 500, so the failure comes from the
        // result code.
        pointAtOneOff("{\"RESULT_CD\":\"500\",\"RESULT_MSG\":\"upload failed\"}", null);
        SetImageUploadRequest upload = new SetImageUploadRequest(new byte[] {1, 2, 3}, "shot.jpg");
        // assertSame checks the failure callback gets the very request object that was sent.
        assertSame(upload, finish(upload).failed);

        System.setProperty(RetrofitApi.API_SERVER_PROPERTY, closedPort());
        GetAppVersionDataRequest version = new GetAppVersionDataRequest("ANDROID");
        // A refused connection also reaches onServerFailure with that request.
        assertSame(version, finish(version).failed);
    }

    @Test
    public void loadingDialogStaysUntilTheLastRequestEnds() throws Exception {
        FragmentManager fragmentManager = TestSupport.launchMain().getSupportFragmentManager();
        // The version request's path is held, so it stays in flight while the splash request is
        // answered.
        pointAtOneOff("{\"RESULT_CD\":\"200\"}", "/mobileApp/checkAppVersion.json");
        Result held = start(new GetAppVersionDataRequest("ANDROID"), fragmentManager);
        Result quick = start(new GetSplashDataRequest("A", "xxhdpi"), fragmentManager);

        TestSupport.idleUntil(() -> quick.response != null);
        // The dialog outlives the first answer because the held request has not ended.
        assertNotNull(fragmentManager.findFragmentByTag("LoadingDialog"));

        release.countDown();
        TestSupport.idleUntil(() -> held.response != null);
        // Once the last request ends, the dialog is removed.
        assertNull(fragmentManager.findFragmentByTag("LoadingDialog"));
    }

    @Test
    public void requestWithoutDialogShowsNoneOnAnEarlierManager() throws Exception {
        FragmentManager fragmentManager = TestSupport.launchMain().getSupportFragmentManager();
        pointAtOneOff("{\"RESULT_CD\":\"200\"}", "/mobileApp/checkAppVersion.json");
        // A request with a manager shows the dialog and removes it again when it ends.
        Result shown = start(new GetSplashDataRequest("A", "xxhdpi"), fragmentManager);
        TestSupport.idleUntil(() -> shown.response != null);

        // No fragment manager here, so no dialog should appear, even though a manager was used
        // before.
        ApiServerManager.request(new GetAppVersionDataRequest("ANDROID"), new Result());
        // Two received requests means the second reached the server; it is held at release, so the
        // check runs while it is still in flight.
        TestSupport.idleUntil(() -> received.size() == 2);
        assertNull(fragmentManager.findFragmentByTag("LoadingDialog"));
    }
}
