/*
 * Robolectric tests of more main-screen hooks: the app bridge's recordEvent feeding AppsFlyer,
 * login and logout of the member number, a voice search result turned into a search URL, and a
 * gallery picture rotated by its EXIF angle. Each test starts from TestSupport.setUp and a
 * launched MainActivity, and log lines captured by ShadowLog serve as proof that an event went
 * out.
 */
package com.norverix.mo.fashionmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.norverix.mo.comutilslib.com.DisplayUtil;
import com.norverix.mo.fashionmall.application.HfmallApplication;
import com.norverix.mo.fashionmall.com.ComWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class JoinsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        activity = TestSupport.launchMain();
    }

    private ComWebView.AndroidJavaScript bridge() {
        return (ComWebView.AndroidJavaScript) shadowOf(activity.getWebView()).getJavascriptInterface("androidJavaScript");
    }

    private static boolean logged(String... texts) {
        // True when a single log message contains every given text; entries without a message are
        // skipped.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && Arrays.stream(texts).allMatch(item.msg::contains));
    }

    @Test
    public void recordEventReachesAppsFlyer() throws Exception {
        // AppsFlyer's own debug log shows each in-app event it prepares, with its values.
        AppsFlyerLib.getInstance().setDebugLog(true);
        // The second bridge, which the page reaches as window.app.
        ComWebViewActivity.MainJsInterface app = (ComWebViewActivity.MainJsInterface) shadowOf(activity.getWebView()).getJavascriptInterface("app");
        // another site's page is not heard
        activity.loadUrl("https://brand.example/story");
        app.recordEvent("strangerEvent", "{\"godNo\":\"GM0002\"}");
        // Idling here handles the stranger event while the other site's page is still loaded,
        // before the home page replaces it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.loadUrl(BuildConfig.WEB_HOME_URL);
        // Malformed JSON must be dropped and not sent.
        app.recordEvent("badEvent", "{not json");
        app.recordEvent("wishEvent", "{\"godNo\":\"GM0001\",\"price\":1200}");

        // AppsFlyer logs on its own schedule, so the looper is stepped until the wish event
        // appears with each of its values.
        TestSupport.idleUntil(() -> logged("\"eventName\":\"wishEvent\"", "godNo", "GM0001", "price", "1200"));
        assertFalse(logged("badEvent"));
        assertFalse(logged("strangerEvent"));
    }

    @Test
    public void logoutClearsTheMemberNumber() {
        bridge().login("M100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M100", HfmallApplication.MWEB_DATA_MBR_NO);

        bridge().logout();
        shadowOf(Looper.getMainLooper()).idle();
        // logout sets the static member number back to null.
        assertNull(HfmallApplication.MWEB_DATA_MBR_NO);
    }

    @Test
    public void voiceSearchWordIsEncoded() {
        // Each pair is a spoken word and its expected encoding: a space becomes %20, not +, an
        // ampersand becomes %26, and Korean text is percent-encoded as UTF-8 bytes.
        String[][] cases = {{"black & white", "black%20%26%20white"}, {"청바지", "%EC%B2%AD%EB%B0%94%EC%A7%80"}};
        for (String[] words : cases) {
            // record opens SearchActivity for a result in each round.
            bridge().record();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());

            // The word comes back under the RecordResult extra with RESULT_OK, just as the search
            // screen would return it.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("RecordResult", words[0]));
            assertEquals("https://m.storefront.example/search/view?searchWord=" + words[1] + "&fromApp=record",
                    shadowOf(activity.getWebView()).getLastLoadedUrl());
        }
    }

    @Test
    public void galleryImageRotatesOnlyByItsExifAngle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File upright = File.createTempFile("upright", ".jpg");
        // ImageIO writes two plain 40 by 20 JPEGs; only the second one gets an EXIF orientation of
        // 90 degrees.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", upright);
        File turned = File.createTempFile("turned", ".jpg");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", turned);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // A gallery pick hands over a content:// Uri.
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The shadow resolver serves the file's bytes for the content Uri, so the helper reads
        // EXIF from that stream.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new FileInputStream(upright));
        // The bitmap passed in is blank, so the angle comes only from the image behind the Uri;
        // with no orientation tag, the size is kept.
        Bitmap bitmap = DisplayUtil.getRotateBitmap(context, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), picked);
        assertEquals("40x20", bitmap.getWidth() + "x" + bitmap.getHeight());

        Uri pickedTurned = Uri.parse("content://media/external/images/media/2");
        shadowOf(context.getContentResolver()).registerInputStream(pickedTurned, new FileInputStream(turned));
        // Both the content Uri and the file Uri of the turned image give 20x40, because a quarter
        // turn swaps width and height.
        for (Uri uri : new Uri[] {pickedTurned, Uri.fromFile(turned)}) {
            bitmap = DisplayUtil.getRotateBitmap(context, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), uri);
            assertEquals("20x40", bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
