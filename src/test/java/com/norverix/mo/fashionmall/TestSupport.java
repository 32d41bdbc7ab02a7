package com.norverix.mo.fashionmall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norverix.mo.comapilib.retrofit.ApiServerManager;
import com.norverix.mo.comapilib.retrofit.RetrofitApi;
import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.perference.Preference;
import com.norverix.mo.stub.apiserver.ApiServer;
import com.norverix.mo.stub.host.AndroidKeyStoreProvider;
import com.norverix.mo.stub.host.HostDevices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests: the keystore and device stand-ins, the API server replacement (one
 * per run, the app pointed at it) and the app's static state reset, as on a fresh start.
 */
public final class TestSupport {
    public static ApiServer server;

    public static ApiServer setUp() throws IOException {
        AndroidKeyStoreProvider.install();
        HostDevices.install(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty(RetrofitApi.API_SERVER_PROPERTY, server.getBaseUrl());
            System.setProperty(RetrofitApi.IF_SERVER_PROPERTY, server.getBaseUrl());
        }
        Preference.sInstance = null;
        // The start's first request makes the handler on the main thread; later ones may come from other threads.
        ApiServerManager.mRequestHandler = new ApiServerManager.RequestHandler();
        ApiServerManager.requestCount = 0;
        ApiServerManager.mFragmentTransaction = null;
        ApiServerManager.mPGLoadingDialog = null;
        HfmallApplication.MWEB_DATA_MBR_NO = null;
        HfmallApplication.IS_NEED_APP_VERSION = null;
        HfmallApplication.LAST_APP_VERSION = null;
        HfmallApplication.MARKET_URL = null;
        return server;
    }

    /**
     * Lets posted work and server replies run on the main looper until the condition holds (10 s
     * at most).
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The main screen as the start leaves it, its home page loading.
     */
    public static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
