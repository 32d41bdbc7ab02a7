/*
 * Opens the dialer, mail, SMS and browser apps for a URI string, and shows the shared
 * network/server error dialog. Each call method wraps the string in a view, dial or send-to intent
 * and passes it to startActivity. That method adds the new-task flag for a non-Activity context
 * and turns a missing handler into false instead of an exception.
 */
package com.norverix.mo.comutilslib.com;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norverix.mo.comutilslib.R;
import com.norverix.mo.comutilslib.log.Log;
import com.norverix.mo.comutilslib.ui.UiUtil;

/**
 * ComUtil - 전화, 메일, 문자, 브라우저 호출 및 공통 알림
 * Each call returns whether an app took the URL.
 */
public class ComUtil {
    public static final String TAG = ComUtil.class.getSimpleName();

    public static boolean callBrowser(Context context, String url) {
        return startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean callPhone(Context context, String url) {
        return startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    public static boolean callEmail(Context context, String url) {
        return startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    public static boolean callSms(Context context, String url) {
        return startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    private static boolean startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + intent.getData());
            return false;
        }
    }

    /**
     * 네트워크 또는 서버 연결 오류 알림
     */
    public static void showNetworkServerCnncErrorAlert(Activity activity) {
        // A null or finishing activity cannot host a dialog, so the alert is skipped silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UiUtil.showDialog(activity, R.string.network_server_error);
    }
}
