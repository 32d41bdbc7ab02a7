/*
 * Declares what a web view host must implement: commands raised by the page, most taking a URL, a
 * member number or a raw JSON string, and hooks shaped like WebViewClient and WebChromeClient
 * methods. Through those hooks, page loading, errors, URL overrides and file choosing all reach
 * the same implementer.
 */
package com.norverix.mo.fashionmall.inter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Callbacks from the fashion-mall web view to its host screen, covering page commands with their
 * arguments, account actions, scanners, downloads and WebView lifecycle events.
 */
public interface ComWebViewInterface {
    void linkinapp(String url);
    void imageScan();
    void closelinkinapp();
    void closeImageLoadingScan();
    void record();
    void barcode();
    void download(String fileNm, String url);
    void outlink(String url);
    void logout();
    void login(String mbrNo);
    /**
     * Each JSON payload arrives here as an unparsed string, and parsing it is left to the
     * implementation.
     */
    void profileEvent(String jsonStr);
    void biometricLogin(String mbrNo);
    void multiPurchaseEvent(String jsonStr);
    void searchEvent(String jsonStr);
    void cartEvent(String jsonStr);
    void cartQtyEvent(String jsonStr);
    void addCartEvent(String jsonStr);
    void checkBiometric(String status);
    void eventDetailEvent(String jsonStr);
    void joinEvent(String jsonStr);
    void getSecretKey();
    void ctgryGodListEvent(String jsonStr);
    void brandEvent(String jsonStr);
    void productDetailEvent(String jsonStr);
    void specialDetailEvent(String jsonStr);
    void openSetting();
    void onPageStarted(WebView view, String url, Bitmap favicon);
    /**
     * This keeps the WebViewClient-style view and url arguments and adds an isError flag for the
     * finished page.
     */
    void onPageFinished(WebView view, String url, boolean isError);
    /**
     * This uses the four-argument error form, with a numeric code and a failing URL, rather than a
     * WebResourceRequest.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    boolean shouldOverrideUrlLoading(WebView view, String url);
    /**
     * The parameters match WebChromeClient.onShowFileChooser, including the callback that receives
     * the chosen file URIs.
     */
    boolean onShowFileChooser( WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
