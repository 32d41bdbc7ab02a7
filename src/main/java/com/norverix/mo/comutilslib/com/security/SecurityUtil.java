/*
 * Bundles root detection, AES string encryption and app-signature hashing. For root checks,
 * isRootingCheckByFileList scans four fixed paths and returns a boolean, isRooting runs one
 * randomly chosen SuperSecurity check and lets its exception propagate, and execCmd tries to start
 * su. AES_Encode and AES_Decode read the same static key and IV, so one decodes what the other
 * produced only while those statics stay unchanged. Every static field here is public and
 * non-final except the path constants, so any reassignment affects all later calls.
 */
package com.norverix.mo.comutilslib.com.security;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.norverix.mo.comutilslib.log.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SecurityUtil - 안드로이드 루팅 가능 유무
 *
 */
public class SecurityUtil {
    public static final String TAG = SecurityUtil.class.getSimpleName();
    public static final String ROOTING_PATH_1 = "/system/bin/su";
    public static final String ROOTING_PATH_2 = "/system/xbin/su";
    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

    /**
     * Scanned in this order, and scanning stops at the first path that exists.
     */
    public static String[] RootFilesPath = {
        ROOTING_PATH_1, ROOTING_PATH_2,
        ROOTING_PATH_3, ROOTING_PATH_4 };

    /**
     * Sixteen bytes, the AES block size that CBC requires for an IV; encode and decode must use
     * the same bytes.
     */
    public static byte[] ivBytes = new byte[] { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };

    /**
     * Its UTF-8 bytes become the AES key, so their count must be 16, 24 or 32, or cipher.init
     * throws InvalidKeyException.
     */
    public static String secretKey = "REPLACE_WITH_32_BYTE_SECRET_KEY!";

    public static String AES_Decode(String str) throws UnsupportedEncodingException,
        NoSuchAlgorithmException, NoSuchPaddingException,
        InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
        BadPaddingException {
        // A null input is handled as an empty string rather than failing inside Base64.decode.
        if (str == null) {
            str = "";
        }
        // DEFAULT accepts the line breaks that AES_Encode's DEFAULT output contains, while
        // malformed Base64 throws an unchecked IllegalArgumentException.
        byte[] textBytes = Base64.decode(str, Base64.DEFAULT);

        IvParameterSpec ips = new IvParameterSpec(ivBytes);
        SecretKeySpec skeySpec = new SecretKeySpec(
            secretKey.getBytes(StandardCharsets.UTF_8), "AES");

        // A new Cipher is built on each call, so concurrent calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);

        // A wrong key or altered ciphertext usually surfaces here as BadPaddingException.
        return new String(cipher.doFinal(textBytes), StandardCharsets.UTF_8);
    }

    /**
     * String to AES Encode
     *
     */
    public static String AES_Encode(String str) throws UnsupportedEncodingException,
        NoSuchAlgorithmException, NoSuchPaddingException,
        InvalidKeyException, InvalidAlgorithmParameterException,
        IllegalBlockSizeException, BadPaddingException {
        if (str == null) {
            str = "";
        }
        // With PKCS5 padding the ciphertext is the input length rounded up to the next multiple of
        // 16: "abc" (3 bytes) and "" both give 16 bytes, which encode to 24 Base64 characters.
        byte[] textBytes = str.getBytes(StandardCharsets.UTF_8);
        IvParameterSpec ips = new IvParameterSpec(ivBytes);

        SecretKeySpec skeySpec = new SecretKeySpec(
            secretKey.getBytes(StandardCharsets.UTF_8), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ips);

        // DEFAULT inserts line breaks and ends with a newline, so compare encoded values
        // accordingly.
        return Base64.encodeToString(cipher.doFinal(textBytes),
            Base64.DEFAULT);
    }

    /**
     * Returns the Base64 SHA-1 digest of the app's signing certificate, or "" if the lookup or
     * hashing fails in any way, including a null signatures array.
     */
    public static String checkAppSignature(Activity activity) {
        String sig = "";

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Each pass overwrites sig, so with several signatures only the last one's hash is
                // returned; a 20-byte SHA-1 digest encodes to 28 characters plus a trailing
                // newline.
                sig = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return sig;
    }

    /**
     * True only means a process named su could be started; exec throws IOException when no su can
     * be launched.
     */
    public static boolean execCmd() {
        boolean retValue = false;

        try {
            // The process is destroyed at once because only whether it could start matters.
            Runtime.getRuntime().exec("su").destroy();
            retValue = true;
        } catch (Exception e) {
            Log.w(SecurityUtil.class.getSimpleName(), "루팅체크[su명령어 가능 여부] : " + e.getMessage());
            retValue = false;
        }

        return retValue;
    }

    public static SuperSecurity getRandomMathod() {
        SuperSecurity retValue = null;
        Random random = new Random();

        // Yields 0 to 4, and 0 falls to the default branch, so Security1 is picked for 2 of 5
        // values (40%) and each other class for 20%.
        int randomNumber = random.nextInt(5);

        switch (randomNumber) {
            case 1:
                retValue = new Security1();
                break;
            case 2:
                retValue = new Security2();
                break;
            case 3:
                retValue = new Security3();
                break;
            case 4:
                retValue = new Security4();
                break;
            default:
                retValue = new Security1();
                break;
        }

        return retValue;
    }

    /**
     * Returns true as soon as any listed path exists.
     */
    public static boolean isRootingCheckByFileList() {
        boolean retValue = false;

        for (String filePath : RootFilesPath) {
            if (new File(filePath).exists()) {
                retValue = true;
                break;
            }
        }

        return retValue;
    }

    /**
     * Each call checks only the one path of the randomly chosen class, so a rooted device can pass
     * one call and fail another.
     */
    public static void isRooting() throws Exception {
        SuperSecurity superSecurity = getRandomMathod();
        superSecurity.checkJailBroken();
    }
}
