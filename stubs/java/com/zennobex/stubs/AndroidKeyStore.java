/*
 * Stand-in for the device's key store, which its platform registers before an app starts: the
 * provider "AndroidKeyStore" with a KeyStore keeping its entries in memory (an RSA key pair under
 * each alias, its certificate carrying the public key) and an RSA KeyPairGenerator that takes a
 * KeyPairGeneratorSpec's alias and key size, makes the pair with the JDK's own RSA generator and
 * stores it under the alias; and the provider "AndroidOpenSSL" (OpenSSL), handing
 * RSA/ECB/PKCS1Padding to the JDK's own cipher. Register both with Security.addProvider.
 */
package com.zennobex.stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidKeyStore extends Provider {
    /** The key pairs of the device, by alias. */
    private static final Map<String, KeyPair> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the device's key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    /** The provider "AndroidOpenSSL": RSA/ECB/PKCS1Padding is the JDK's RSA cipher. */
    public static class OpenSSL extends Provider {
        public OpenSSL() {
            super("AndroidOpenSSL", "1.0", "the JDK's RSA cipher");
            // Only this one cipher is offered, where the device's AndroidOpenSSL provider has many
            // algorithms.
            put("Cipher.RSA/ECB/PKCS1Padding", Security.getProvider("SunJCE").getService("Cipher", "RSA").getClassName());
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // The entries live in memory: nothing to read.
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = ENTRIES.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = ENTRIES.get(alias);
            return pair == null ? null : new KeyCertificate(pair.getPublic());
        }

        // Not used by the app.
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Android's key store supports listing, counting and deleting entries; here every one
            // of these calls throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Enumeration<String> engineAliases() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int engineSize() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }

    /** The certificate of a stored pair: it gives the pair's public key. */
    static class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("AndroidKeyStore");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            // Android's key store gives an X.509 certificate with an encoded form; this one has
            // none.
            throw new CertificateEncodingException("no encoded form");
        }

        @Override
        public void verify(PublicKey key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "certificate of " + publicKey;
        }
    }

    public static class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Read by its getters' names: under Robolectric the app's KeyPairGeneratorSpec comes
            // from the sandbox's class loader, not from this class's.
            try {
                // Only the alias and key size are read; the spec's subject, serial number and
                // validity dates, which Android uses for the pair's self-signed certificate, are
                // ignored.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                keySize = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException("not a KeyPairGeneratorSpec: " + params);
            }
        }

        @Override
        public void initialize(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("takes a KeyPairGeneratorSpec");
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(keySize);
                KeyPair pair = rsa.generateKeyPair();
                ENTRIES.put(alias, pair);
                return pair;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
