/*
 * Plays the host's side of a dictionary download under Robolectric. reset clears the dictionary
 * singletons by reflection. download stores the server address, initialises the managers and asks
 * for the locale's dictionary config. It then loops as the system DownloadManager would: each new
 * request is fetched from its URL into its destination and announced with
 * ACTION_DOWNLOAD_COMPLETE, and the main looper is idled so the app's receivers run. The loop ends
 * when the listener reports completion or failure, or after 20 seconds.
 */
package com.zennobex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zennobex.common.api.RequestManager;
import com.zennobex.function.dictionary.DictionaryDownloadManager;
import com.zennobex.function.dictionary.DictionaryListener;
import com.zennobex.function.dictionary.DictionaryManager;
import com.zennobex.language.internal.RequestManagerInternal;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

/** The host's part of dictionary downloads under Robolectric. */
public final class HostDownloads {
    private HostDownloads() {
    }

    /** Drops the dictionary singletons, which hold an earlier server's address and context. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{DictionaryManager.class, RequestManagerInternal.class}) {
            // getDeclaredField throws if a class has no field named instance; setting it to null
            // drops the instance the class holds.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Asks the server at baseUrl for the locale's dictionaries, then fetches each request that
     * DownloadManager was given and is not in fetched, and reports it done, until the listener
     * hears the end.
     */
    public static void download(String baseUrl, String locale, Set<Long> fetched) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the address is stored before the managers below are
        // initialised.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(RequestManagerInternal.PREF_DICTIONARY_SERVER_URL, baseUrl).commit();
        RequestManager.init(app);
        DictionaryDownloadManager.init(app);
        // A one-element array lets the listener set the flag, and a failure ends the wait just as
        // success does.
        final boolean[] done = new boolean[1];
        DictionaryDownloadManager.getInstance().registerListener(new DictionaryListener() {
            @Override
            public void onDownloadComplete() {
                done[0] = true;
            }

            @Override
            public void onDownloadFail(int errorCode) {
                done[0] = true;
            }
        });
        DictionaryDownloadManager.getInstance().requestDictionaryConfig(locale);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService("download"));
        // On timeout the loop simply ends without an error, so the caller has to check the
        // outcome.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            for (long id = 0; id < 20; id++) {
                DownloadManager.Request request = downloads.getRequest(id);
                // Only ids 0 to 19 are polled. fetched.add is false for an id already handled, so
                // each request is fetched once, also across calls that share the set.
                if (request == null || !fetched.add(id)) {
                    continue;
                }
                File destination = new File(shadowOf(request).getDestination().getPath());
                try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                    Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DictionaryDownloadManager.getInstance().unregisterListener();
    }
}
