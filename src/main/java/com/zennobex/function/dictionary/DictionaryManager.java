/*
 * Keeps the downloaded dictionaries for one locale in step with what the server offers.
 * requestDictionary sends the ids already stored in the database. The callback passes the returned
 * items to processItems, which keeps items whose files the engine already accepts and queues the
 * rest with DownloadManager, grouped by id so one download serves every item with that id. A
 * download-complete broadcast moves the file aside; then, on the single scheduler, the file's MD5
 * is checked, the file is unpacked and validated, and the item becomes ready. When nothing is
 * pending, the database is rewritten with the ready items, other files are removed and the
 * listener is told. Any error cancels every download, clears all state and reports a code.
 */
package com.zennobex.function.dictionary;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.zennobex.common.api.RequestManager;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.domain.DictionaryItems;
import com.zennobex.common.encrypt.MD5;
import com.zennobex.common.utils.FileUtils;
import com.zennobex.common.utils.LogUtil;
import com.zennobex.engine.EngineManager;
import com.zennobex.function.dictionary.db.DictionaryDb;
import com.zennobex.function.dictionary.file.DictionaryPaths;
import com.zennobex.inputmethod.latin.utils.ByteUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DictionaryManager {
    /**
     * Locale of the latest request; DictionaryItemsCallback ignores answers for any other locale.
     */
    String locale;
    private DictionaryListener listener;
    /**
     * Locales the caller has switched off; only isEnabled reads this set, and it is cleared after
     * every completion or failure.
     */
    private Set<String> disabledLocales;
    /**
     * Ids still waiting for download and validation; completion is reported when this set becomes
     * empty.
     */
    private Set<String> pendingIds;
    /**
     * Items that share an id are grouped in one list, and only the first item of each list is
     * downloaded and checked.
     */
    private Map<String, List<DictionaryItem>> pendingItems;
    /**
     * Together with idToDownloadId, maps between the item id and the DownloadManager id, both held
     * as strings; the two maps must always change together.
     */
    private Map<String, String> downloadIdToId;
    private Map<String, String> idToDownloadId;
    /**
     * Items whose files are ready; notifyComplete writes them to the database.
     */
    private Set<DictionaryItem> readyItems;
    private DictionaryDb dictionaryDb;
    private Retrofit retrofit;
    /**
     * Set by any error and reset only by requestDictionary; while it is set, startDownload and the
     * download receiver do nothing.
     */
    private boolean failed;
    private static Context appContext;
    private boolean allowMobileDownload;
    private long lastCompleteTime;
    private static volatile DictionaryManager instance;
    private DownloadManager downloadManager;
    /**
     * Code recorded by the latest validation step; notifyFailure reports it when a download cannot
     * be used.
     */
    private int errorCode;

    /**
     * Cancels every download still mapped, then drops all mappings, pending and ready items and
     * disabled locales, so the next requestDictionary starts from empty state.
     */
    void notifyFailure(int errorCode) {
        LogUtil.i("xthdict", "onFailed()=" + errorCode);
        this.failed = true;
        for(String downloadId : this.downloadIdToId.keySet()) {
            this.downloadManager.remove(Long.parseLong(downloadId));
        }

        this.clearMappings();
        this.clearPending();
        this.readyItems.clear();
        this.disabledLocales.clear();
        // The listener is copied to a local so that a concurrent clearListener cannot null it
        // between the check and the subscribe.
        DictionaryListener listener = this.listener;
        if(listener == null) {
            return;
        }

        Observable.just(listener).observeOn(AndroidSchedulers.mainThread()).subscribe(new DownloadFailNotifier(this, errorCode));
    }

    private void onDownloadFinished(long downloadId) {
        // Broadcasts for downloads this manager did not start have no mapping and end at the empty
        // check.
        String id = this.downloadIdToId.get(String.valueOf(downloadId));
        LogUtil.i("xthdict", "onReceive.complete() downloadid=" + downloadId + ";id=" + id);
        if(TextUtils.isEmpty(id)) {
            return;
        }

        List<DictionaryItem> items = this.pendingItems.get(id);
        // Checks the moved file against the first item's MD5; on a false result errorCode holds
        // 104, 105 or 106 for notifyFailure.
        if(!this.isFileValid(items, DictionaryPaths.getTempFile(DictionaryManager.appContext, id + "_tmp"))) {
            LogUtil.i("xthdict", "OnReceive() file not exist");
            this.failed = true;
        }

        // Also catches a failure set by another step after the broadcast arrived.
        if(this.failed) {
            this.notifyFailure(this.errorCode);
            return;
        }

        this.onDownloadSuccess(items.get(0), downloadId, id);
    }

    /**
     * Must be called before getInstance, which throws without a context; the context is kept
     * statically for file paths and for the constructor.
     */
    public static void init(Context context) {
        DictionaryManager.appContext = context;
    }

    /**
     * Nothing is queued after a failure, or when this id already has a running download, so
     * repeated processItems calls do not enqueue duplicates.
     */
    private void startDownload(DictionaryItem item) {
        if(this.failed) {
            return;
        }

        String id = String.valueOf(item.id);
        if(this.idToDownloadId.containsKey(id)) {
            return;
        }

        LogUtil.i("xthdict", "download() url = " + item.downloadUrl + ";id=" + id);
        Uri uri = Uri.parse(item.downloadUrl);
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 3: mobile and Wi-Fi, 2: Wi-Fi only
            request.setAllowedNetworkTypes(this.allowMobileDownload ? DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The notification title shows the item's first locale and a readable form of its
            // size.
            request.setTitle(item.locales.get(0) + "  " + ByteUtils.getPrintSize(item.size));
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalFilesDir(DictionaryManager.appContext, "tempDict", id);
            long downloadId = this.downloadManager.enqueue(request);
            LogUtil.i("xthdict", "download() downloadId=" + downloadId);
            // The mapping is stored only after enqueue succeeds, so a request that throws leaves
            // no mapping behind and reports 102 instead.
            this.mapDownloadId(id, String.valueOf(downloadId));
        }
        catch(Throwable throwable) {
            this.notifyFailure(102);
            LogUtil.i("xthdict", "download() fail=" + item.downloadUrl);
        }
    }

    private void onDownloadSuccess(DictionaryItem item, long downloadId, String id) {
        LogUtil.i("xthdict", "onDownloadSuccess() idStr=" + id);
        // The mapping is dropped first, so cancelStaleDownloads and notifyFailure no longer act on
        // this finished download.
        this.unmapDownloadId(id, String.valueOf(downloadId));
        if(this.unzipAndValidate(item, id)) {
            this.finishItem(id);
            return;
        }

        this.notifyFailure(this.errorCode);
    }

    /**
     * Duplicates are detected with the item's equals through contains, so the same item listed
     * twice is stored once under its id.
     */
    private void addPendingItem(DictionaryItem item, String id) {
        List<DictionaryItem> pendingList;
        this.pendingIds.add(id);
        if(this.pendingItems.get(id) == null) {
            pendingList = new ArrayList<>();
            pendingList.add(item);
            this.pendingItems.put(id, pendingList);
        }
        else {
            if(this.pendingItems.get(id).contains(item)) {
                return;
            }

            this.pendingItems.get(id).add(item);
        }
    }

    private void mapDownloadId(String id, String downloadId) {
        this.idToDownloadId.put(id, downloadId);
        this.downloadIdToId.put(downloadId, id);
    }

    /**
     * Pending state starts empty on every call, while readyItems is kept. Each item's path is set
     * to its download location before the engine check, because isValidFuel receives the item
     * itself.
     */
    void processItems(List<DictionaryItem> dictList) {
        this.clearPending();
        LogUtil.i("xthdict", "onResponse size = " + dictList.size());
        for(DictionaryItem item : dictList) {
            File file = DictionaryPaths.getDownloadFile(DictionaryManager.appContext, item.id);
            item.path = file.getAbsolutePath();
            if(EngineManager.INSTANCE.isValidFuel(item)) {
                this.readyItems.add(item);
                continue;
            }

            // A rejected item loses its unpacked files and its database row; its temp file is
            // deleted only when no download for that id is running, so an active download keeps
            // its target.
            FileUtils.deleteDir(file);
            this.dictionaryDb.getDictionaryDao().deleteById(item.id);
            String id = String.valueOf(item.id);
            if(!this.idToDownloadId.containsKey(id)) {
                FileUtils.deleteDir(DictionaryPaths.getTempFile(DictionaryManager.appContext, item.id));
            }

            this.addPendingItem(item, id);
        }

        // Iterates over a copy of the values, because startDownload can call notifyFailure, which
        // clears pendingItems.
        for(List<DictionaryItem> items : new ArrayList<>(this.pendingItems.values())) {
            this.startDownload(items.get(0));
        }

        if(this.failed) {
            return;
        }

        // Downloads from an earlier request whose id is not pending now are cancelled.
        this.cancelStaleDownloads();
        // If every item was already valid, completion is reported at once; for example, a list of
        // three valid items leaves pendingIds empty and goes straight to notifyComplete.
        if(this.pendingIds.size() > 0) {
            return;
        }

        this.notifyComplete();
    }

    /**
     * Returns true only when the file's MD5 equals the first item's md5. It sets errorCode to 106
     * when there is no list or first item, 105 when the file is missing and 104 on a mismatch; on
     * success errorCode is left unchanged.
     */
    private boolean isFileValid(List<DictionaryItem> items, File file) {
        int code;
        if(items != null && items.get(0) != null) {
            if(FileUtils.isFileExist(file)) {
                DictionaryItem item = items.get(0);
                String fileMd5 = MD5.getFileMD5(file);
                LogUtil.i("xthdict", "isValid f.md5=" + fileMd5 + ";item.md5=" + item.md5);
                boolean valid = fileMd5.equals(item.md5);
                if(!valid) {
                    this.errorCode = 104;
                }

                return valid;
            }

            code = 105;
        }
        else {
            code = 106;
        }

        this.errorCode = code;
        return false;
    }

    /**
     * Double-checked locking on the volatile field ensures that only one instance is built, so
     * only one receiver is registered.
     */
    public static DictionaryManager getInstance() {
        if(DictionaryManager.appContext == null) {
            throw new RuntimeException("Missing context. Do you forget to call Agent.init() ?");
        }

        if(DictionaryManager.instance == null) {
            synchronized(DictionaryManager.class) {
                if(DictionaryManager.instance == null) {
                    DictionaryManager.instance = new DictionaryManager();
                }
            }
        }

        return DictionaryManager.instance;
    }

    private void unmapDownloadId(String id, String downloadId) {
        this.idToDownloadId.remove(id);
        this.downloadIdToId.remove(downloadId);
    }

    /**
     * Clears the whole temp directory first, then deletes every download entry whose name is not a
     * kept id; a null listing ends the method quietly.
     */
    private void cleanUnusedFiles(Set<String> idSet) {
        LogUtil.i("xthdict", "cleanUselessDictFiles() size = " + idSet.size());
        this.deleteAllDictFiles();
        File[] files = DictionaryPaths.listDownloadFiles(DictionaryManager.appContext);
        if(files == null) {
            return;
        }

        for(File file : files) {
            if(file != null && !idSet.contains(file.getName())) {
                FileUtils.deleteDir(file);
            }
        }
    }

    /**
     * Unpacks the moved temp file with FileUtils.deXzFiles into the download directory under the
     * id, and a failure there sets 107. Engines 3 and 4 count as valid once unpacked. For any
     * other engine the item's path is pointed at the unpacked file and isValidFuel decides, with a
     * rejection setting 103.
     */
    private boolean unzipAndValidate(DictionaryItem item, String id) {
        String tempPath = DictionaryPaths.getTempFile(DictionaryManager.appContext, id + "_tmp").getAbsolutePath();
        boolean result = FileUtils.deXzFiles(tempPath, DictionaryPaths.getDownloadDirPath(DictionaryManager.appContext) + File.separator + id);
        LogUtil.i("xthdict", "unzxDictAndValid() idStr=" + id + ";result=" + result);
        if(!result) {
            this.errorCode = 107;
            return false;
        }

        int engine = item.engine;
        if(engine != 3 && engine != 4) {
            item.path = DictionaryPaths.getDownloadFile(DictionaryManager.appContext, id).getAbsolutePath();
            result = EngineManager.INSTANCE.isValidFuel(item);
            if(!result) {
                this.errorCode = 103;
            }

            return result;
        }

        return true;
    }

    private void deleteAllDictFiles() {
        FileUtils.deleteDir(DictionaryPaths.getTempDirFile(DictionaryManager.appContext));
    }

    private void finishItem(String id) {
        LogUtil.i("xthdict", "onSuccess() idStr=" + id);
        // All items grouped under the id become ready together, and the last id to finish triggers
        // completion.
        List<DictionaryItem> items = this.pendingItems.get(id);
        if(items != null) {
            this.readyItems.addAll(items);
        }

        this.removePending(id);
        if(this.pendingIds.size() > 0) {
            return;
        }

        this.notifyComplete();
    }

    private void clearPending() {
        this.pendingItems.clear();
        this.pendingIds.clear();
    }

    private void removePending(String id) {
        this.pendingIds.remove(id);
        this.pendingItems.remove(id);
    }

    private void clearMappings() {
        this.idToDownloadId.clear();
        this.downloadIdToId.clear();
    }

    /**
     * Joins the stored ids with ";" and no trailing separator; for example, [4, 9, 12] becomes
     * "4;9;12", and an empty table gives an empty string.
     */
    private String buildDictIdsParam() {
        List<Integer> allIds = this.dictionaryDb.getDictionaryDao().getAllIds();
        if(allIds == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < allIds.size(); ++i) {
            sb.append(allIds.get(i));
            if(i < allIds.size() - 1) {
                sb.append(";");
            }
        }

        return sb.toString();
    }

    private void notifyComplete() {
        LogUtil.i("xthdict", "onComplete()");
        this.lastCompleteTime = System.currentTimeMillis();
        // The table is replaced as a whole: every row is deleted, then each ready item is inserted
        // in its own transaction.
        this.dictionaryDb.getDictionaryDao().deleteAll();
        Set<String> keptIds = new HashSet<>();
        for(DictionaryItem item : this.readyItems) {
            keptIds.add(String.valueOf(item.id));
            this.dictionaryDb.getDictionaryDao().insert(item);
        }

        // Files whose id is not kept are removed only after the database holds just the kept ids.
        this.cleanUnusedFiles(keptIds);
        this.readyItems.clear();
        this.disabledLocales.clear();
        this.clearPending();
        DictionaryListener listener = this.listener;
        if(listener == null) {
            return;
        }

        Observable.just(listener).observeOn(AndroidSchedulers.mainThread()).subscribe(DictionaryListener::onDownloadComplete);
    }

    // Cancels running downloads of dictionaries that are no longer pending
    private void cancelStaleDownloads() {
        // Entries are removed through the iterator while walking, and the reverse map is updated
        // by hand so the two maps still match.
        Iterator<Map.Entry<String, String>> iterator = this.idToDownloadId.entrySet().iterator();
        while(iterator.hasNext()) {
            String id = iterator.next().getKey();
            if(!this.pendingIds.contains(id)) {
                String downloadId = this.idToDownloadId.get(id);
                this.downloadManager.remove(Long.parseLong(downloadId));
                iterator.remove();
                this.downloadIdToId.remove(downloadId);
            }
        }
    }

    private DictionaryManager() {
        super();
        // Mobile downloads are allowed until setAllowMobileDownload(false) is called.
        this.allowMobileDownload = true;
        this.disabledLocales = Collections.synchronizedSet(new HashSet<>());
        // Concurrent collections are used because broadcasts, the single scheduler and outside
        // callers all touch this state.
        this.pendingIds = ConcurrentHashMap.newKeySet();
        this.pendingItems = new ConcurrentHashMap<>();
        this.downloadIdToId = new ConcurrentHashMap<>();
        this.idToDownloadId = new ConcurrentHashMap<>();
        this.readyItems = ConcurrentHashMap.newKeySet();
        this.retrofit = RequestManager.getInstance().obtainRetrofit();
        this.dictionaryDb = RequestManager.getInstance().obtainDb(DictionaryDb.class);
        this.downloadManager = (DownloadManager) DictionaryManager.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        DownloadReceiver receiver = this.new DownloadReceiver();
        DictionaryManager.appContext.registerReceiver(receiver, filter);
    }

    /**
     * Reads the stored items straight from the database, so the result reflects the last completed
     * round, not downloads in progress.
     */
    public DictionaryItems getDictionaryItems() {
        List<DictionaryItem> list = this.dictionaryDb.getDictionaryDao().getAll();
        DictionaryItems items = new DictionaryItems();
        items.dictionaryItemList = list;
        return items;
    }

    public void setListener(DictionaryListener listener) {
        this.listener = listener;
    }

    public void addDisabled(String locale) {
        this.disabledLocales.add(locale);
    }

    public void removeDisabledAll(Set<String> locales) {
        this.disabledLocales.removeAll(locales);
    }

    public void setAllowMobileDownload(boolean allowMobileDownload) {
        this.allowMobileDownload = allowMobileDownload;
    }

    public boolean isEnabled(String locale) {
        return !this.disabledLocales.contains(locale);
    }

    public long getLastCompleteTime() {
        return this.lastCompleteTime;
    }

    public void removeDisabled(String locale) {
        this.disabledLocales.remove(locale);
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Clears the failure flag and records the locale before the request is sent, so the callback
     * compares against this locale and answers to earlier calls are dropped.
     */
    public void requestDictionary(String locale) {
        this.failed = false;
        this.locale = locale;
        String dictIds = this.buildDictIdsParam();
        LogUtil.i("xthdict", "requestDictionaryConfig() locale = " + this.locale + ";dict=" + dictIds);
        Call call = this.retrofit.create(DictionaryApi.class).fetchDictionary(this.locale, EngineManager.INSTANCE.getFlatInfos(), dictIds);
        LogUtil.i("xthdict", "requestDictionaryConfig() url = " + call.request().url());
        call.enqueue(new DictionaryItemsCallback(this));
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("xthdict", "onReceive()");
            // After a failure every broadcast is ignored until the next request.
            if(DictionaryManager.this.failed) {
                return;
            }

            // Notification clicks are also in the filter but end here.
            if(!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                return;
            }

            // The default is 0 when the extra is missing, and 0 normally matches no mapping.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            String id = DictionaryManager.this.downloadIdToId.get(String.valueOf(downloadId));
            // Move the finished download aside before it is checked and unpacked
            FileUtils.copyOrMoveFile(DictionaryPaths.getTempFile(context, id),
                    DictionaryPaths.getTempFile(context, id + "_tmp"), true);
            // Checking and unpacking run on the single scheduler, off the broadcast thread and one
            // at a time with processItems.
            Observable.just(downloadId).observeOn(Schedulers.single())
                    .subscribe(completedId -> DictionaryManager.this.onDownloadFinished(completedId));
        }
    }
}
