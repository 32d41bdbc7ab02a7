/*
 * Checks that clicking a displayed Braze in-app message makes the main WebView load the web
 * address carried after "applink?" in the message's URI, and that the message is then no longer
 * displayed.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.appboy.models.InAppMessageModal;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void inAppMessageClickLoadsItsUrlAndClosesIt() {
        MainActivity activity = TestSupport.launchMain();
        AppboyInAppMessageManager manager = AppboyInAppMessageManager.getInstance();
        // The app-scheme link carries the target page as its query. The test expects exactly that
        // page address, without the app scheme, to reach the WebView.
        manager.addInAppMessage(new InAppMessageModal(Uri.parse("hfashionmallgnf://applink?https://m.shop.example/event/7")));
        manager.clickDisplayedInAppMessage();
        assertEquals("https://m.shop.example/event/7", shadowOf(activity.getWebView()).getLastLoadedUrl());
        assertNull(manager.getDisplayedInAppMessage());
    }
}
