/*
 * Braze (Appboy) stand-in: the real SDK is not served here. It sends nothing anywhere; each call
 * is logged with its values (android.util.Log, tag "Appboy") so a run can see what the app gave it.
 */
package com.appboy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appboy.models.outgoing.AppboyProperties;

import java.math.BigDecimal;
import java.util.UUID;

public class Appboy {
    public static final String TAG = "Appboy";

    private static Appboy sInstance;

    private final SharedPreferences mPreferences;
    private final AppboyUser mCurrentUser = new AppboyUser();

    private Appboy(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("appboy_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized Appboy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Appboy(context);
        }
        return sInstance;
    }

    public void changeUser(String userId) {
        mCurrentUser.userId = userId;
        Log.i(TAG, "changeUser " + userId);
    }

    public AppboyUser getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * The push token of this install: made once, then kept.
     */
    public String getAppboyPushMessageRegistrationId() {
        String token = mPreferences.getString("push_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPreferences.edit().putString("push_token", token).apply();
        }
        return token;
    }

    public void logCustomEvent(String eventName, AppboyProperties properties) {
        Log.i(TAG, "logCustomEvent " + eventName + " " + properties);
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price, int quantity, AppboyProperties properties) {
        Log.i(TAG, "logPurchase " + productId + " " + currencyCode + " " + price + " x" + quantity + " " + properties);
    }
}
