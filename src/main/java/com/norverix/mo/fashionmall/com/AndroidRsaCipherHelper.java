/*
 * Encrypts and decrypts strings with an RSA key pair kept in the Android Keystore. Both directions
 * call getKeyStore, which loads the keystore and creates the pair under KEY_ALIAS when it is
 * absent. Encryption uses the certificate's public key and PKCS#1 padding, then Base64 without
 * line breaks; decryption reverses this with the private key. Any exception is logged and returned
 * as null, so a failure looks the same as a null input.
 */
package com.norverix.mo.fashionmall.com;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

/**
 * RSA with a key pair kept in the Android Keystore under the app's alias, made on first use.
 * Encrypted text is Base64; null stays null, and a failure gives null.
 */
public class AndroidRsaCipherHelper {

    public static final String TAG = AndroidRsaCipherHelper.class.getSimpleName();

    public static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    public static final String KEY_ALIAS = "com.norverix.mo.fashionmall.rsa";
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The public key is read from the certificate the keystore holds for the generated
            // pair.
            cipher.init(Cipher.ENCRYPT_MODE, getKeyStore().getCertificate(KEY_ALIAS).getPublicKey());
            // One RSA block is the limit: UTF-8 input longer than the key size minus the padding
            // makes doFinal throw, and the method returns null.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the text on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt : " + e);
            return null;
        }
    }

    public static String decrypt(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Keystore entries made here have no password, so null is passed.
            cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) getKeyStore().getKey(KEY_ALIAS, null));
            byte[] decrypted = cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decrypt : " + e);
            return null;
        }
    }

    private static KeyStore getKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
        // An Android Keystore must be loaded before use, and load(null) does that without a stream
        // or password.
        keyStore.load(null);
        // The pair is generated only when the alias is missing, so later calls reuse it and
        // earlier ciphertext stays decryptable.
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER);
            generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build());
            // The returned pair is not kept: the keystore holds it under KEY_ALIAS, where encrypt
            // and decrypt look it up.
            generator.generateKeyPair();
        }
        return keyStore;
    }
}
