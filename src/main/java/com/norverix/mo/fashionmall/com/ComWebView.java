/*
 * Extends Android's WebView for a shopping site and configures everything once at construction:
 * its page client, its chrome client, a JavaScript bridge, cookies, the user agent and the
 * settings. Navigation, page start and finish, load errors and file choosing pass through the two
 * clients to one optional listener held in comWebViewInterface, which setWebViewInterface sets.
 * Page scripts call AndroidJavaScript on a bridge thread. Each call is posted to a Handler that
 * runs it only while isAppPage accepts the URL shown at that moment. Pages that call window.open
 * get a second WebView, shown full screen in a Dialog.
 */
package com.norverix.mo.fashionmall.com;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norverix.mo.comutilslib.com.ComUtil;
import com.norverix.mo.fashionmall.BuildConfig;
import com.norverix.mo.fashionmall.R;
import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.inter.ComWebViewInterface;

public class ComWebView extends WebView {
    /**
     * Log tag for the outer view. The chrome client and the bridge also use it, since neither
     * declares its own.
     */
    public final String TAG = ComWebView.class.getSimpleName();
    /**
     * Listener shared by both clients and the bridge. It stays null until setWebViewInterface is
     * called. The client callbacks check for null and then skip forwarding, but most bridge
     * methods call it directly.
     */
    public ComWebViewInterface comWebViewInterface;
    public ComWebView(Context context) {
        this(context, null);
    }
    public ComWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * The two shorter constructors chain here, so initWebView runs exactly once however the view
     * is created or inflated.
     */
    public ComWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * Drops only session cookies, those without an expiry; persistent cookies stay. The flush
     * writes the removal to storage so it outlasts a process restart.
     */
    public void clearSessionCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
    }

    /**
     * Page client for this view and for every popup WebView made in onCreateWindow. Being an inner
     * class, it reads the outer comWebViewInterface and routes navigation through the outer
     * handleShouldOverrideUrlLoading.
     */
    public class ComWebViewClient extends WebViewClient {
        public final String TAG = ComWebViewClient.class.getSimpleName();
        /**
         * Error flag for the current main-frame load. It is cleared in onPageStarted, set by
         * onReceivedError or a main-frame 500/502, and reported with onPageFinished.
         */
        public boolean isError;

        /**
         * Private, so only this view's own code creates instances: initWebView and onCreateWindow.
         */
        private ComWebViewClient() {}

        /**
         * The String overload is used on older platforms and the request overload on API 24 and
         * above. Both send the URL to one shared decision in handleShouldOverrideUrlLoading.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleShouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleShouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "onPageStarted() url : " + url);
            // A start with an empty URL or one containing ".ico" keeps the previous flag, so a
            // favicon request cannot clear an error already recorded for the page.
            if (!TextUtils.isEmpty(url) && !url.contains(".ico")) {
                isError = false;
            }

            if (comWebViewInterface == null) {
                return;
            }
            comWebViewInterface.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "OnPageFinished() url : " + url);
            // Cookies are flushed after every page so that cookies set by the page, such as a
            // login, are written to storage before the listener hears of the finish.
            setBackgroundColor(Color.WHITE);
            CookieManager.getInstance().flush();
            if (comWebViewInterface == null) {
                return;
            }
            comWebViewInterface.onPageFinished(view, url, isError);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A failed image or script leaves the page itself loaded; only the page's own load counts.
            if (!request.isForMainFrame()) return;
            // Converts the request-based error into the older four-argument form, so both platform
            // paths share one place that sets isError and notifies the listener.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i(TAG, "onReceivedError() failingUrl : " + failingUrl + ", errorCode : " + errorCode + ", description : " + description);
            // Set before the listener check, so onPageFinished still reports the failure even when
            // no listener is attached yet.
            isError = true;
            if (comWebViewInterface == null) {
                return;
            }
            comWebViewInterface.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i(TAG, "onReceivedHttpError() failingUrl : " + request.getUrl() + ", httpStatusCode : " + errorResponse.getStatusCode());
            int statusCode = errorResponse.getStatusCode();
            // Only a main-frame 500 or 502 counts as an error. A 404 on the page, a 503, or any
            // status on an image or script is logged but neither flagged nor forwarded.
            if (request.isForMainFrame() && (statusCode == 502  || statusCode == 500)) {
                isError = true;
                if (comWebViewInterface == null) {
                    return;
                }
                comWebViewInterface.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Log.i(TAG, "onReceivedHttpAuthRequest() host : " + host);
        }
    }

    /**
     * Chrome client that shows script alerts and confirms as native dialogs, opens popups and
     * hands file choosing to the listener.
     */
    public class ComWebChromeClient extends WebChromeClient {
        /**
         * The most recent popup dialog. Each onCreateWindow call overwrites it, and the popup's
         * onCloseWindow reads it when the window closes, not when it was created.
         */
        public Dialog dialog;

        private ComWebChromeClient() {}

        @Override
        public  boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Context context = view.getContext();
            // The view's context must be an Activity, since it is cast without a check. While the
            // Activity is finishing no dialog is shown, yet true is still returned so WebView
            // shows none of its own.
            if (context != null && !((Activity) context).isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle("").setMessage(message);
                dialog.setPositiveButton(context.getString(R.string.string_confirm), (dialog1, which) -> {
                    result.confirm();
                    dialog1.cancel();
                }).setCancelable(false).show();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Context context = view.getContext();
            if (context != null && !((Activity) context).isFinishing()) {
                // The title comes from the outer view's context and the buttons from the page
                // view's context. Both read string resources of the same app.
                new AlertDialog.Builder(context).setTitle(getContext().getString(R.string.app_name)).setMessage(message).setPositiveButton(context.getString(R.string.string_confirm), (dialog, which) -> {
                    result.confirm();
                    dialog.cancel();
                }).setNegativeButton(context.getString(R.string.string_cancel), (dialog, which) -> {
                    result.cancel();
                    dialog.cancel();
                }).setCancelable(false).show();
            }
            return true;
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Log.d(TAG, "onCreateWindow(window open)");
            // The popup gets its own ComWebViewClient, so its links use the same URL handling and
            // the same listener as the main view.
            final WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new ComWebViewClient());
            newWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    window.destroy();
                }
            });
            // Popups get JavaScript, and third-party cookies are switched on for the new view so
            // that sign-in flows opened in a popup keep their session.
            newWebView.getSettings().setJavaScriptEnabled(true);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(newWebView, true);
            dialog = new Dialog(view.getContext(), R.style.DialogTheme);
            dialog.setContentView(newWebView);
            dialog.setOnKeyListener(new PopupDialogKeyListener(newWebView));
            // Sets both width and height to MATCH_PARENT after setContentView, so the popup fills
            // the screen instead of wrapping its content.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(true);
            dialog.show();
            // The opener's message carries a WebViewTransport. Setting the new view on it before
            // sendToTarget connects window.open's result to this popup. Returning true tells
            // WebView a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * Back key on release: with no URL loaded, or no history left, the popup runs self.close()
         * so its onCloseWindow dismisses the dialog; otherwise it steps back one page. For
         * example, a popup that went A then B goes back to A, then closes on the next press.
         */
        public static boolean onPopupDialogKey(WebView newWebView, DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                if (TextUtils.isEmpty(newWebView.getUrl())) {
                    newWebView.loadUrl("javascript:self.close();");
                } else if (newWebView.canGoBack()) {
                    newWebView.goBack();
                } else {
                    newWebView.loadUrl("javascript:self.close();");
                }
                return true;
            }
            // Returns true for every other key and for the press phase too, so the dialog consumes
            // all key events.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d(TAG, "onCloseWindow(window open)");
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i(TAG, "onShowFileChooser");
            if (comWebViewInterface == null) {
                return true;
            }
            return comWebViewInterface.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    /**
     * The app's own pages: https on the web home's host or the storefront's.
     */
    public boolean isAppPage(String url) {
        // Empty or null URLs are rejected. Otherwise the URL must use https, in any case, and its
        // host must equal, ignoring case, the host of WEB_HOME_URL or of the fixed storefront URL.
        // For example, the home host over http gives false, and a URL whose host is null gives
        // false because equalsIgnoreCase(null) is false.
        if (TextUtils.isEmpty(url)) return false;
        Uri page = Uri.parse(url);
        return "https".equalsIgnoreCase(page.getScheme())
                && (Uri.parse(BuildConfig.WEB_HOME_URL).getHost().equalsIgnoreCase(page.getHost())
                    || Uri.parse("https://m.storefront.example").getHost().equalsIgnoreCase(page.getHost()));
    }

    /**
     * Object exposed to page scripts as androidJavaScript. Every method only posts work to the
     * handler, so its body runs on the handler's thread and only when the page check passes.
     */
    public class AndroidJavaScript {
        // Page calls run only while the web view shows one of the app's own pages.
        public final Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // The URL is read when the message is dispatched, not when the page made the call.
                // A call made just before navigating to a foreign page is therefore dropped, and
                // dropped messages are discarded silently.
                if (isAppPage(getUrl())) super.dispatchMessage(msg);
            }
        };

        /**
         * Private, so initWebView is the only place an instance is made and registered.
         */
        private AndroidJavaScript() {}

        /**
         * 바코드
         */
        @JavascriptInterface
        public void barcode() {
            // JavascriptInterface methods run on WebView's own bridge thread. Posting moves the
            // work to the thread that built this view, where getUrl and the listener can be used.
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "barcode ==========");
                comWebViewInterface.barcode();
            });
        }

        /**
         * 최대보안  check(결제조회 때 함께 체크)
         */
        @JavascriptInterface
        public void checkBiometric(String status) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "checkBiometric ==========");
                Log.i(TAG, "withdraw : " + status);
                comWebViewInterface.checkBiometric(status);
            });
        }
        @JavascriptInterface
        public void checkBiometric() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "checkBiometric ==========");
                // The no-argument overload forwards an empty string, so the listener has a single
                // checkBiometric entry point whether or not the page passes a status.
                comWebViewInterface.checkBiometric("");
            });
        }

        /**
         * closeImageLoadingScan
         */
        @JavascriptInterface
        public void closeImageLoadingScan() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "closeImageLoadingScan ==========");
                comWebViewInterface.closeImageLoadingScan();
            });
        }

        /**
         * 생체 인증 로그인
         */
        @JavascriptInterface
        public void biometricLogin(String mbrNo) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "biometricLogin ==========");
                Log.i(TAG, "mbrNo : " + mbrNo);
                comWebViewInterface.biometricLogin(mbrNo);
            });
        }

        /**
         * 닫기
         */
        @JavascriptInterface
        public void closelinkinapp() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "closelinkinapp ==========");
                comWebViewInterface.closelinkinapp();
            });
        }

        /**
         * 파일 다운로드
         */
        @JavascriptInterface
        public void download(String realFileNm, String downloadUrl) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "download ==========");
                Log.i(TAG, "realFileNm : " + realFileNm);
                Log.i(TAG, "downloadUrl : " + downloadUrl);
                comWebViewInterface.download(realFileNm, downloadUrl);
            });
        }

        /**
         * 광고 ID를 웹페이지로 전달
         */
        @JavascriptInterface
        public void gaid() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "gaid ==========");
                // A null advertising id is replaced by the fixed marker "notExistAdid", so the
                // page always receives a string.
                String adId = HfmallApplication.adId;
                if (adId == null) {
                    adId = "notExistAdid";
                }
                // Answers the page by running app.gaid with the id as a single-quoted JavaScript
                // string literal. loadUrl here is the outer view's own method.
                loadUrl("javascript:app.gaid('" + adId + "');");
            });
        }

        @JavascriptInterface
        public void getSecretKey() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "getSecretKey ==========");
                comWebViewInterface.getSecretKey();
            });
        }

        /**
         * 이미지 스캔
         */
        @JavascriptInterface
        public void imageScan() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "imageScan ==========");
                comWebViewInterface.imageScan();
            });
        }

        @JavascriptInterface
        public void linkinapp(String url) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "linkinapp ==========");
                Log.i(TAG, "url : " + url);
                comWebViewInterface.linkinapp(url);
            });
        }

        /**
         * 로그인
         */
        @JavascriptInterface
        public void login(String mbrNo) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "login ==========");
                Log.i(TAG, "mbrNo : " + mbrNo);
                // The member number is stored in the application-wide field before the listener
                // check, so it is kept even when no listener is attached.
                HfmallApplication.MWEB_DATA_MBR_NO = mbrNo;
                if(comWebViewInterface == null){
                    return;
                }
                comWebViewInterface.login(mbrNo);
            });
        }

        /**
         * 로그아웃
         */
        @JavascriptInterface
        public void logout() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "logout ==========");
                if(comWebViewInterface == null){
                    return;
                }
                comWebViewInterface.logout();
            });
        }

        /**
         * 알림설정
         */
        @JavascriptInterface
        public void openSetting() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "openSetting ==========");
                comWebViewInterface.openSetting();
            });
        }

        @JavascriptInterface
        public void outlink(String url) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "outlink ==========");
                Log.i(TAG, "url : " + url);
                comWebViewInterface.outlink(url);
            });
        }

        @JavascriptInterface
        public void record() {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "record ==========");
                comWebViewInterface.record();
            });
        }


        /**
         * 추천상품(CART)
         */
        @JavascriptInterface
        public void cartEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "cart ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                // The event bridges below skip null, empty, and the literal text "undefined",
                // which a page produces when it passes an undefined value. Only other text reaches
                // the listener.
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.cartEvent(jsonStr);
            });
        }

        /**
         * 추천수량(CART)
         */
        @JavascriptInterface
        public void cartQtyEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "cartQty ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.cartQtyEvent(jsonStr);
            });
        }

        /**
         * 상품장바구니(product page)
         */
        @JavascriptInterface
        public void addCartEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "addtocart ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.addCartEvent(jsonStr);
            });
        }


        /**
         * 추천상품(상품상세)
         */
        @JavascriptInterface
        public void productDetailEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "productDetail ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.productDetailEvent(jsonStr);
            });
        }

        /**
         * 추천상품(기획전상세)
         */
        @JavascriptInterface
        public void specialDetailEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "productDetail ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.specialDetailEvent(jsonStr);
            });
        }

        /**
         * 추천상품(브랜드)
         */
        @JavascriptInterface
        public void brandEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "brand  ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.brandEvent(jsonStr);
            });
        }

        /**
         * 추천상품(검색)
         */
        @JavascriptInterface
        public void searchEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "search ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.searchEvent(jsonStr);
            });
        }

        /**
         * 추천상품(카테고리)
         */
        @JavascriptInterface
        public void ctgryGodListEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "productDetail ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.ctgryGodListEvent(jsonStr);
            });
        }

        /**
         * 추천상품(마이페이지)
         */
        @JavascriptInterface
        public void profileEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "profile ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.profileEvent(jsonStr);
            });
        }

        /**
         * 추천상품(기획전 목록)
         */
        @JavascriptInterface
        public void eventDetailEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "event  ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.eventDetailEvent(jsonStr);
            });
        }

        /**
         * 추천상품(회원가입)
         */
        @JavascriptInterface
        public void joinEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "joinEvent ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.joinEvent(jsonStr);
            });
        }

        /**
         * 추천상품(멀티샵별 구매)
         */
        @JavascriptInterface
        public void multiPurchaseEvent(String jsonStr) {
            handler.post(() -> {
                Log.i(TAG, "========================================");
                Log.i(TAG, "multiPurchaseEvent ==========");
                Log.i(TAG, "jsonStr : " + jsonStr);
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                comWebViewInterface.multiPurchaseEvent(jsonStr);
            });
        }
    }

    /**
     * Returns true when WebView must not load the URL itself. Empty URLs are blocked outright.
     * Telephone, mail and SMS links are handed to ComUtil, whose result is returned. One
     * intent-scheme prefix is unwrapped and opened outside. Everything else goes to the listener,
     * or loads in place when there is none.
     */
    public boolean handleShouldOverrideUrlLoading(WebView view, final String url) {
        Log.i(TAG, "334번째줄 shouldOverrideUrlLoading() url : " + url);
        if (TextUtils.isEmpty(url)) {
            return true;
        } else if (url.startsWith("tel:")) {
            return ComUtil.callPhone(getContext(), url);
        } else if (url.startsWith("mailto:")) {
            return ComUtil.callEmail(getContext(), url);
        } else if (url.startsWith("sms:")) {
            return ComUtil.callSms(getContext(), url);
        } else if (url.startsWith("intent:") && url.startsWith("intent:kakaolink:")) {
            int intentInfoIdx = url.indexOf("#Intent;");
            if (intentInfoIdx < 0) {
                // Without a "#Intent;" marker the URL is returned with false, so WebView tries to
                // load it itself.
                return false;
            }
            // Strip the "intent:" scheme prefix and the "#Intent;..." suffix
            String encodedUri = url.substring(7, intentInfoIdx);
            Log.i(TAG, "url : " + encodedUri);
            if (TextUtils.isEmpty(encodedUri)) {
                return false;
            }
            // When no activity accepts the unwrapped URI, the store page named in APP_STORE_LINK
            // opens instead. Either way, true keeps WebView from loading the intent URL.
            if (!ComUtil.callBrowser(getContext(), encodedUri)) {
                final String APP_STORE_LINK = "market://details?id=com.kakao.talk";
                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
                appStoreIntent.setData(Uri.parse(APP_STORE_LINK));
                getContext().startActivity(appStoreIntent);
            }
            return true;
        }

        // With no listener, false lets WebView load ordinary links in place.
        if (comWebViewInterface == null) {
            return false;
        }
        return comWebViewInterface.shouldOverrideUrlLoading(view, url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // The clients and the bridge are installed before any URL can be loaded, so the first page
        // already has the error tracking and the androidJavaScript object.
        setWebViewClient(new ComWebViewClient());
        setWebChromeClient(new ComWebChromeClient());
        setBackgroundColor(Color.WHITE);
        setVerticalScrollBarEnabled(true);
        setScrollbarFadingEnabled(true);
        setNetworkAvailable(true);
        // Pages reach the bridge as window.androidJavaScript, for example
        // androidJavaScript.login(no).
        addJavascriptInterface(new AndroidJavaScript(), "androidJavaScript");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);

        Boolean isNotMoreThenOs9 = false;
        // Build.VERSION_CODES.P is API 28. A device on API 28 or lower gets the extra user-agent
        // flag, and API 29 or higher does not.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            isNotMoreThenOs9 = true;
        }

        String userAgent = getSettings().getUserAgentString();
        //확장 userAgent path 추가
        userAgent += " APPMN:" + Build.MODEL + ",APPVER:" + BuildConfig.VERSION_NAME + ",HFM_ANDROID_APP";

        if (isNotMoreThenOs9) {
            userAgent = userAgent + ",isNotMoreThenOs9";
        }
        Log.i(TAG, "userAgent : " + userAgent);
        getSettings().setUserAgentString(userAgent);

        /**
         * 브라우저 호환
         */
        getSettings().setJavaScriptEnabled(true);
        // Both settings are needed for window.open to reach onCreateWindow. Without
        // multiple-window support, WebView loads the target in this view instead.
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // LOAD_NO_CACHE fetches every resource from the network, so pages always reflect the
        // server's current state.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        // A fixed 100 percent text zoom makes the system font size setting leave page text
        // unchanged.
        getSettings().setTextZoom(100);
        getSettings().setSaveFormData(true);
        getSettings().setUseWideViewPort(true);//와이드뷰
        getSettings().setLoadWithOverviewMode(true);
        if (getSettings().getLoadWithOverviewMode()) {

        }
        getSettings().setDomStorageEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDatabaseEnabled(false);
        // Local file access is off for the page and for file URLs, so pages can only load network
        // content through this view.
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Hardware layer rendering draws the page through the GPU rather than in software.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }



    /**
     * Attach the listener before loading pages. Bridge calls arriving earlier reach methods that
     * use comWebViewInterface without a null check.
     */
    public void setWebViewInterface(ComWebViewInterface comWebViewInterface) {
        this.comWebViewInterface = comWebViewInterface;
    }
}
