/*
 * Runs dictionary downloads end to end against a local DictionaryServer. requestDictionaryConfig
 * asks the server what a locale needs, and DictionaryDownloadManager enqueues files with Android's
 * DownloadManager. runDownloads copies each enqueued URL to its destination and broadcasts
 * completion, after which the manager verifies and stores the result. A registered listener writes
 * each outcome into events as "complete" or "fail <code>", and every test compares that list.
 * setUp clears the static DictionaryManager instance and points the request layer at the server
 * before anything else runs.
 */
package com.zennobex.function.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zennobex.common.api.RequestManager;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.function.dictionary.db.DictionaryDb;
import com.zennobex.function.dictionary.file.DictionaryPaths;
import com.zennobex.language.internal.RequestManagerInternal;
import com.zennobex.stubs.DictionaryServer;
import com.zennobex.testing.DictionaryFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The download of dictionaries, with the test doing the host's part of DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Outcomes in the order the listener hears them; runDownloads stops polling once this list is
     * non-empty.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ids already copied. A false return from add keeps a request from being fetched twice, and
     * the set's size counts downloads across several runDownloads calls.
     */
    private final Set<Long> fetched = new HashSet<>();
    /**
     * The allowed network types of each fetched request, in fetch order.
     */
    private final List<Integer> networkTypes = new ArrayList<>();
    private Application app;
    private DictionaryServer server;

    @Before
    public void setUp() throws Exception {
        // the dictionary manager of an earlier test holds that test's context
        Field instance = DictionaryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes null as the target object and clears it.
        instance.set(null, null);
        server = new DictionaryServer(0);
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the server URL is stored before RequestManager.init and
        // the download manager start.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(RequestManagerInternal.PREF_DICTIONARY_SERVER_URL, server.getBaseUrl()).commit();
        RequestManager.init(app);
        DictionaryDownloadManager.init(app);
        DictionaryDownloadManager.getInstance().registerListener(new DictionaryListener() {
            @Override
            public void onDownloadComplete() {
                events.add("complete");
            }

            @Override
            public void onDownloadFail(int errorCode) {
                events.add("fail " + errorCode);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fetches each enqueued download to its destination and broadcasts its completion. */
    private void runDownloads(boolean corruptInTransit) throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService("download"));
        // Polls for at most 20 seconds and ends as soon as an outcome is recorded. If none
        // arrives, the test goes on to its assertions and fails there.
        long deadline = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            // Ids 0 to 19 are scanned. getRequest gives null for an id with nothing enqueued.
            for (long id = 0; id < 20; id++) {
                DownloadManager.Request request = downloads.getRequest(id);
                if (request == null || !fetched.add(id)) {
                    continue;
                }
                networkTypes.add(shadowOf(request).getAllowedNetworkTypes());
                File destination = new File(shadowOf(request).getDestination().getPath());
                try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                    Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                // Changes the copied file after the fact, so what the manager finds differs from
                // what the server sent.
                if (corruptInTransit) {
                    try (RandomAccessFile raf = new RandomAccessFile(destination, "rw")) {
                        raf.seek(raf.length() - 1);
                        raf.write(raf.read() ^ 1);
                    }
                }
                // The broadcast names the download by id, in the same form a real DownloadManager
                // completion uses.
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
            // Idling the paused main looper delivers the broadcast and anything posted to the main
            // thread. The short sleep leaves time for work on other threads before the next scan.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The dictionaries the manager now reports as stored, read through findAll.
     */
    private List<DictionaryItem> stored() {
        return DictionaryDownloadManager.getInstance().findAll().dictionaryItemList;
    }

    @Test
    public void dictionariesOfALocaleAreDownloadedCheckedAndStored() throws Exception {
        // Three en_US dictionaries (a binary one, a split model and a word table) plus one fr_FR
        // dictionary that an en_US request must leave out.
        int binaryId = server.addDictionary(DictionaryFiles.binaryDictionary(tmp.newFile("main")), 0, 0, 3, "en_US");
        int modelId = server.addDictionary(DictionaryFiles.splitModel(tmp.newFolder("s2w")), 1, 0, 1, "en_US");
        server.addDictionary(DictionaryFiles.write(tmp.newFile("fr"), "ZDICT\t2\nw\tbonjour\t100\n"), 0, 0, 1, "fr_FR");
        int parallelId = server.addDictionary(DictionaryFiles.write(tmp.newFile("pw"), "hi\thello\n"), 3, 0, 1, "en_US");

        DictionaryDownloadManager.getInstance().requestDictionaryConfig("en_US");
        runDownloads(false);

        assertEquals(List.of("complete"), events);
        Set<Integer> ids = new HashSet<>();
        for (DictionaryItem item : stored()) {
            ids.add(item.id);
        }
        assertEquals(Set.of(binaryId, modelId, parallelId), ids);
        assertTrue(DictionaryPaths.getDownloadFile(app, binaryId).isFile());
        // The split model is stored as a folder at its download path; one of its files is checked
        // to prove it was unpacked there.
        assertTrue(new File(DictionaryPaths.getDownloadFile(app, modelId), "vocab_in_words").isFile());

        // asked again, the stored dictionaries (of every engine) are still valid: nothing is
        // downloaded again
        events.clear();
        // fetched keeps its ids across calls, so an unchanged size after the second request means
        // no new download was enqueued.
        int downloadsBefore = fetched.size();
        DictionaryDownloadManager.getInstance().requestDictionaryConfig("en_US");
        runDownloads(false);
        assertEquals(List.of("complete"), events);
        assertEquals(downloadsBefore, fetched.size());
        assertEquals(3, stored().size());
    }

    @Test
    public void aDownloadWithAWrongMd5FailsAndStoresNothing() throws Exception {
        server.addDictionary(DictionaryFiles.binaryDictionary(tmp.newFile("main")), 0, 0, 3, "en_US");

        // With mobile downloads off, the enqueued request must allow Wi-Fi alone, which
        // networkTypes records.
        DictionaryDownloadManager.getInstance().enableMobileDictionaryDownload(false);
        DictionaryDownloadManager.getInstance().requestDictionaryConfig("en_US");
        runDownloads(true);

        assertEquals(List.of(DownloadManager.Request.NETWORK_WIFI), networkTypes);
        // The altered file must be rejected with code 104, and nothing may be stored.
        assertEquals(List.of("fail 104"), events);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void dictionaryFilesOfLocalesComeFromExDictWhenNoneIsDownloaded() throws Exception {
        File exDict = new File(DictionaryPaths.getExDictDirPath(app));
        // The ex-dict folder gets a dictionary.json listing id 5 for fr_FR and id 6 for en_US.
        // With nothing downloaded, fr_FR resolves to the folder named 5 inside it.
        DictionaryFiles.write(new File(exDict, "dictionary.json"), "{\"fuel_list\":["
                + "{\"id\":5,\"engine\":0,\"locale_list\":[\"fr_FR\"]},"
                + "{\"id\":6,\"engine\":0,\"locale_list\":[\"en_US\"]}]}");
        List<DictionaryItem> files = DictionaryGetter.getDictionaryFiles(List.of("fr_FR"), app, false);
        assertEquals(1, files.size());
        assertEquals(new File(exDict, "5").getAbsolutePath(), files.get(0).path);
    }

    @Test
    public void downloadsThatCannotStartFailOnce() throws Exception {
        List<DictionaryItem> items = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            DictionaryItem item = new DictionaryItem();
            item.id = id;
            // DownloadManager takes only http and https
            item.downloadUrl = "ftp://localhost/" + id;
            item.locales = List.of("en_US");
            items.add(item);
        }
        // Both items fail to enqueue, yet the listener must hear a single failure, code 102.
        DictionaryManager.getInstance().processItems(items);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail 102"), events);
    }

    @Test
    public void aDatabaseErrorWhileTheAnswerIsProcessedFails() throws Exception {
        server.addDictionary(DictionaryFiles.binaryDictionary(tmp.newFile("main")), 0, 0, 3, "en_US");
        // the database can still be read but takes no writes
        RequestManager.getInstance().obtainDb(DictionaryDb.class).getOpenHelper().getWritableDatabase()
                .execSQL("PRAGMA query_only = ON");
        // The request itself succeeds. Storing its answer is what fails, and that is reported as
        // 100.
        DictionaryDownloadManager.getInstance().requestDictionaryConfig("en_US");
        runDownloads(false);
        assertEquals(List.of("fail 100"), events);
    }

    @Test
    public void anUnreachableServerFails() throws Exception {
        // The server is stopped before the request, so the config call cannot connect and 101 is
        // reported. runDownloads finds no requests and returns once the failure is heard.
        server.stop();
        DictionaryDownloadManager.getInstance().requestDictionaryConfig("en_US");
        runDownloads(false);
        assertEquals(List.of("fail 101"), events);
    }
}
