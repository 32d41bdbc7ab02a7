/*
 * Braze (Appboy) stand-in: the in-app message manager. It shows no view; a message added here is
 * "displayed" when the host's listener says DISPLAY_NOW, and a click on it (or on one of its
 * buttons) goes to the listener the way the SDK hands a user's tap on.
 */
package com.appboy.ui.inappmessage;

import android.util.Log;

import com.appboy.Appboy;
import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;

public class AppboyInAppMessageManager {
    private static final AppboyInAppMessageManager sInstance = new AppboyInAppMessageManager();

    private IInAppMessageManagerListener mListener;
    private IInAppMessage mDisplayed;

    public static AppboyInAppMessageManager getInstance() {
        return sInstance;
    }

    public void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        mListener = listener;
    }

    public void addInAppMessage(IInAppMessage inAppMessage) {
        Log.i(Appboy.TAG, "addInAppMessage " + inAppMessage.getUri());
        if (mListener == null || mDisplayed != null || mListener.onInAppMessageReceived(inAppMessage)) {
            return;
        }
        if (mListener.beforeInAppMessageDisplayed(inAppMessage) == InAppMessageOperation.DISPLAY_NOW) {
            mDisplayed = inAppMessage;
            mListener.beforeInAppMessageViewOpened(null, inAppMessage);
            mListener.afterInAppMessageViewOpened(null, inAppMessage);
        }
    }

    public IInAppMessage getDisplayedInAppMessage() {
        return mDisplayed;
    }

    public boolean clickDisplayedInAppMessage() {
        return mDisplayed != null && mListener.onInAppMessageClicked(mDisplayed, new InAppMessageCloser(this));
    }

    public boolean clickDisplayedInAppMessageButton(MessageButton button) {
        return mDisplayed != null && mListener.onInAppMessageButtonClicked(mDisplayed, button, new InAppMessageCloser(this));
    }

    public void hideCurrentlyDisplayingInAppMessage(boolean animate) {
        IInAppMessage closed = mDisplayed;
        if (closed == null) {
            return;
        }
        mDisplayed = null;
        mListener.beforeInAppMessageViewClosed(null, closed);
        mListener.afterInAppMessageViewClosed(closed);
        mListener.onInAppMessageDismissed(closed);
    }
}
