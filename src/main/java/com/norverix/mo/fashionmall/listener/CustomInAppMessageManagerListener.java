package com.norverix.mo.fashionmall.listener;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.norverix.mo.fashionmall.ComWebViewActivity;

import java.util.Map;

/**
 * Custom IInAppMessageManagerListener implementation.
 *
 * <p>Clicks on an InApp Message or one of its buttons are handled by the host application:
 * the message URI is loaded in the ComWebViewActivity and the message is closed.
 */
public class CustomInAppMessageManagerListener implements IInAppMessageManagerListener {

    //region Member Variables

    private static final String TAG = "CustomInAppMessageManagerListener";

    /**
     * URLs are only loaded when this is a ComWebViewActivity; with any other activity a click
     * still closes the message.
     */
    public final Activity mActivity;

    //endregion

    public CustomInAppMessageManagerListener(Activity activity) {
        mActivity = activity;
    }

    /**
     * Occurs prior to the In-App Message being displayed.
     *
     * <p>This implementation always lets the Braze SDK display the In-App Message
     * when it is triggered.
     *
     * @param inAppMessage The IInAppMessage that is about to be displayed by the Braze SDK.
     * @return InAppMessageOperation.DISPLAY_NOW
     */
    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(final IInAppMessage inAppMessage) {
        // No queueing or discarding: every triggered message is shown at once.
        return InAppMessageOperation.DISPLAY_NOW;
    }

    /**
     * Occurs after an In App Message dismisses itself.
     */
    @Override
    public void afterInAppMessageViewClosed(final IInAppMessage inAppMessage) {
    }

    /**
     * Occurs after an In App Message has been displayed and is visible on screen.
     */
    @Override
    public void afterInAppMessageViewOpened(final View inAppMessageView,
                                            final IInAppMessage inAppMessage) {
    }

    /**
     * Occurs prior to the In-App Message View closing.
     */
    @Override
    public void beforeInAppMessageViewClosed(final View inAppMessageView,
                                             final IInAppMessage inAppMessage) {
    }

    /**
     * Occurs prior to the In-App Message View opening.
     */
    @Override
    public void beforeInAppMessageViewOpened(final View inAppMessageView,
                                             final IInAppMessage inAppMessage) {
    }

    /**
     * Occurs when an InApp Message has been received.
     *
     * @return false so that InApp message processing continues.
     */
    @Override
    public boolean onInAppMessageReceived(final IInAppMessage inAppMessage) {
        return false;
    }

    /**
     * Occurs when the InApp message is dismissed and returns to the closed state.
     */
    @Override
    public void onInAppMessageDismissed(final IInAppMessage inAppMessage) {
        // In-app 메시지 닫았을 때 추가 로직
        if (inAppMessage.getExtras() != null && !inAppMessage.getExtras().isEmpty()) {
            final Map<String, String> extras = inAppMessage.getExtras();
            String extrasDebugString = "Dismissed in-app message with extras payload containing [";
            for (String key : extras.keySet()) {
                extrasDebugString += " '" + key + " = " + extras.get(key) + "'";
            }
        }
    }

    /**
     * Returning true tells Braze the click was handled here. The URI is opened in the web view
     * instead of by the SDK's default action.
     */
    @Override
    public boolean onInAppMessageClicked(final IInAppMessage inAppMessage, final InAppMessageCloser inAppMessageCloser) {
        try {
            if (mActivity != null && mActivity instanceof ComWebViewActivity) {
                Uri uri = inAppMessage.getUri();
                String url = null;
                if (uri != null && !uri.equals("")) {
                    url = uri.toString();
                }
                if (url != null && url.startsWith("hfashionmallgnf://applink?")) {
                    url = url.replace("hfashionmallgnf://applink?", "");
                }
                // A URI that is exactly the prefix leaves an empty string, which is not loaded.
                if (url != null && !url.equals("")) {
                    ((ComWebViewActivity) mActivity).loadUrl(url);
                }
            }
        } catch (Exception e) {
            // Failures are only logged so that the close call below always runs.
            Log.e(TAG, "onInAppMessageClicked:" + e.toString());
        }
        // Outside the try, so the message is closed after every click, whether or not a URL was
        // loaded.
        inAppMessageCloser.close(true);

        return true;
    }

    /**
     * Same flow as a message click, but it uses the button's own URI. It logs under the same tag
     * text as a message click.
     */
    @Override
    public boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button, InAppMessageCloser inAppMessageCloser) {
        try {
            if (mActivity != null && mActivity instanceof ComWebViewActivity) {
                Uri uri = button.getUri();
                String url = null;
                if (uri != null && !uri.equals("")) {
                    url = uri.toString();
                }
                if (url != null && url.startsWith("hfashionmallgnf://applink?")) {
                    url = url.replace("hfashionmallgnf://applink?", "");
                }
                if (url != null && !url.equals("")) {
                    ((ComWebViewActivity) mActivity).loadUrl(url);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onInAppMessageClicked:" + e.toString());
        }
        inAppMessageCloser.close(true);

        return true;
    }
}
