/*
 * Exercises KeystoreUtil's string encryption under named aliases, using the Robolectric
 * application as the context. Text encrypted under an alias must decrypt under that alias. A
 * second encryption under the same alias must leave earlier ciphertext readable. Long text must
 * round-trip. Another alias must not recover the text.
 */
package com.zennobex.common.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeystoreUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final KeystoreUtil keystore = KeystoreUtil.getInstance();

    @Test
    public void roundTripsAndTheAliasKeepsItsKey() {
        String first = keystore.encryptString(context, "trace key 1", "round-trip");
        String second = keystore.encryptString(context, "trace key 2", "round-trip");
        assertNotEquals("", first);
        // first was made before second under the same alias, so it still decrypting shows the
        // second call reused the alias's key rather than replacing it.
        assertEquals("trace key 1", keystore.decryptString(context, first, "round-trip"));
        assertEquals("trace key 2", keystore.decryptString(context, second, "round-trip"));
    }

    @Test
    public void aNewKeyTakesTextLongerThanA1024BitKeyCould() {
        // Two hundred 'k' characters, made by filling a char array of NULs and replacing each one.
        String text = new String(new char[200]).replace('\0', 'k');
        String secret = keystore.encryptString(context, text, "long-text");
        assertEquals(text, keystore.decryptString(context, secret, "long-text"));
    }

    @Test
    public void textOfOneAliasDoesNotDecryptUnderAnother() {
        String secret = keystore.encryptString(context, "trace key", "alias-a");
        // alias-b holds a different key, so the result may be anything except the original text.
        assertNotEquals("trace key", keystore.decryptString(context, secret, "alias-b"));
        assertEquals("trace key", keystore.decryptString(context, secret, "alias-a"));
    }
}
