/*
 * Checks that BlowfishUtil's generated key encodes to 16 bytes (128 bits) and that text survives
 * encrypt then decrypt with that key, with a Base64 step in between.
 */
package com.zennobex.common.encrypt;

import static org.junit.Assert.assertEquals;

import java.security.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlowfishUtilTest {
    private final BlowfishUtil blowfish = BlowfishUtil.getInstance();

    @Test
    public void generatedKeyIs128BitsAndRoundTrips() {
        Key key = blowfish.genKey();
        assertEquals(16, key.getEncoded().length);
        // encrypt returns raw bytes while decrypt takes a string, so the bytes are Base64-encoded
        // with flag 0, android.util.Base64's DEFAULT, before going back in.
        String secret = android.util.Base64.encodeToString(blowfish.encrypt("trace", key), 0);
        assertEquals("trace", blowfish.decrypt(secret, key));
    }
}
