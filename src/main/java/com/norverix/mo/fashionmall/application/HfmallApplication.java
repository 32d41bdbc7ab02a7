package com.norverix.mo.fashionmall.application;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.norverix.mo.comutilslib.log.Log;
import com.norverix.mo.fashionmall.R;

/**
 * The application. Starts the analytics SDKs and holds the values the screens share.
 */
public class HfmallApplication extends Application {

    public static final String TAG = HfmallApplication.class.getSimpleName();

    /**
     * Member number the page's login gave; null when logged out.
     */
    public static String MWEB_DATA_MBR_NO;
    /**
     * Advertising id, fetched off the main thread at start; null while unknown.
     */
    public static String adId;
    /**
     * "Y" when the server's latest version differs from this app's, else "N"; null until checked.
     */
    public static String IS_NEED_APP_VERSION;
    public static String LAST_APP_VERSION;
    public static String MARKET_URL;

    @Override
    public void onCreate() {
        super.onCreate();

        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, this);
        AppsFlyerLib.getInstance().start(this);

        // AppEventsLogger.newLogger throws until the SDK is initialized.
        FacebookSdk.sdkInitialize(this);

        // getAdvertisingIdInfo may not run on the main thread.
        new Thread(() -> {
            try {
                adId = AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
            } catch (Exception e) {
                Log.e(TAG, "advertising id : " + e, e);
            }
        }).start();
    }
}
