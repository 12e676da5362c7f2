/*
 * Removes a file, or a directory together with everything under it, from the disk.
 */
package com.zennobex.inputmethod.latin.common;

import java.io.File;

public class FileUtils {
    /** Deletes a file or a directory with all it holds; true when nothing is left. */
    public static boolean deleteRecursively(File path) {
        File[] children = path.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A failed delete still counts as success when the path is already gone. When a child
        // could not be removed, the directory is not empty, so its own delete fails and false is
        // returned.
        return path.delete() || !path.exists();
    }
}
