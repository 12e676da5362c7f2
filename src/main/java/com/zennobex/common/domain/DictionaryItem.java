/*
 * Plain data holder that Gson fills from JSON, with underscore keys mapped to fields through
 * @SerializedName; equals and hashCode let items be compared by their content.
 */
package com.zennobex.common.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class DictionaryItem {
    public int category;
    public int dbID;

    @SerializedName("download_url")
    public String downloadUrl;
    public int engine;
    public int id;

    @SerializedName("locale_list")
    public List<String> locales;
    public String md5;
    public String path;
    public int size;

    @SerializedName("target_engine_version")
    public int targetEngineVersion;
    public int version;

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DictionaryItem)) {
            return false;
        }
        DictionaryItem dictionaryItem = (DictionaryItem) obj;
        // The comparison leaves out id and dbID, so two items that differ only in those numbers
        // are equal; the nine remaining fields must all match, and Objects.equals treats two null
        // lists or strings as equal.
        if (this.engine != dictionaryItem.engine || !Objects.equals(this.locales, dictionaryItem.locales) || this.targetEngineVersion != dictionaryItem.targetEngineVersion || this.category != dictionaryItem.category || this.version != dictionaryItem.version || this.size != dictionaryItem.size || !Objects.equals(this.md5, dictionaryItem.md5) || !Objects.equals(this.downloadUrl, dictionaryItem.downloadUrl) || !Objects.equals(this.path, dictionaryItem.path)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Hashes exactly the nine fields that equals checks, so equal items always get the same
        // hash code.
        return Objects.hash(engine, locales, targetEngineVersion, category, version, size, md5, downloadUrl, path);
    }
}
