/*
 * Routes key presses from a popup dialog to the WebView that opened it, by delegating to a static
 * handler on the chrome client. The result is always true, so the dialog's own key handling never
 * runs.
 */
package com.norverix.mo.fashionmall.com;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

public final class PopupDialogKeyListener implements DialogInterface.OnKeyListener {
    private final WebView webView;

    public PopupDialogKeyListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        ComWebView.ComWebChromeClient.onPopupDialogKey(webView, dialogInterface, keyCode, keyEvent);
        // Returning true marks every key as consumed, including Back, so the delegate alone
        // decides what happens.
        return true;
    }
}
