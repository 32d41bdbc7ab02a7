/*
 * Robolectric tests for the shared utility library, each driving one group of helpers against
 * shadowed Android services: dialogs, toasts and snackbars; display and bitmap sizing; device,
 * installer and package info; network state; date shifting; and AES, root checks and the app
 * signature. The only shared field is the application context, and each test sets up the settings,
 * package info and shadow state it needs.
 */
package com.norverix.mo.comutilslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norverix.mo.comutilslib.com.DateUtil;
import com.norverix.mo.comutilslib.com.DisplayUtil;
import com.norverix.mo.comutilslib.com.NetworkUtil;
import com.norverix.mo.comutilslib.com.PlatformsUtil;
import com.norverix.mo.comutilslib.com.security.Security1;
import com.norverix.mo.comutilslib.com.security.Security2;
import com.norverix.mo.comutilslib.com.security.Security3;
import com.norverix.mo.comutilslib.com.security.Security4;
import com.norverix.mo.comutilslib.com.security.SecurityUtil;
import com.norverix.mo.comutilslib.com.security.SuperSecurity;
import com.norverix.mo.comutilslib.ui.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dialogButtonsReachTheirListenersAndToastsShow() {
        // setup() runs the activity through create, start and resume, so dialogs and the content
        // view have a window to attach to.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        UiUtil.showDialog(activity, R.string.string_confirm, R.string.string_confirm, R.string.string_cancel,
                (dialog, which) -> clicks.add("ok"), (dialog, which) -> clicks.add("cancel"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.string_confirm), shadowOf(dialog).getMessage());
        // Only the negative button is clicked, so the list must end up holding just the cancel
        // entry.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UiUtil.showDialog(activity, "title", "message");
        // This dialog's positive button must not reach the first dialog's listeners, which the
        // final list check proves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissal is posted to the main looper, so the looper is drained before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(List.of("cancel"), clicks);

        UiUtil.showToast(activity, "shown");
        // With these arguments the test expects no new toast, so the latest one still reads shown.
        UiUtil.showToast(activity, "forced", 0, true);
        assertEquals("shown", ShadowToast.getTextOfLatestToast());

        View content = activity.findViewById(android.R.id.content);
        UiUtil.showSnackBarAsOne(content, "first");
        UiUtil.showSnackBarAsOne(content, "second");
        // mSnackBar is a static field in UiUtil, so after the two calls there must be one snackbar
        // showing the second text.
        TextView snackText = UiUtil.mSnackBar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("second", snackText.getText().toString());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, snackText.getTextAlignment());
        // A call from the next screen shows the snackbar on that screen.
        View nextContent = Robolectric.buildActivity(AppCompatActivity.class).setup().get().findViewById(android.R.id.content);
        UiUtil.showSnackBarAsOne(nextContent, "third");
        shadowOf(Looper.getMainLooper()).idle();
        // The shared snackbar's view now sits under the new screen's content view.
        assertSame(nextContent, UiUtil.mSnackBar.getView().getParent());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void displaySizesTruncateAndImagesResizeToTheLongSide() {
        // xxhdpi fixes the density at 3.0, and results truncate rather than round: 10 dp is 30 px.
        assertEquals(30, DisplayUtil.dpToPx(10));
        // 11 / 3 is 3.67, which truncates to 3.
        assertEquals(3, DisplayUtil.pxToDp(11));
        // 333.4 × 3 is 1000.2 in float, which truncates to 1000.
        assertEquals(1000, DisplayUtil.dpToPx(333.4f));

        // The long side, width 4000, becomes 1000, a factor of 0.25, so the height is 3000 × 0.25
        // = 750.
        Bitmap landscape = DisplayUtil.getResizedBitmap(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 1000);
        assertEquals(1000, landscape.getWidth());
        assertEquals(750, landscape.getHeight());
        // Here the height is the long side: 600 → 500 scales by 5/6, so the width goes 300 → 250.
        Bitmap portrait = DisplayUtil.getResizedBitmap(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 500);
        assertEquals(250, portrait.getWidth());
        assertEquals(500, portrait.getHeight());

        // A bare path, not a content or file Uri, gives no ExifInterface, and the angle falls back
        // to -1.
        assertNull(DisplayUtil.getExifInterface(app, Uri.parse("/sdcard/a.jpg")));
        assertEquals(-1.0f, DisplayUtil.getExifAngle(app, Uri.parse("/sdcard/a.jpg")), 0);
    }

    @Test
    public void deviceIdInstallerTabletAndPackageDates() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", PlatformsUtil.getDeviceUDID(app));
        // For this particular ANDROID_ID value the helper returns Build.SERIAL instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(android.os.Build.SERIAL, PlatformsUtil.getDeviceUDID(app));

        // Only the installer package set last gives true; having no installer or another store's
        // installer gives false.
        assertFalse(PlatformsUtil.isInstallOneStore(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertFalse(PlatformsUtil.isInstallOneStore(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.lguplus.appstore");
        assertTrue(PlatformsUtil.isInstallOneStore(app));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // At 160 dpi a pixel equals a dp, so 672 by 896 counts as a tablet and a height of 895
        // does not.
        display.setDensityDpi(160);
        display.setWidth(672);
        display.setHeight(896);
        assertTrue(PlatformsUtil.isTablet(activity));
        display.setHeight(895);
        assertFalse(PlatformsUtil.isTablet(activity));

        // Local midnight of a fixed day, so element 0 is that day in yyyyMMddHHmmss form with an
        // all-zero time part.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                LocalDate.of(2026, 1, 2).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("20260102000000", PlatformsUtil.getPackageDateInfo(app.getPackageManager(), app.getPackageName())[0]);
        // An unknown package gives a two-element array of nulls instead of throwing.
        assertArrayEquals(new String[2], PlatformsUtil.getPackageDateInfo(app.getPackageManager(), "no.such.app"));
    }

    @Test
    public void networkStateFollowsTheActiveNetworksTransport() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // The same object stays registered, so changes made to it below alter what the manager
        // reports.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        assertEquals(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkUtil.hasNetWork(app));
        assertTrue(NetworkUtil.isCellular(app));
        assertFalse(NetworkUtil.isWifi(app));

        // With wifi added beside cellular, wifi is the transport reported.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(NetworkCapabilities.TRANSPORT_WIFI, NetworkUtil.hasNetWork(app));
        assertTrue(NetworkUtil.isNetwork(app));

        NetworkCapabilities ethernet = ShadowNetworkCapabilities.newInstance();
        shadowOf(ethernet).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ethernet);
        // Ethernet alone is neither of the transports the helper knows, so it gives -1 and no
        // network.
        assertEquals(-1, NetworkUtil.hasNetWork(app));
        assertFalse(NetworkUtil.isNetwork(app));

        // With no default network and null network info, isWifi must answer false rather than
        // throw.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isWifi(app));

        assertFalse(NetworkUtil.isAirPlaneModeOn(app));
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(NetworkUtil.isAirPlaneModeOn(app));
    }

    @Test
    public void datesMoveAcrossMonthEndsAndBadInputGivesNull() {
        LocalDate today = LocalDate.now();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMdd");
        // A positive count goes back that many days: today minus its day of month is the last day
        // of the previous month.
        assertEquals(today.minusDays(today.getDayOfMonth()).format(format), DateUtil.convertDate(today.getDayOfMonth(), "yyyyMMdd"));
        // A negative count goes forward, so -40 is forty days ahead.
        assertEquals(today.plusDays(40).format(format), DateUtil.convertDate(-40, "yyyyMMdd"));
        assertEquals("2026.12.31", DateUtil.convertDate("20261231", "yyyyMMdd", "yyyy.MM.dd"));
        // Text that does not fit the input pattern gives null, not an exception.
        assertNull(DateUtil.convertDate("end of year", "yyyyMMdd", "yyyy.MM.dd"));
    }

    @Test
    public void securityChecksAesAndSignature() throws Exception {
        // Mixing Korean with ASCII checks that non-ASCII text survives the round trip.
        assertEquals("비밀 secret", SecurityUtil.AES_Decode(SecurityUtil.AES_Encode("비밀 secret")));
        // null is expected to encode the same way an empty string does.
        assertEquals(SecurityUtil.AES_Encode(""), SecurityUtil.AES_Encode(null));

        assertFalse(SecurityUtil.isRootingCheckByFileList());
        // Root files that any app can put in shared storage are no sign of root: only the system paths count.
        List<File> planted = new ArrayList<>();
        for (String path : new String[]{SecurityUtil.ROOTING_PATH_1, SecurityUtil.ROOTING_PATH_2, "/system/app/Superuser.apk", SecurityUtil.ROOTING_PATH_4}) {
            File file = new File(Environment.getExternalStorageDirectory() + path);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
            planted.add(file);
        }
        try {
            assertFalse(SecurityUtil.isRootingCheckByFileList());
            for (SuperSecurity check : new SuperSecurity[]{new Security1(), new Security2(), new Security3(), new Security4()}) {
                // These checks return nothing here; the test only needs each one to finish without
                // throwing while the files exist.
                check.checkJailBroken();
            }
        } finally {
            // Deleting the files in finally keeps a failed assertion from leaving them behind.
            planted.forEach(File::delete);
        }

        // The activity is built but not set up; with no signatures in its package info, the result
        // is empty.
        assertEquals("", SecurityUtil.checkAppSignature(Robolectric.buildActivity(AppCompatActivity.class).get()));
        Signature signature = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        // SHA-1 of the signature bytes, encoded in Base64 with default flags, which add a trailing
        // line break.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(signature.toByteArray()), Base64.DEFAULT);
        assertEquals(expected, SecurityUtil.checkAppSignature(Robolectric.buildActivity(AppCompatActivity.class).get()));
    }
}
