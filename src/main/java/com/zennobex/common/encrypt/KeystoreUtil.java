/*
 * Encrypts and decrypts short strings with an RSA key pair held in the Android keystore under an
 * alias the caller supplies, passing ciphertext around as Base64 text. Each public call first runs
 * initKeyStore, which reloads the keystore into the shared keyStore field and generates the pair
 * only when the alias is missing. Encryption uses the certificate's public key and decryption uses
 * the private key, both with PKCS#1 padding. Empty input and every failure return an empty string
 * rather than null or an exception.
 */
package com.zennobex.common.encrypt;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import com.zennobex.common.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeystoreUtil {
    public static final String KEYSTORE_ALIAS = "nlpteck";
    private static KeystoreUtil instance = new KeystoreUtil();
    /**
     * Assigned anew on each public call before any use, and null until the first call.
     */
    private KeyStore keyStore;

    private KeystoreUtil() {
    }

    private void createNewKeys(Context context, String strAlias) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(strAlias)) {
            return;
        }
        try {
            // An existing pair is reused, so strings encrypted earlier under this alias can still
            // be decrypted with the same private key.
            if (this.keyStore.containsAlias(strAlias)) {
                return;
            }
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The self-signed certificate is valid from now until ten years ahead, and the key is
            // 2048 bits.
            end.add(Calendar.YEAR, 10);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(strAlias).setSubject(new X500Principal("CN=examplekeys, O=Android Authority")).setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime()).setKeySize(2048).build();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(spec);
            generator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static KeystoreUtil getInstance() {
        return instance;
    }

    private void initKeyStore(Context context, String strAlias) {
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when loading failed; keyStore is then null or unloaded, so the call
        // inside createNewKeys throws and is caught there.
        createNewKeys(context, strAlias);
    }

    public String decryptString(Context context, String strEncrypted, String strAlias) {
        if (TextUtils.isEmpty(strAlias) || TextUtils.isEmpty(strEncrypted)) {
            return "";
        }
        initKeyStore(context, strAlias);
        try {
            // Keys held in the Android keystore carry no password, so null is passed.
            PrivateKey privateKey = (PrivateKey) this.keyStore.getKey(strAlias, null);
            this.keyStore.getCertificate(strAlias).getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(strEncrypted, Base64.DEFAULT)), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            // Bytes are read one at a time until -1 into a list and then copied out, because the
            // plaintext length is not known before reading.
            while (true) {
                int nextByte = cipherInputStream.read();
                if (nextByte == -1) {
                    break;
                }
                values.add((byte) nextByte);
            }
            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i).byteValue();
            }
            return new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception e) {
            LogUtil.i("xthtrace", "KeystoreUtil.decryptString() ex=" + e.getMessage());
            return "";
        }
    }

    public String encryptString(Context context, String strPlainText, String strAlias) {
        if (TextUtils.isEmpty(strAlias) || TextUtils.isEmpty(strPlainText)) {
            return "";
        }
        initKeyStore(context, strAlias);
        try {
            if (strPlainText.isEmpty()) {
                return "";
            }
            this.keyStore.getKey(strAlias, null);
            PublicKey publicKey = this.keyStore.getCertificate(strAlias).getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            cipherOutputStream.write(strPlainText.getBytes("UTF-8"));
            // Closing the cipher stream runs the final RSA step, so outputStream holds the
            // ciphertext only after close.
            cipherOutputStream.close();
            byte[] vals = outputStream.toByteArray();
            // A 2048-bit key always yields 256 ciphertext bytes, which Base64 turns into 344
            // characters; DEFAULT also adds line breaks, and decryptString's decode accepts them.
            return Base64.encodeToString(vals, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtil.i("xthtrace", "KeystoreUtil.encryptString() ex=" + e.getMessage());
            return "";
        }
    }
}
