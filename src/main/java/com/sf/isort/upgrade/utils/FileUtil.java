/*
 * Provides the file work for an upgrade: unzipping the package into a temporary folder, and
 * copying, backing up or deleting folder trees. Each operation reports progress per file as
 * current of total to the listener. Backup and copy share copyFiles and differ only in the
 * progress type they send. A package that cannot be opened, or a source folder that is missing,
 * surfaces as an UpgradeException whose message carries the path.
 */
package com.sf.isort.upgrade.utils;

import com.sf.isort.upgrade.exception.UpgradeException;
import com.sf.isort.upgrade.listener.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

public class FileUtil {

    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * A fresh copy of src in dest: the old dest is deleted before src is listed, so it is not copied into itself.
     */
    public static void backup(String src, String dest, ProgressListener listener) throws IOException {
        FileUtils.deleteDirectory(new File(dest));
        copyFiles(src, dest, ProgressListener.TYPE_BACKUP, listener);
    }

    public static void copy(String src, String dest, ProgressListener listener) throws IOException {
        copyFiles(src, dest, ProgressListener.TYPE_COPY, listener);
    }

    public static void deleteDirectory(String src, ProgressListener listener) throws IOException {
        File dir = new File(src);
        // Lists regular files recursively; a null extension filter includes every file. Progress
        // therefore counts files only, and the emptied folders are removed afterwards in one call.
        Collection<File> files = FileUtils.listFiles(dir, null, true);
        int current = 0;
        for (File file : files) {
            Files.delete(file.toPath());
            listener.onProgress(ProgressListener.TYPE_DELETE, file.getName(), ++current, files.size());
        }
        FileUtils.deleteDirectory(dir);
    }

    /**
     * Unzips the package into a new temporary folder and returns that folder's path.
     */
    public static String unzip(String zipPath, ProgressListener listener) throws IOException {
        try (ZipFile zip = openZip(zipPath)) {
            File dest = Files.createTempDirectory("upgrade").toFile();
            // Collects the entries into a list so the total is known before the first progress
            // call.
            List<? extends ZipEntry> entries = zip.stream().toList();
            for (int i = 0; i < entries.size(); i++) {
                ZipEntry entry = entries.get(i);
                // Entry names are relative paths, so the package layout is rebuilt under dest.
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(file);
                } else {
                    try (InputStream in = zip.getInputStream(entry)) {
                        // copyInputStreamToFile creates missing parent folders, so a zip without
                        // folder entries still unzips. Example: an entry lib/b.txt with no lib/
                        // entry still yields dest/lib/b.txt.
                        FileUtils.copyInputStreamToFile(in, file);
                    }
                }
                // Counts from 1. Example: two entries report 1/2 and then 2/2.
                listener.onProgress(ProgressListener.TYPE_UNZIP, entry.getName(), i + 1, entries.size());
            }
            return dest.getPath();
        }
    }

    private static ZipFile openZip(String zipPath) throws IOException {
        try {
            return new ZipFile(zipPath);
        } catch (IOException e) {
            throw new UpgradeException("升级包不是zip文件：" + zipPath);
        }
    }

    private static void copyFiles(String src, String dest, int type, ProgressListener listener) throws IOException {
        File from = new File(src);
        // A missing path or a regular file throws before anything is copied.
        if (!from.isDirectory()) {
            throw new UpgradeException("未找到目录：" + src);
        }
        Collection<File> files = FileUtils.listFiles(from, null, true);
        int current = 0;
        for (File file : files) {
            // Keeps the path relative to src. Example: with src app, the file app/lib/b.txt gives
            // lib/b.txt, which is copied to dest/lib/b.txt.
            String name = from.toPath().relativize(file.toPath()).toString();
            FileUtils.copyFile(file, new File(dest, name));
            listener.onProgress(type, name, ++current, files.size());
        }
    }
}
