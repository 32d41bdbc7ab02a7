/*
 * Robolectric tests for LinkInAppActivity. Each test builds the activity from an intent whose
 * "bundle" extra carries the page address as "linkUrl". It runs the activity through setup and
 * drains the main looper, then checks the address the WebView loaded. It also checks that both the
 * exit button and the page's close call finish the activity.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.norverix.mo.fashionmall.com.ComWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinkInAppActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * The URL must be nested this way: "linkUrl" inside a Bundle stored under the "bundle" extra.
     * Idling the main looper after setup lets posted work, such as the first page load, run before
     * anything is asserted.
     */
    private ActivityController<LinkInAppActivity> launch(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("linkUrl", url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkInAppActivity.class).putExtra("bundle", bundle);
        ActivityController<LinkInAppActivity> controller = Robolectric.buildActivity(LinkInAppActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void showsTheLinkAndClosesOnExit() {
        LinkInAppActivity activity = launch("https://m.storefront.example/event/1").get();
        assertEquals("https://m.storefront.example/event/1", shadowOf(activity.getWebView()).getLastLoadedUrl());

        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesOnThePagesCloseCommand() {
        LinkInAppActivity activity = launch("https://m.storefront.example/event/1").get();
        ((ComWebView.AndroidJavaScript) shadowOf(activity.getWebView()).getJavascriptInterface("androidJavaScript")).closelinkinapp();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
