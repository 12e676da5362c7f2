/*
 * Registers both in-memory key store providers with java.security once, when the test run starts
 * and before any test asks for them by name; Security.addProvider ignores a provider whose name is
 * already registered.
 */
package com.zennobex.testing;

import com.zennobex.stubs.AndroidKeyStore;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.security.Security;

/**
 * What a device's platform does before an app starts, done once before the tests (surefire's
 * listener in pom.xml): registers the key store providers, the stand-ins of stubs AndroidKeyStore.
 */
public class DevicePlatform extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Security.addProvider(new AndroidKeyStore());
        Security.addProvider(new AndroidKeyStore.OpenSSL());
    }
}
