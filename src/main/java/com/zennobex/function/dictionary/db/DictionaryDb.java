package com.zennobex.function.dictionary.db;

import androidx.room.RoomDatabase;

import com.zennobex.function.dictionary.DictionaryDao;

/**
 * 数据库连接类，用于维护一个数据库连接，进行数据库的创建、更新和访问。
 */
public abstract class DictionaryDb extends RoomDatabase {

    /**
     * 获取词库数据库操作类
     *
     * @return 词库数据库操作类实例
     */
    public abstract DictionaryDao getDictionaryDao();

}
