package com.zennobex.inputmethod.latin.utils;

import java.util.Locale;

public class ByteUtils {
    /** A size for people: "512B", "1.50KB", "2.00MB", "1.00GB". */
    public static String getPrintSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", size, units[unit]);
    }
}
