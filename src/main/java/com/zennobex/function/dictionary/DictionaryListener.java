/*
 * Callback pair for dictionary downloads: one call on success, the other carrying an int error
 * code on failure.
 */
package com.zennobex.function.dictionary;

public interface DictionaryListener {
    void onDownloadComplete();
    void onDownloadFail(int error);
}
