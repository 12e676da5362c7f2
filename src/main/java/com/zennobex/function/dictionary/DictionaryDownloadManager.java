/*
 * Singleton facade that forwards each call to DictionaryManager. init hands the Context to
 * DictionaryManager.init, and the instance methods all go through DictionaryManager.getInstance().
 * Names differ across the hop: addLocale and removeLocale call addDisabled and removeDisabled, and
 * queryLocaleDownload returns isEnabled. Download settings, listener registration, the stored item
 * list and the last completion time are all reached the same way.
 */
package com.zennobex.function.dictionary;

import android.content.Context;

import com.zennobex.common.domain.DictionaryItems;

import java.util.Set;

public class DictionaryDownloadManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static DictionaryDownloadManager instance = new DictionaryDownloadManager();

    private DictionaryDownloadManager(){
    }

    public static DictionaryDownloadManager getInstance(){
        return instance;
    }


    public static void init(Context context) {
        DictionaryManager.init(context);
    }

    public void addLocale(String locale) {
        DictionaryManager.getInstance().addDisabled(locale);
    }

    public void enableMobileDictionaryDownload(boolean enable) {
        DictionaryManager.getInstance().setAllowMobileDownload(enable);
    }

    public DictionaryItems findAll() {
        return DictionaryManager.getInstance().getDictionaryItems();
    }

    public long getLastDictionaryDownloadTime() {
        return DictionaryManager.getInstance().getLastCompleteTime();
    }

    public boolean queryLocaleDownload(String locale) {
        return DictionaryManager.getInstance().isEnabled(locale);
    }

    public void registerListener(DictionaryListener listener) {
        DictionaryManager.getInstance().setListener(listener);
    }

    public void removeLocale(String locale) {
        DictionaryManager.getInstance().removeDisabled(locale);
    }

    public void removeLocaleAll(Set<String> locales) {
        DictionaryManager.getInstance().removeDisabledAll(locales);
    }

    public void requestDictionaryConfig(String locale) {
        DictionaryManager.getInstance().requestDictionary(locale);
    }

    public void unregisterListener() {
        DictionaryManager.getInstance().clearListener();
    }

}
