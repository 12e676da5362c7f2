/*
 * Builds the list of dictionary files to load for a set of locales from three sources, in priority
 * order: items already downloaded, items listed in an external dictionary json file, and items
 * bundled in assets/dictionary.json. obtainValidDictItems filters each source and records the
 * locales it covered in the shared currentAddedLocale set. A later source is consulted only while
 * some target locale is still uncovered. Bundled xz files that are not yet extracted are copied
 * out on an io thread, and currentDexzFile tracks ids whose copy is in flight.
 */
package com.zennobex.function.dictionary;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.domain.DictionaryItems;
import com.zennobex.common.utils.FileUtils;
import com.zennobex.common.utils.LogUtil;
import com.zennobex.function.dictionary.file.DictionaryPaths;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DictionaryGetter {

    /**
     * Locales covered during the current getDictionaryFiles call. It is a static plain HashSet,
     * cleared at the start of each call and filled by obtainValidDictItems.
     */
    private static Set<String> currentAddedLocale = new HashSet<>();
    /**
     * Ids whose asset copy has been scheduled; a concurrent set because the io thread removes ids
     * while callers add them. An id is removed only when its copy returns without throwing.
     */
    private static Set<Integer> currentDexzFile = ConcurrentHashMap.newKeySet();

    private static void copyDexzFileFromAssets(Context context,
                                               DictionaryItem dictionaryItem,
                                               String filename) throws Exception {
        // Extracts the named xz asset into the assets directory under the item's id. The id leaves
        // currentDexzFile only if this completes normally.
        FileUtils.copyFileFromAssetsWithDexz(context, filename,
                DictionaryPaths.getAssetsDirPath(context) + File.separator + dictionaryItem.id);
        currentDexzFile.remove(dictionaryItem.id);
    }

    /**
     * Returns true only when every locale of the item appears in the target list, so an item with
     * no locales passes. For example, an item with [en, fr] fails against targets [en] and passes
     * against [en, fr, de].
     */
    private static boolean checkLocaleValid(List<String> locales,
                                            DictionaryItem dictionaryItem) {
        boolean contained = true;
        for (String locale : dictionaryItem.locales) {
            if (!locales.contains(locale)) {
                contained = false;
                break;
            }
        }
        return contained;
    }

    private static ArrayList<DictionaryItem> getAssetsWordLists(List<String> targetLocales,
                                                                Context context) {

        ArrayList<DictionaryItem> wordLists = new ArrayList<>();
        DictionaryItems assetItems =
                new Gson().fromJson(
                        FileUtils.getStringFromAssetFile(context, "dictionary.json"),
                        DictionaryItems.class
                );
        // A null parse result yields an empty list.
        if (assetItems == null) {
            return wordLists;
        }
        List<DictionaryItem> dictionaryItemList = assetItems.dictionaryItemList;
        if (dictionaryItemList == null || dictionaryItemList.size() == 0) {
            return wordLists;
        }
        // The "fromAsset" marker takes the place of a directory, so obtainValidDictItems leaves
        // path unset; the loop below fills it from the extracted file.
        List<DictionaryItem> validDictItems = obtainValidDictItems(
                targetLocales,
                assetItems.dictionaryItemList,
                "fromAsset"
        );

        // Handle asset dict
        for (DictionaryItem dictionaryItem : validDictItems) {
            File xzFile = DictionaryPaths.getAssetsFile(context, dictionaryItem.id);
            // Items whose extraction is already scheduled are skipped and left out of this result,
            // so overlapping calls do not copy the same file twice.
            if (currentDexzFile.contains(dictionaryItem.id)) {
                continue;
            }
            // Release xzFile.
            if (!xzFile.exists()) {
                // The id is marked before scheduling. This item is not returned now and becomes
                // available on a later call once its file exists.
                currentDexzFile.add(dictionaryItem.id);
                // observeOn runs the subscribe callbacks on the io scheduler, so the copy happens
                // off the calling thread; a failure is only logged.
                Observable.just(dictionaryItem.id + ".xz")
                        .observeOn(Schedulers.io())
                        .subscribe(s -> copyDexzFileFromAssets(context, dictionaryItem, s),
                                throwable -> LogUtil.i("xthkb", "copyDexzFileFromAssets() fail=" + throwable));
            } else {
                // Only files already extracted are returned, with path set to the xz file's
                // absolute path.
                dictionaryItem.path = xzFile.getAbsolutePath();
                if (!TextUtils.isEmpty(dictionaryItem.path)) {
                    wordLists.add(dictionaryItem);
                }
            }
        }
        return wordLists;
    }

    /**
     * Downloads are tried first, then the external list, then assets, each later source only while
     * currentAddedLocale lacks some target. For example, with targets [en, fr] and only an en item
     * downloaded, fr is uncovered, so every valid item from the later sources is appended,
     * including ones for en.
     */
    public static ArrayList<DictionaryItem> getDictionaryFiles(List<String> targetLocales,
                                                               Context context,
                                                               boolean notifyDictionaryPackForUpdates) {
        LogUtil.i("xthkb", "BinaryDictionaryGetter.getDictionaryFiles() locale = " + targetLocales +
                ";notifyDictionaryPackForUpdates = " + notifyDictionaryPackForUpdates);
        // Handle the download dict which are from cloud server.
        currentAddedLocale.clear();
        ArrayList<DictionaryItem> tempAllDictionaryItems = new ArrayList<>(
                getDownloadWordLists(targetLocales, context)
        );

        // Skipped once every target locale is covered by downloaded items.
        if (!currentAddedLocale.containsAll(targetLocales)) {
            tempAllDictionaryItems.addAll(getExternalWordLists(targetLocales, context));
        }

        if (!currentAddedLocale.containsAll(targetLocales)) {
            tempAllDictionaryItems.addAll(getAssetsWordLists(targetLocales, context));
        }
        return tempAllDictionaryItems;
    }

    /**
     * Get the dictionary files which are already downloaded.
     */
    private static ArrayList<DictionaryItem> getDownloadWordLists(List<String> targetLocales,
                                                                  Context context) {
        ArrayList<DictionaryItem> wordLists = new ArrayList<>();
        // items is dereferenced directly, so findAll must not return null; only its item list may
        // be null or empty.
        DictionaryItems items = DictionaryDownloadManager.getInstance().findAll();
        List<DictionaryItem> dictionaryItemList = items.dictionaryItemList;

        if (dictionaryItemList == null || dictionaryItemList.size() == 0) {
            return wordLists;
        }

        // Downloaded items get paths in the download directory, named by item id.
        wordLists.addAll(
                obtainValidDictItems(targetLocales, items.dictionaryItemList,
                        DictionaryPaths.getDownloadDirPath(context))
        );
        return wordLists;
    }

    private static ArrayList<DictionaryItem> getExternalWordLists(List<String> targetLocales,
                                                                   Context context) {
        ArrayList<DictionaryItem> wordLists = new ArrayList<>();
        File dictionaryJsonFile = DictionaryPaths.getDictionaryJsonFile(context);
        DictionaryItems externalItems =
                new Gson().fromJson(FileUtils.readStringFromFile(dictionaryJsonFile), DictionaryItems.class);

        // A null parse of the external json file yields an empty list.
        if (externalItems == null) {
            return wordLists;
        }
        List<DictionaryItem> dictionaryItemList = externalItems.dictionaryItemList;
        if (dictionaryItemList == null || dictionaryItemList.size() == 0) {
            return wordLists;
        }
        // Handle the external dicts listed in the dictionary json file.
        wordLists.addAll(
                obtainValidDictItems(targetLocales, externalItems.dictionaryItemList,
                        DictionaryPaths.getExDictDirPath(context))
        );
        return wordLists;
    }

    /**
     * @param targetLocales Need to download the locale list.
     * @param dictionaryItems Candidate dict items; items with locales outside the target locales are removed.
     * @param dirPath Dir holding the dict files, or "fromAsset" for bundled dicts.
     */
    private static List<DictionaryItem> obtainValidDictItems(List<String> targetLocales,
                                                             List<DictionaryItem> dictionaryItems,
                                                             String dirPath) {
        List<DictionaryItem> validItems = new ArrayList<>();
        // Return directly when the dir path is empty.
        if (TextUtils.isEmpty(dirPath)) {
            return validItems;
        }

        // Filter out unnecessary locale.
        Iterator<DictionaryItem> iterator = dictionaryItems.iterator();
        // Rejected items are removed from the caller's list itself, so the parsed DictionaryItems
        // object is changed in place.
        while (iterator.hasNext()) {
            DictionaryItem dictionaryItem = iterator.next();
            if (!checkLocaleValid(targetLocales, dictionaryItem)) {
                iterator.remove();
            }
        }
        for (int i = 0; i < dictionaryItems.size(); i++) {
            // Get one dict which we can download for target locale.
            // Peek the whole dicts to get subset.
            DictionaryItem validDictItem = dictionaryItems.get(i);
            boolean shouldAdd = true;
            // Only later items are checked: an item is dropped when a later one holds all its
            // locales plus at least one more. For example, [en] then [en, fr] drops [en], while
            // [en, fr] then [en] keeps both, and items with equal locale sets are all kept.
            for (int j = i + 1; j < dictionaryItems.size(); j++) {
                DictionaryItem curItem = dictionaryItems.get(j);
                // Skip the current dict when a later one covers more locales including all of its own.
                if (curItem.locales.containsAll(validDictItem.locales)
                        && curItem.locales.size() > validDictItem.locales.size()) {
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                if (!"fromAsset".equals(dirPath)) {
                    // The path is built from the directory and item id without checking that the
                    // file exists.
                    File file = new File(dirPath + File.separator + validDictItem.id);
                    validDictItem.path = file.getAbsolutePath();
                    if (TextUtils.isEmpty(validDictItem.path)) {
                        continue;
                    }
                }
                // Records the locales of each kept item, which getDictionaryFiles uses to decide
                // whether later sources are needed.
                currentAddedLocale.addAll(validDictItem.locales);
                validItems.add(validDictItem);
            }
        }
        return validItems;
    }

}
