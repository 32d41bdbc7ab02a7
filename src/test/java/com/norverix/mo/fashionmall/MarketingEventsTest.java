/*
 * Verifies that the marketing calls the page makes through the WebView's JavaScript bridge reach
 * Braze, AppsFlyer and Facebook with values taken from their JSON payloads. setUp turns on
 * Facebook app-event and AppsFlyer debug logging, launches the main screen and takes the
 * "androidJavaScript" bridge object. It then clears ShadowLog so only the test's own calls are
 * captured; tearDown turns both debug flags off again. Assertions read log messages filtered by
 * tag prefix and wait for them to appear rather than checking once.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.norverix.mo.fashionmall.com.ComWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/**
 * Braze is seen through its stand-in's log, AppsFlyer and Facebook through their SDKs' own debug
 * logs.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingEventsTest {
    /**
     * One order with a single item priced 1200 with quantity 3. Several expected lines derive from
     * it: the total 3600 (1200 x 3) appears in the Braze purchase event, Facebook's _valueToSum
     * and AppsFlyer's af_revenue. Braze's logPurchase line keeps the unit price, as "1200 x3".
     */
    private static final String ORDER = "{\"item\":[{\"productId\":\"P1\",\"productNm\":\"Coat\",\"brandNm\":\"B\",\"categoryNo\":\"C1\",\"price\":\"1200\",\"quantity\":\"3\",\"color\":\"red\",\"size\":\"M\"}],\"order_id\":\"O1\",\"pay_card\":\"VISA\"}";
    private ComWebView.AndroidJavaScript js;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppsFlyerLib.getInstance().setDebugLog(true);
        MainActivity main = TestSupport.launchMain();
        js = (ComWebView.AndroidJavaScript) shadowOf(main.getWebView()).getJavascriptInterface("androidJavaScript");
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        FacebookSdk.setIsDebugEnabled(false);
        AppsFlyerLib.getInstance().setDebugLog(false);
    }

    /** All lines logged by tags starting with the prefix, one per line. */
    private static String logs(String tagPrefix) {
        // Joins the matching messages with newlines so a single substring check can search the
        // whole log. The result is empty when no tag matches.
        return ShadowLog.getLogs().stream().filter(item -> item.tag.startsWith(tagPrefix)).map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    /**
     * The condition holds only once every given line occurs somewhere in the joined log for that
     * prefix. Order and extra lines do not matter.
     */
    private static void awaitLogs(String tagPrefix, String... lines) throws InterruptedException {
        TestSupport.idleUntil(() -> {
            String logged = logs(tagPrefix);
            for (String line : lines) {
                if (!logged.contains(line)) return false;
            }
            return true;
        });
    }

    @Test
    public void eventsReachBrazeAppsFlyerAndFacebookWithTheModelsValues() throws Exception {
        // The same ORDER feeds the cart, add-to-cart and purchase calls, so their Braze lines
        // share brand B, category C1, product P1 and color red.
        js.cartEvent(ORDER);
        js.addCartEvent(ORDER);
        js.multiPurchaseEvent(ORDER);
        js.cartQtyEvent("3");
        js.productDetailEvent("{\"productId\":\"P1\",\"productNm\":\"Coat\",\"brandNm\":\"B\",\"categoryNo\":\"C1\",\"categoryNm\":\"Outer\",\"price\":\"1200\",\"salecost\":\"1000\",\"color\":\"red\"}");
        js.specialDetailEvent("{\"promtSn\":\"S1\",\"categoryNo\":\"C1\",\"couponNo\":\"K1\",\"couponNm\":\"Ten\",\"item\":[\"P1\"]}");
        js.brandEvent("{\"brand\":\"B\",\"brandCateNo\":\"BC1\"}");
        js.searchEvent("{\"keyword\":\"coat\"}");
        js.ctgryGodListEvent("{\"categoryNo\":\"C1\",\"categoryNm\":\"Outer\",\"item\":[\"P1\"]}");
        js.profileEvent("{\"birthday\":\"19900315\",\"gender\":\"FEMALE\",\"age\":34,\"membergrade\":\"GOLD\"}");
        js.eventDetailEvent("{\"eventNo\":\"E1\",\"couponNo\":\"K1\"}");
        js.joinEvent("{\"loginId\":\"user1\",\"channel\":1}");

        // In custom events prices appear as 1200.0, so they are logged as doubles, while salecost
        // stays the string 1000. The birthday 19900315 is expected as 1990-MARCH-15, split into
        // year, month and day.
        awaitLogs("Appboy",
                "logCustomEvent hfashion_cart {brand=B, cateNo=C1, prdNo=P1, price=1200.0, color=red, size=M}",
                "logCustomEvent hfashion_addtocart {brand=B, cateNo=C1, prdNo=P1, price=1200.0, color=red, size=M}",
                "logCustomEvent hfashion_purchase {purchaseName=Coat, purchsePrdNo=P1, purchasePrice=3600.0, purchaseCategory=C1, purchaseBrand=B, couponNo=null, couponName=null}",
                "logPurchase B USD 1200 x3 {product_No=P1, cateNo=C1}",
                "addToCustomAttributeArray pay_card+=VISA",
                "setCustomUserAttribute cart_qty=3",
                "logCustomEvent hfashion_prdNo {brand=B, cateNo=C1, prdNo=P1, color=red, unitcost=1200.0, salecost=1000}",
                "logCustomEvent hfashion_special {specialNo=S1, cateNo=C1, couponNo=K1, couponName=Ten}",
                "logCustomEvent hfashion_brand {brand=B, brandCateNo=BC1}",
                "logCustomEvent hfashion_keyword {search_keyword=coat}",
                "addToCustomAttributeArray search_keyword+=coat",
                "logCustomEvent hfashion_category {cateNo=C1, cateName=Outer}",
                "setDateOfBirth 1990-MARCH-15",
                "setGender FEMALE",
                "setCustomUserAttribute age=34",
                "setCustomUserAttribute membergrade=GOLD",
                "logCustomEvent hfashion_eventNo {evnetNo=E1, couponNo=K1}");
        // Facebook lines are matched as fragments of the logged event JSON, so only event names
        // and value sums are checked, not whole payloads.
        awaitLogs("FacebookSDK.AppEvents",
                "\"_eventName\":\"fb_mobile_add_to_cart\"",
                "\"_eventName\":\"fb_mobile_purchase\"",
                "\"_valueToSum\":3600",
                "\"_eventName\":\"fb_mobile_content_view\"",
                "\"_valueToSum\":1200",
                "\"_eventName\":\"fb_mobile_complete_registration\"");
        // AppsFlyer logs its event JSON embedded in another string, so quotes appear escaped: the
        // Java literal \\\" matches a backslash followed by a quote.
        awaitLogs("AppsFlyer",
                "sendTrackingWithEvent: af_add_to_cart",
                "sendTrackingWithEvent: af_content_view",
                "sendTrackingWithEvent: af_list_view",
                "sendTrackingWithEvent: af_login",
                "sendTrackingWithEvent: af_complete_registration",
                "\\\"af_revenue\\\":3600",
                "\\\"af_order_id\\\":\\\"O1\\\"");
    }

    @Test
    public void emptyOrUndefinedPayloadsAreIgnoredAndABadBirthdaySkipsOnlyTheBirthDate() throws Exception {
        // "undefined" and the empty string are both cart-quantity values that must produce no
        // Braze call at all.
        js.cartQtyEvent("undefined");
        js.cartQtyEvent("");
        js.profileEvent("{\"birthday\":\"1990\",\"gender\":\"MALE\",\"membergrade\":\"GOLD\"}");

        // Waiting for the last expected line and then comparing the entire Braze log proves
        // nothing else was logged. That rules out a cart_qty attribute, a date of birth for the
        // four-digit birthday "1990", and an age, which the payload lacks.
        awaitLogs("Appboy", "setCustomUserAttribute membergrade=GOLD");
        assertEquals("setGender MALE\nsetCustomUserAttribute membergrade=GOLD", logs("Appboy"));
    }
}
