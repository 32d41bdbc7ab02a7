package com.norverix.mo.fashionmall.inter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Callbacks from the fashion-mall web view to its host screen, covering page commands passed by
 * event number, account actions, scanners, downloads and WebView lifecycle events.
 */
public interface ComWebViewInterface {
    void linkinapp(String eventNo);
    void imageScan();
    void closelinkinapp();
    void closeImageLoadingScan();
    void record();
    void barcode();
    void download(String url, String filename);
    void outlink(String url);
    void logout();
    void login(String userId);
    void profileEvent(String eventNo);
    void biometricLogin(String eventNo);
    void multiPurchaseEvent(String eventNo);
    void searchEvent(String eventNo);
    void cartEvent(String eventNo);
    void cartQtyEvent(String eventNo);
    void addCartEvent(String eventNo);
    void checkBiometric(String eventNo);
    void eventDetailEvent(String eventNo);
    void joinEvent(String eventNo);
    void getSecretKey();
    void ctgryGodListEvent(String eventNo);
    void brandEvent(String eventNo);
    void productDetailEvent(String eventNo);
    void specialDetailEvent(String eventNo);
    void openSetting();
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url, boolean isReload);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    /**
     * Same contract as WebViewClient: true means the host handled the URL and the WebView must not
     * load it.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
    /**
     * Same contract as WebChromeClient: returning true obliges the implementer to invoke
     * filePathCallback later, with null on cancel.
     */
    boolean onShowFileChooser( WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
