/*
 * Builds the paths of dictionary files in three app-specific external directories, for assets,
 * downloads and temp files, and in an exDict folder under internal storage. External directories
 * come from Context.getExternalFilesDir, and the string getters return "" when that call returns
 * null. The file builders then add a separator and a name, so with no external storage dbId 12
 * becomes "/12" at the filesystem root instead of a null. Nothing here creates, checks or deletes
 * files.
 */
package com.zennobex.function.dictionary.file;

import android.content.Context;

import java.io.File;

/**
 * 词库模块相关文件与目录的路径。
 */
public class DictionaryPaths {


    // 资产目录（assets）的文件夹名称
    private static final String KEY_ASSETS_DIR = "assetsDict";
    // 下载存储目录（download）的文件夹名称
    private static final String KEY_DOWNLOAD_DIR = "downloadDict";
    // 临时目录（tmp）的文件夹名称
    private static final String KEY_TEMP_DIR = "tempDict";


    /**
     * 资产目录（assets）的文件
     *
     * @param context .
     * @param dbId    词库资产的id
     * @return 文件
     */
    public static File getAssetsFile(Context context, int dbId) {
        // Example: dbId 12 with directory "/x/assetsDict" gives "/x/assetsDict/12".
        String path = getAssetsDirPath(context) + File.separator + dbId;
        return new File(path);
    }

    /**
     * 资产目录（assets）的路径，外部存储不可用时返回空字符串。
     */
    public static String getAssetsDirPath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the empty
        // string stands in for it.
        File file = context.getExternalFilesDir(KEY_ASSETS_DIR);
        if (file == null) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * 下载存储（download）的文件
     *
     * @param context    .
     * @param remoteName 词库文件的文件名称
     * @return 文件
     */
    public static File getDownloadFile(Context context, String remoteName) {
        // Both overloads share one directory, so remote name "5" and dbId 5 resolve to the same
        // file.
        String path = getDownloadDirPath(context) + File.separator + remoteName;
        return new File(path);
    }

    /**
     * 下载存储（download）的文件
     *
     * @param context .
     * @param dbId    词库的id
     * @return 文件
     */
    public static File getDownloadFile(Context context, int dbId) {
        // The id is written as a decimal file name directly under the download directory.
        String path = getDownloadDirPath(context) + File.separator + dbId;
        return new File(path);
    }

    /**
     * 下载存储目录（download）的路径。放在外部私有文件夹，读写不需要 WRITE_EXTERNAL_STORAGE 权限。
     * 外部存储不可用时返回空字符串。
     */
    public static String getDownloadDirPath(Context context) {
        File file = context.getExternalFilesDir(KEY_DOWNLOAD_DIR);
        if (file == null) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * 临时目录下的文件。
     *
     * @param context    .
     * @param remoteName 词库文件的文件名称
     * @return 文件
     */
    public static File getTempFile(Context context, String remoteName) {
        String path = getTempDirPath(context) + File.separator + remoteName;
        return new File(path);
    }

    /**
     * 临时目录下的文件。
     *
     * @param context .
     * @param dbId    词库的id
     * @return 文件
     */
    public static File getTempFile(Context context, int dbId) {
        String path = getTempDirPath(context) + File.separator + dbId;
        return new File(path);
    }

    /**
     * 临时目录，放在外部私有文件夹，读写不需要 WRITE_EXTERNAL_STORAGE 权限。
     * 外部存储不可用时返回 null。
     */
    public static File getTempDirFile(Context context) {
        // Unlike getTempDirPath, this returns the null itself, so callers must check for it.
        return context.getExternalFilesDir(KEY_TEMP_DIR);
    }

    public static String getTempDirPath(Context context) {
        File file = context.getExternalFilesDir(KEY_TEMP_DIR);
        if (file == null) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * 下载存储目录下的所有文件。
     */
    public static File[] listDownloadFiles(Context context) {
        // When the directory is unavailable, the "" path reaches new File("") unchanged.
        String dir = getDownloadDirPath(context);
        // listFiles returns null when the path is not a readable directory, which includes the
        // empty-path case, so callers must handle null as well as an empty array.
        return new File(dir).listFiles();
    }


    /**
     * 内部存储 files 目录下 exDict 目录的路径。
     */
    public static String getExDictDirPath(Context context) {
        // Uses internal storage, so it never falls back to ""; the directory is not created here.
        return context.getFilesDir() + File.separator + "exDict";
    }

    /**
     * exDict 目录下的 dictionary.json 文件。
     */
    public static File getDictionaryJsonFile(Context context) {
        // The file may not exist yet; only its location is fixed, inside exDict.
        String path = getExDictDirPath(context) + File.separator + "dictionary.json";
        return new File(path);
    }
}
