package com.norverix.mo.comapilib.retrofit.interceptor;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.norverix.mo.comdatalib.comutils.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that sends the web view's cookies for cookieDomain as the Cookie header of each
 * request, so the server sees the same session as the page.
 */
public class AddCookiesInterceptor implements Interceptor {
    public final String TAG = AddCookiesInterceptor.class.getSimpleName();

    public final String cookieDomain;

    public AddCookiesInterceptor(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookies = CookieManager.getInstance().getCookie(cookieDomain);
        Log.i(TAG, "cookies:" + cookies);
        if (!TextUtils.isEmpty(cookies)) {
            request = request.newBuilder().header("Cookie", cookies).build();
        }
        return chain.proceed(request);
    }
}
