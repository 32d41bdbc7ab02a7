/*
 * Shows toasts, snackbars and alert dialogs. The "AsOne" methods keep one shared Toast and one
 * shared Snackbar in static fields and, once created, mostly just replace their text, so a new
 * message replaces the previous one instead of queuing behind it; the cancel methods dismiss those
 * shared instances. Every showDialog overload resolves any string resource ids and delegates to
 * the seven-argument version. Android widgets must be touched on the main thread, so the
 * unsynchronized static state here is only read and written from that thread.
 */
package com.norverix.mo.comutilslib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * UiUtil - 알림 및 Dialog 공통기능
 */
public class UiUtil {

    /**
     * Created once from the application context and never reset, so it lives across activities and
     * keeps the settings of whichever method created it.
     */
    public static Toast mToast;

    /**
     * Keeps the view it was made on; it is rebuilt only when the caller's context differs.
     */
    public static Snackbar mSnackBar;

    public static void showSnackBar(View v, String msg) {
        Snackbar.make(v, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Reuses the shared snackbar when the context matches and creates a new one otherwise; null or
     * empty messages are ignored.
     */
    public static void showSnackBarAsOne(View v, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // If the context matches but v is a different view, the text changes on the snackbar
        // attached to the earlier view.
        if (mSnackBar == null || mSnackBar.getContext() != v.getContext()) {
            try {

                mSnackBar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);

                View snackView = mSnackBar.getView();

                // snackbar_text is the Material library's id for the message view; the null check
                // guards against layouts that lack it.
                TextView textView = snackView.findViewById(R.id.snackbar_text);
                if (textView != null) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }


            } catch (Exception e) {
                // If make throws, mSnackBar keeps its previous value, so the guard below skips
                // show only when none existed.
                e.printStackTrace();
            }
        } else {
            mSnackBar.setText(msg);
        }

        if (mSnackBar != null) {
            mSnackBar.show();
        }
    }

    /**
     * Gravity is applied only when a new snackbar is created; a reused one keeps its earlier
     * position.
     */
    public static void showSnackBarAsOne(View v, String msg, int gravity) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (mSnackBar == null || mSnackBar.getContext() != v.getContext()) {
            try {

                FrameLayout.LayoutParams param;
                mSnackBar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
                View snackView = mSnackBar.getView();
                // The cast requires the snackbar's layout params to be FrameLayout params; a
                // ClassCastException is caught after mSnackBar is already assigned, so it is still
                // shown without the gravity.
                param = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                param.gravity = gravity;
                snackView.setLayoutParams(param);

                snackView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mSnackBar.setText(msg);
        }

        if (mSnackBar != null) {
            mSnackBar.show();
        }
    }

    /**
     * Passing force as true suppresses the toast completely; this toast is not stored in mToast,
     * so cancelToastAsOne cannot cancel it.
     */
    public static void showToast(Context context, final String toastString, int duration, boolean force) {
        if (force) {
            return;
        }
        Toast.makeText(context, toastString, duration).show();
    }

    public static void showToast(Context context, int resId) {
        final String toastString = context.getString(resId);
        showToast(context, toastString);
    }

    /**
     * Cancels only the shared toast created by showToastAsOne.
     */
    public static void cancelToastAsOne() {
        if (mToast == null) {
            return;
        }
        mToast.cancel();
    }

    public static void showToast(Context context, final String toastString) {
        showToast(context, toastString, Toast.LENGTH_SHORT, false);
    }

    /**
     * After the first call only the text changes, so the context passed on later calls is unused.
     */
    public static void showToastAsOne(Context context, String toastString) {
        if (TextUtils.isEmpty(toastString)) {
            return;
        }

        if (mToast == null) {
            try {
                mToast = Toast.makeText(context.getApplicationContext(), toastString, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mToast.setText(toastString);
        }

        mToast.show();
    }

    /**
     * The gravity is set only when this overload creates the shared toast; it stays fixed
     * afterward, and is never set if the other overload created it first.
     */
    public static void showToastAsOne(Context context, String toastString, int gravity) {
        if (TextUtils.isEmpty(toastString)) {
            return;
        }

        if (mToast == null) {
            try {
                mToast = Toast.makeText(context.getApplicationContext(), toastString, Toast.LENGTH_SHORT);
                mToast.setGravity(gravity, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mToast.setText(toastString);
        }

        mToast.show();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must choose a button.
     */
    public static void showDialog(Context context, final String title, final String msg, final String okBtnTitle, final String cancelBtnTitle, final DialogInterface.OnClickListener OkListener, final DialogInterface.OnClickListener CancelListener) {

        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setMessage(msg);
        dlgAlert.setCancelable(false);
        dlgAlert.setTitle(title);
        // With no OK listener, okBtnTitle is ignored and the button uses the string_confirm
        // resource and just closes the dialog.
        if (OkListener == null) {
            dlgAlert.setPositiveButton(context.getString(com.norverix.mo.comutilslib.R.string.string_confirm), (dialogInterface, which) ->
                    dialogInterface.cancel());
        } else {
            dlgAlert.setPositiveButton(okBtnTitle, OkListener);
        }

        // The negative button exists only with a listener, so cancelBtnTitle alone shows nothing.
        if (CancelListener != null) {
            dlgAlert.setNegativeButton(cancelBtnTitle, CancelListener);
        }


        //show alter
        AlertDialog dialog = dlgAlert.show();

        // Looked up after show() because the dialog's views are built only when it is first shown.
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Shows a single confirm button that closes the dialog.
     */
    public static void showDialog(Context context, final String strTitle, final String strMessage) {
        showDialog(context, strTitle, strMessage, context.getString(com.norverix.mo.comutilslib.R.string.string_confirm), null, null, null);
    }

    public static void showDialog(Context context, final int messageID) {
        showDialog(context, "", context.getString(messageID));
    }

    public static void showDialog(Context context, int titleID, final int messageID) {
        showDialog(context, context.getString(titleID), context.getString(messageID));
    }

    /**
     * Uses the confirm label for the single button, which runs OkListener.
     */
    public static void showDialog(Context context, final String msg, final DialogInterface.OnClickListener OkListener) {
        showDialog(context, "", msg, context.getString(com.norverix.mo.comutilslib.R.string.string_confirm), null, OkListener, null);
    }

    /**
     * Even with titles given, the cancel button appears only when CancelListener is non-null.
     */
    public static void showDialog(Context context, final int messageID, final int okBtnTitleID, final int cancelBtnTitleID, final DialogInterface.OnClickListener OkListener, final DialogInterface.OnClickListener CancelListener) {
        showDialog(context, "", context.getString(messageID), context.getString(okBtnTitleID), context.getString(cancelBtnTitleID), OkListener, CancelListener);
    }

    public static void showDialog(Context context, final int titleID, final int messageID, final int okBtnTitleID, final int cancelBtnTitleID, final DialogInterface.OnClickListener OkListener, final DialogInterface.OnClickListener CancelListener) {
        showDialog(context, context.getString(titleID), context.getString(messageID), context.getString(okBtnTitleID), context.getString(cancelBtnTitleID), OkListener, CancelListener);
    }

    /**
     * The field is kept after dismissal, so the next showSnackBarAsOne call with the same context
     * reuses it.
     */
    public static void cancelSnackBarAsOne() {
        if (mSnackBar == null) {
            return;
        }

        mSnackBar.dismiss();
    }
}
