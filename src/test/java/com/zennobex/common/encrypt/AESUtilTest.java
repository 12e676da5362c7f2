/*
 * Checks that AESUtil.encrypt changes the text, that AESUtil.decrypt with the same key string
 * gives it back, and that decrypting with a different key string does not return the original
 * text.
 */
package com.zennobex.common.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {
    @Test
    public void roundTripsAndWrongKeyFails() {
        String secret = AESUtil.encrypt("status=1;type=aether", "app-key");
        assertNotEquals("status=1;type=aether", secret);
        assertEquals("status=1;type=aether", AESUtil.decrypt(secret, "app-key"));
        assertNotEquals("status=1;type=aether", AESUtil.decrypt(secret, "other-key"));
    }
}
