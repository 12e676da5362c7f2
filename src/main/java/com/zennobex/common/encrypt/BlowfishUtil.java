/*
 * Process-wide Blowfish helper reached through one eagerly created singleton that can hold a
 * current key. genKey creates that key once and loadKey replaces it from raw bytes. The
 * one-argument encrypt and decrypt use the current key, while the other overloads take any key.
 * Ciphering uses ECB with PKCS5 padding. The string encrypt returns raw bytes but the string
 * decrypt expects Base64, so callers must Base64-encode between the two.
 */
package com.zennobex.common.encrypt;

import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishUtil {
    private static BlowfishUtil instance = new BlowfishUtil();
    private Key key = null;
    /**
     * Only genKey reads this, so changing it after a key exists has no effect.
     */
    private int keySize = 128;
    private static final String KEY_ALGORITHM = "Blowfish";

    private BlowfishUtil() {
    }

    public static BlowfishUtil getInstance() {
        return instance;
    }

    public String decrypt(String strEncrypted, Key key) {
        String strOutput = null;
        try {
            byte[] arrayEncrypted = Base64.decode(strEncrypted, Base64.DEFAULT);
            byte[] arrayOutput = decrypt(arrayEncrypted, key);
            // If the byte decrypt fails it returns null, the String constructor then throws, and
            // the empty catch leaves the result null.
            strOutput = new String(arrayOutput, "UTF-8");
        } catch (Exception e) {
        }
        return strOutput;
    }

    public byte[] decrypt(byte[] bEncrypted) {
        return decrypt(bEncrypted, this.key);
    }

    public byte[] decrypt(byte[] bEncrypted, Key key) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(bEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] encrypt(String strPlain, Key key) {
        byte[] encryptedText = null;
        try {
            byte[] plainText = strPlain.getBytes("UTF-8");
            encryptedText = encrypt(plainText, key);
        } catch (Exception e) {
        }
        return encryptedText;
    }

    public byte[] encrypt(byte[] bPlain) {
        return encrypt(bPlain, this.key);
    }

    public byte[] encrypt(byte[] bPlain, Key key) {
        if (bPlain == null || key == null) {
            return null;
        }
        byte[] encryptedText = null;
        try {
            // PKCS5 padding rounds the output up to whole 8-byte blocks: 5 plaintext bytes give 8
            // ciphertext bytes, and 8 give 16.
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedText = cipher.doFinal(bPlain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedText;
    }

    public Key genKey() {
        Key key = this.key;
        // The first key generated or loaded is kept and returned on every later call.
        if (key != null) {
            return key;
        }
        try {
            KeyGenerator keygen = KeyGenerator.getInstance(KEY_ALGORITHM);
            keygen.init(this.keySize, new SecureRandom());
            this.key = keygen.generateKey();
            return this.key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Key getKey() {
        return this.key;
    }

    public int getKeySize() {
        return this.keySize;
    }

    public void loadKey(byte[] bKey) {
        // Replaces any key that genKey made; a null or empty array makes the SecretKeySpec
        // constructor throw to the caller.
        this.key = new SecretKeySpec(bKey, KEY_ALGORITHM);
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }
}
