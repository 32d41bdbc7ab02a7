/*
 * Braze (Appboy) stand-in: the current user. Each attribute change is logged, nothing is sent.
 */
package com.appboy;

import android.util.Log;

import com.appboy.enums.Gender;
import com.appboy.enums.Month;

/**
 * Setters only log and always return true; the Braze SDK validates input and can return false.
 */
public class AppboyUser {
    public String userId;

    public boolean setCustomUserAttribute(String key, String value) {
        Log.i(Appboy.TAG, "setCustomUserAttribute " + key + "=" + value);
        return true;
    }

    public boolean setCustomUserAttribute(String key, int value) {
        Log.i(Appboy.TAG, "setCustomUserAttribute " + key + "=" + value);
        return true;
    }

    public boolean addToCustomAttributeArray(String key, String value) {
        Log.i(Appboy.TAG, "addToCustomAttributeArray " + key + "+=" + value);
        return true;
    }

    public boolean setDateOfBirth(int year, Month month, int day) {
        Log.i(Appboy.TAG, "setDateOfBirth " + year + "-" + month + "-" + day);
        return true;
    }

    public boolean setGender(Gender gender) {
        Log.i(Appboy.TAG, "setGender " + gender);
        return true;
    }
}
