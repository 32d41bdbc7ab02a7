/*
 * Keeps app flags and one key string in a single private SharedPreferences file, reached through a
 * lazily created instance shared by the process. The boolean getters fall back to defaults when a
 * key is absent: true for first install and false for the rest. Every setter commits synchronously
 * before returning. The key string goes through AndroidRsaCipherHelper.encrypt before storage and
 * through decrypt after reading, so only cipher text sits in the file.
 */
package com.norverix.mo.fashionmall.perference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.norverix.mo.fashionmall.com.AndroidRsaCipherHelper;

@SuppressWarnings("unused")
public class Preference {

    /**
     * This is the name of the private preferences file that holds every key below.
     */
    public final String APP_SHARED_KEY_SETTING = "Hfmall_pref";


    public final String KEY_FIRST_INSTALL = "KEY_FIRST_INSTALL";
    public final String KEY_APP_PRIVACY_POLICY = "KEY_APP_PRIVACY_POLICY";
    public final String KEY_PUSH_POLICY = "KEY_PUSH_POLICY";
    public final String KEY_STORE_SUPPORTED = "KEY_STORE_SUPPORTED";
    public final String KEY_USE_BIOMETRIC = "KEY_USE_BIOMETRIC";
    public final String KEY_PUBLIC_SECRET_KEY = "KEY_PUBLIC_SECRET_KEY";

    public final String TAG = Preference.class.getSimpleName();

    /**
     * Holds the first instance built by getInstance; the constructor stays public, so separate
     * instances can still be created beside it.
     */
    public static Preference sInstance;
    public SharedPreferences mShared;
    public SharedPreferences.Editor mEditor;

    @SuppressLint("CommitPrefEdits")
    public Preference(Context context) {

        mShared = context.getSharedPreferences(APP_SHARED_KEY_SETTING, Context.MODE_PRIVATE);
        // One editor is reused by every setter, and each setter commits right after its put, so no
        // change stays pending between calls.
        mEditor = mShared.edit();

    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the Context from that
     * first call is kept, and later Context arguments are ignored.
     */
    public static synchronized Preference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Preference(context);
        }
        return sInstance;
    }
    // get
    public boolean getFirstInstall() {     return mShared.getBoolean(KEY_FIRST_INSTALL, true); }
    public boolean getAppPrivacyPolicy() {   return mShared.getBoolean(KEY_APP_PRIVACY_POLICY, false); }
    public boolean getPushPolicy() {   return mShared.getBoolean(KEY_PUSH_POLICY, false); }
    public boolean getKeyStoreSupported() {   return mShared.getBoolean(KEY_STORE_SUPPORTED, false); }
    public boolean getUseBiometric() {   return mShared.getBoolean(KEY_USE_BIOMETRIC, false); }
    /**
     * The stored string is the cipher text written by setPublicSecretKey, and it is decrypted
     * again on every read.
     */
    public String getPublicSecretKey() {
        String tmp = mShared.getString(KEY_PUBLIC_SECRET_KEY, null);
        String key = AndroidRsaCipherHelper.decrypt(tmp);
        return key;
    }

    // set
    public void setFirstInstall(boolean value) { mEditor.putBoolean(KEY_FIRST_INSTALL, value); mEditor.commit(); }
    public void setAppPrivacyPolicy(boolean value) { mEditor.putBoolean(KEY_APP_PRIVACY_POLICY, value); mEditor.commit(); }
    public void setPushPolicy(boolean value) { mEditor.putBoolean(KEY_PUSH_POLICY, value); mEditor.commit(); }
    public void setKeyStoreSupported(boolean value) { mEditor.putBoolean(KEY_STORE_SUPPORTED, value); mEditor.commit(); }
    public void setUseBiometric(boolean value) { mEditor.putBoolean(KEY_USE_BIOMETRIC, value); mEditor.commit(); }
    /**
     * Only the result of encrypt is written, so the file never receives the value exactly as
     * passed in.
     */
    public void setPublicSecretKey(String value) {
        String enc = AndroidRsaCipherHelper.encrypt(value);
        mEditor.putString(KEY_PUBLIC_SECRET_KEY, enc);
        mEditor.commit();
    }

}
