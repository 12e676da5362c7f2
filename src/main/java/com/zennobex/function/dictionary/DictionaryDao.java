/*
 * Abstract data-access contract for stored DictionaryItem rows: insert, delete all or by id, and
 * read back every row or only their ids.
 */
package com.zennobex.function.dictionary;

import com.zennobex.common.domain.DictionaryItem;

import java.util.List;

public abstract class DictionaryDao {

    public abstract void insert(DictionaryItem... dictionaryItem);

    public abstract void deleteAll();

    public abstract void deleteById(int id);

    /**
     * @return list of all dictionary item ids
     */
    public abstract List<Integer> getAllIds();

    public abstract List<DictionaryItem> getAll();
}
