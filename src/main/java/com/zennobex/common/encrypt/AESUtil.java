/*
 * Encrypts and decrypts strings with AES in CFB mode and carries the ciphertext as uppercase hex
 * text. The public string methods convert between text, UTF-8 bytes and hex. The private byte
 * methods build a key from the password through createKey and run the cipher with an all-zero IV.
 * Every failure is caught and printed, so the caller gets null instead of an exception.
 */
package com.zennobex.common.encrypt;

import com.zennobex.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /**
     * CFB without padding keeps the ciphertext the same length as the plaintext, so 5 bytes of
     * text become 10 hex characters.
     */
    private static final String CipherMode = "AES/CFB/NoPadding";

    private static String byte2hex(byte[] b) {
        // Each byte is masked with 255 to get 0..255, and a single digit gets a leading zero; for
        // example, the bytes {10, -1} give "0a" and "ff", which end up as "0AFF".
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            String strHex = Integer.toHexString(value & 255);
            if (strHex.length() == 1) {
                sb.append("0");
            }
            sb.append(strHex);
        }
        return sb.toString().toUpperCase();
    }

    // Pads the password with '0' characters (or truncates it) to exactly 32 characters.
    private static SecretKeySpec createKey(String password) {
        // A null password is treated as empty and so becomes 32 '0' characters; "abc" becomes
        // "abc" followed by 29 '0' characters.
        String sd = password == null ? "" : password;
        StringBuilder sb = new StringBuilder(32);
        while (true) {
            sb.append(sd);
            if (sb.length() < 32) {
                sd = "0";
            } else {
                if (sb.length() > 32) {
                    sb.setLength(32);
                }
                byte[] data = null;
                try {
                    // The key is the UTF-8 bytes of those 32 characters, which is 32 bytes
                    // (AES-256) when every character is ASCII.
                    data = sb.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return new SecretKeySpec(data, "AES");
            }
        }
    }

    public static String decrypt(String content, String strKey) {
        LogUtil.i("AESUtil", "AESUtil.decrypt() content=" + content);
        byte[] clear = null;
        try {
            // A string that is not valid hex makes hex2byte throw NumberFormatException, which is
            // caught below, and the method returns null.
            byte[] bEncrypted = hex2byte(content);
            clear = decrypt(bEncrypted, strKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clear == null) {
            return null;
        }
        try {
            String clearText = new String(clear, "UTF-8");
            LogUtil.i("AESUtil", "AESUtil.decrypt() done");
            return clearText;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] decrypt(byte[] encryptData, String strKey) {
        byte[] decrypted = null;
        try {
            SecretKeySpec skeySpec = createKey(strKey);
            Cipher cipher = Cipher.getInstance(CipherMode);
            // The IV is block-size zero bytes, 16 for AES, and it must equal the IV that encrypt
            // uses or the text will not come back.
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            decrypted = cipher.doFinal(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    public static String encrypt(String content, String strKey) {
        LogUtil.i("AESUtil", "AESUtil.encrypt()");
        byte[] input = null;
        try {
            input = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] encrypted = encrypt(input, strKey);
        String hex = encrypted == null ? null : byte2hex(encrypted);
        LogUtil.i("AESUtil", "AESUtil.encrypt() result=" + hex);
        return hex;
    }

    private static byte[] encrypt(byte[] clear, String strKey) {
        byte[] encrypted = null;
        try {
            SecretKeySpec skeySpec = createKey(strKey);
            System.out.println(skeySpec);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            encrypted = cipher.doFinal(clear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    private SecretKey generateKey(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        sr.setSeed(password.getBytes("UTF-8"));
        kgen.init(128, sr);
        return kgen.generateKey();
    }

    private static byte[] hex2byte(String strhex) {
        // Input shorter than two characters yields an empty array, and an odd length drops its
        // last character because length / 2 rounds down, so "0aF" decodes to the single byte 10.
        if (strhex == null || strhex.length() < 2) {
            return new byte[0];
        }
        String l_strHex = strhex.toLowerCase();
        byte[] l_btRet = new byte[l_strHex.length() / 2];
        for (int i = 0; i < l_btRet.length; i++) {
            l_btRet[i] = (byte) (Integer.parseInt(l_strHex.substring(i * 2, (i * 2) + 2), 16) & 255);
        }
        return l_btRet;
    }
}
