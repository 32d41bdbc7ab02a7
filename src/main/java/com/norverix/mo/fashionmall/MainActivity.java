package com.norverix.mo.fashionmall;

import android.os.Bundle;

import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.norverix.mo.fashionmall.listener.CustomInAppMessageManagerListener;

/**
 * The main screen: the shop's web home in a web view that also handles payment app links.
 */
public class MainActivity extends ComPGInicisActivity {

    public final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In-app message clicks load their URL in this web view.
        AppboyInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(new CustomInAppMessageManagerListener(this));

        setHomeUrl(BuildConfig.WEB_HOME_URL);
        loadUrl(WEB_HOME_URL);
    }
}
