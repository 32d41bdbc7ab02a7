/*
 * Braze (Appboy) stand-in: closes the in-app message on display through its manager.
 */
package com.appboy.ui.inappmessage;

public class InAppMessageCloser {
    private final AppboyInAppMessageManager mManager;

    InAppMessageCloser(AppboyInAppMessageManager manager) {
        mManager = manager;
    }

    public void close(boolean animate) {
        mManager.hideCurrentlyDisplayingInAppMessage(animate);
    }
}
