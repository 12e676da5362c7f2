/*
 * Groups the app's file and asset helpers: reading whole files or assets as UTF-8 text, recursive
 * delete, copy and move, Java object serialization, and xz unpacking. Both xz entry points feed
 * deXz, which checks the decompressed stream for a tar header. It then either extracts a tree or
 * writes one file. Most public methods turn IOException into null or false, but
 * copyFileFromAssetsWithDexz throws it. createFileIfNecessary prepares the parent directories for
 * every writer.
 */
package com.zennobex.common.utils;

import android.content.Context;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.tukaani.xz.XZInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /** Unpacks the xz asset assetName to destPath (see {@link #deXzFiles}). */
    public static void copyFileFromAssetsWithDexz(Context context, String assetName, String destPath)
            throws IOException {
        // The try closes the asset stream after deXz has read it; failures reach the caller as
        // IOException.
        try (InputStream in = context.getAssets().open(assetName)) {
            deXz(in, new File(destPath));
        }
    }

    public static String getStringFromAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readString(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readStringFromFile(File file) {
        if (!isFileExist(file)) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readString(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads the whole stream into memory and decodes it as UTF-8; bytes that are not valid UTF-8
     * become replacement characters.
     */
    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Deletes a file or a whole directory; null does nothing. */
    public static boolean deleteDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // A plain file lists as null, which ends the recursion. Children go first because
        // File.delete fails on a directory that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    /**
     * Unpacks the xz file srcPath to destPath: a tar inside becomes the directory destPath, any
     * other content the file destPath.
     */
    public static boolean deXzFiles(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            deXz(in, new File(destPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void deXz(InputStream xz, File dest) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new XZInputStream(xz));
        // 512 bytes is the size of one tar header block, the most that is read before the reset.
        in.mark(512);
        byte[] header = new byte[512];
        int n = 0;
        // read may return fewer bytes than asked, so this loops until it has 512 bytes or the
        // stream ends. Content shorter than 512 bytes leaves n below 512 and is written as a plain
        // file.
        for (int r; n < 512 && (r = in.read(header, n, 512 - n)) != -1; ) {
            n += r;
        }
        in.reset();
        // Removes whatever is at dest before writing, so the result replaces it rather than
        // merging with it; a later failure leaves dest partly written.
        deleteDir(dest);
        if (n == 512 && TarArchiveInputStream.matches(header, n)) {
            TarArchiveInputStream tar = new TarArchiveInputStream(in);
            TarArchiveEntry entry;
            while ((entry = tar.getNextTarEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links. With dest /d, an entry ../x becomes /x,
                // which lacks the prefix /d/, so the unpack stops and entries already written stay
                // in place.
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    throw new IOException("Bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    createFileIfNecessary(out);
                    try (OutputStream os = new FileOutputStream(out)) {
                        // The tar stream reports end of data at the end of the current entry, so
                        // this copies one entry only.
                        copy(tar, os);
                    }
                }
            }
        } else {
            createFileIfNecessary(dest);
            try (OutputStream os = new FileOutputStream(dest)) {
                copy(in, os);
            }
        }
    }

    /** Copies, or with move moves, src to dst, replacing dst; a missing src does nothing. */
    public static boolean copyOrMoveFile(File src, File dst, boolean move) {
        if (!isFileExist(src)) {
            return false;
        }
        // dst is removed first, even when it is a directory. If the copy then fails, false is
        // returned with dst gone and src kept.
        deleteDir(dst);
        if (move && src.renameTo(dst)) {
            return true;
        }
        boolean copied = copy(src, dst);
        if (copied && move) {
            src.delete();
        }
        return copied;
    }

    public static boolean copy(File src, File dst) {
        try (InputStream in = new FileInputStream(src)) {
            createFileIfNecessary(dst);
            try (OutputStream out = new FileOutputStream(dst)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void createFileIfNecessary(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    public static Object readObject(File file) {
        // Any failure, including a missing file or an unknown class, returns null; a stored null
        // also returns null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveObject(Object object, File file) {
        try {
            createFileIfNecessary(file);
            // An object that is not Serializable throws NotSerializableException, which is an
            // IOException, so the result is false and the file has already been created.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(object);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
