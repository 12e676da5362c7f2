package com.zennobex.keyboardtrace;

import android.content.Context;
import android.text.TextUtils;

import com.zennobex.common.encrypt.KeystoreUtil;
import com.zennobex.common.utils.PrefUtil;

import java.util.UUID;

/**
 * Owns the AES key that stored events are encrypted with. The key is made once for this install and
 * kept in the preferences encrypted with the Android Keystore key of KeystoreUtil. Where the
 * Keystore is not available KeystoreUtil encrypts to "", and the key then lives only as long as
 * this process.
 */
public class TraceCollector {
    static final String PREF_TRACE_AES_KEY = "pref_trace_aes_key";
    private static final TraceCollector instance = new TraceCollector();
    private String aesKey;

    TraceCollector() {
    }

    public static TraceCollector getInstance() {
        return instance;
    }

    public synchronized String loadAesKey() {
        if (aesKey == null) {
            Context context = KeyboardTraceInternal.getAppContext();
            KeystoreUtil keystore = KeystoreUtil.getInstance();
            String key = keystore.decryptString(context,
                    PrefUtil.getString(context, PREF_TRACE_AES_KEY, ""), KeystoreUtil.KEYSTORE_ALIAS);
            if (TextUtils.isEmpty(key)) {
                // 32 hex characters, the key length AESUtil works with.
                key = UUID.randomUUID().toString().replace("-", "");
                PrefUtil.putString(context, PREF_TRACE_AES_KEY,
                        keystore.encryptString(context, key, KeystoreUtil.KEYSTORE_ALIAS));
            }
            aesKey = key;
        }
        return aesKey;
    }
}
