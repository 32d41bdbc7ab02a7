package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
    public void loadsTheWebHome() {
        MainActivity activity = TestSupport.launchMain();
        assertEquals(BuildConfig.WEB_HOME_URL, shadowOf(activity.getWebView()).getLastLoadedUrl());
    }
}
