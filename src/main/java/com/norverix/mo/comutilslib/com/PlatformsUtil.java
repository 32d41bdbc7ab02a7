/*
 * Gathers static queries about the device and this app's install: SDK level checks, the installer
 * package, a device identifier, install and update times, and a screen-size tablet test.
 * isInstallOneStore builds on getInstallerPackageName by matching its result against
 * ONE_STORE_PACKAGE_ARRAY. Failures in the package queries are logged and turned into default
 * results rather than thrown. Nothing is stored between calls.
 */
package com.norverix.mo.comutilslib.com;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;

import com.norverix.mo.comutilslib.log.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class PlatformsUtil {
    /**
     * Installer package names that are compared exactly against the value from
     * getInstallerPackageName; only membership is tested, so their order does not matter.
     */
    public static final String[] ONE_STORE_PACKAGE_ARRAY = { "com.skt.skaf.A000Z00040"             // SK
            , "com.kt.om.ktpackageinstaller"    // KT
            , "com.android.ktpackageinstaller"  // KT
            , "com.kt.olleh.storefront"         // KT
            , "com.kt.olleh.istore"             // KT
            , "com.lguplus.installer"           // LGUPLUS
            , "com.lguplus.appstore"            // LGUPLUS
            , "android.lgt.appstore"            // LGUPLUS
    };


    public static boolean isLolliPopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLolliPopMR1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Unlike the OrLater checks, this is true only on API level 23 itself and not on later levels.
     */
    public static boolean isMOr() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }


    /**
     * 설치처 정보(UNKNOWN_INSTALLER, com.android.vending, com.google.android.feedback)
     */
    public static String getInstallerPackageName(@NonNull Context context) {
        // Returned when the context is null or the package manager reports no installer, so
        // callers get this value instead of null or an empty string.
        String installerPackageName = "UNKNOWN_INSTALLER";

        if(context != null){
            final Context apclicationContext = context.getApplicationContext();
            installerPackageName = apclicationContext.getPackageManager().getInstallerPackageName(apclicationContext.getPackageName());
            if (TextUtils.isEmpty(installerPackageName)) installerPackageName = "UNKNOWN_INSTALLER";
        }

        return installerPackageName;
    }


    /**
     * 단말ID
     */
    public static String getDeviceUDID(Context context) {
        String deviceUuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // ANDROID_ID 가 없거나 "9774d56d682e549c" 인 경우 SERIAL 사용
        if (TextUtils.isEmpty(deviceUuid) || "9774d56d682e549c".equals(deviceUuid)) {
            deviceUuid = android.os.Build.SERIAL;
        }

        return deviceUuid;
    }

    public static String[] getPackageDateInfo(PackageManager packageManager, String packageId) {

        // Index 0 holds the first install time and index 1 the last update time; both stay null if
        // the package lookup or the formatting fails.
        String[] packageDate = new String[2];
        try {

            PackageInfo packageInfo = packageManager.getPackageInfo(packageId, 0);

            long initDate = packageInfo.firstInstallTime;
            long lastUpdateDate = packageInfo.lastUpdateTime;

            // Formats each epoch-millisecond value as a 14-digit local timestamp, running from the
            // year down to the seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            packageDate[0] = sdf.format(initDate);
            packageDate[1] = sdf.format(lastUpdateDate);

        } catch (Exception e) {
            Log.e(PlatformsUtil.class.getSimpleName(), e.getMessage(), e);
        }

        return packageDate;
    }

    /**
     * False both when the installer is not in ONE_STORE_PACKAGE_ARRAY and when the lookup throws;
     * the "UNKNOWN_INSTALLER" default does not appear in the list, so it never matches.
     */
    public static boolean isInstallOneStore(Context context) {

        boolean isInstall = false;
        try {
            String packageName = getInstallerPackageName(context);
            isInstall = Arrays.asList(ONE_STORE_PACKAGE_ARRAY).contains(packageName);

        } catch (Exception e) {
            Log.e(PlatformsUtil.class.getSimpleName(), e.getMessage(), e);
        }

        return isInstall;
    }

    /**
     * Estimates the screen diagonal in inches by dividing width and height in pixels by densityDpi
     * and combining them with Pythagoras, then counts 7 inches or more as a tablet. For example,
     * 1200 x 1920 px at 240 dpi gives 5 and 8 inches, and sqrt(25 + 64) ≈ 9.43, so the result is
     * true.
     */
    public static boolean isTablet(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);// 화면 resolution 구함
        int densityDpi = displayMetrics.densityDpi; // 화면 밀도를 구함 
        double x = Math.pow(displayMetrics.widthPixels / (double) densityDpi, 2);// 인치값을 구함
        double y = Math.pow(displayMetrics.heightPixels / (double) densityDpi, 2);// 인치값을 구함
        double screenInches = Math.sqrt(x + y);// 대각선 인치를 구함
        return screenInches >= 7.0;
    }

    private boolean isTabletVer2(Context context) {

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A device with no telephony phone type counts as a tablet; any other phone type returns
        // false.
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        } else {
            return false;
        }
    }
}
