/*
 * Small file helpers for app-private storage and the installed APK. writeFileData and readFileData
 * store and load a whole string in a file under the app's internal files directory, and each
 * releases its stream through close. checkHotFixDebug scans the APK's zip entries for the first
 * one whose name holds the hotfix marker path and returns its text. isEnoughToStore compares a
 * string's byte size with a 5 MB cap and with the free space of the files directory plus the size
 * of an existing cache file. Failures are printed and turned into default results instead of being
 * thrown.
 */
package com.gs.android.base.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    /**
     * 向文件中写入数据
     *
     * @param context
     * @param fileName 文件名
     * @param data     保存的内容
     */
    public static void writeFileData(Context context, String fileName, String data) {
        // fos starts as null so the finally block can hand it to close even when openFileOutput
        // throws; close ignores null.
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier content instead of appending, and the bytes are
            // written in the platform default charset.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fos);
        }
    }

    /**
     * 读取文件中数据
     *
     * @param context
     * @param fileName 文件名
     * @return 读取的内容
     */
    public static String readFileData(Context context, String fileName) {
        FileInputStream fis = null;
        try {
            File stream = context.getFileStreamPath(fileName);
            // Checking that the file exists first lets a missing file return the empty string
            // without going through the exception path.
            if (stream != null && stream.exists()) {
                fis = context.openFileInput(fileName);
                // The buffer is sized from available() and filled by one read call, then decoded
                // as UTF-8.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                return new String(buffer, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fis);
        }
        // Reached when the file is absent or reading failed, so callers get "" and never null.
        return "";
    }

    /**
     * 释放资源
     *
     * @param stream
     */
    public static void close(Object stream) {
        // Accepts any object; only the four stream kinds are closed, anything else is ignored, and
        // an IOException is printed, not rethrown.
        if (stream == null) {
            return;
        }
        try {
            if (stream instanceof InputStream) {
                ((InputStream) stream).close();
            } else if (stream instanceof OutputStream) {
                ((OutputStream) stream).close();
            } else if (stream instanceof Writer) {
                ((Writer) stream).close();
            } else if (stream instanceof Reader) {
                ((Reader) stream).close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the installed APK at sourceDir as a zip and returns the UTF-8 text of the first
     * matching entry, or "" when none matches or reading fails.
     */
    public static String checkHotFixDebug(Context context) {
        String info = "";
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile apkZipFile = null;
        try {
            apkZipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = apkZipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String fileName = entry.getName();
                // contains rather than equals, so any entry name that includes the marker path
                // matches, and break keeps only the first one in zip order.
                if (fileName.contains("META-INF/hotfix")) {
                    InputStream in = apkZipFile.getInputStream(entry);
                    byte[] b = new byte[in.available()];
                    in.read(b);
                    info = new String(b, "utf-8");
                    in.close();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip file is closed in finally so it is released on both the success and the
            // failure path.
            if (apkZipFile != null) {
                try {
                    apkZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }


    /**
     * 验证当前可用存储空间是否足够存储
     *
     * @param context
     * @param dataStr 要保存的数据文本
     * @return true 可以存储 false 不可以存储
     */
    public static boolean isEnoughToStore(Context context, String dataStr) {
        File fileDir = context.getFilesDir();
        File cacheFile = new File(fileDir, "collectApi_params_cache");
        // length() is 0 when the cache file does not exist, so the free space then counts only the
        // available blocks.
        long fileSize = cacheFile.length();// 缓存文件大小
        long storeFileSize = dataStr.getBytes().length;// 要保存大小
        // The cap is 5 * 1024 * 1024 = 5,242,880 bytes; a larger string is refused without asking
        // the file system.
        if (storeFileSize > 5 * 1024 * 1024) {
            return false;
        } else {
            try {
                StatFs fs = new StatFs(fileDir.getPath());
                long blockSize = fs.getBlockSize(); // 单个区块的大小
                // Example: 4096-byte blocks with 100 available give 409,600 bytes; with a
                // 10,000-byte cache file, strings up to 419,600 bytes pass.
                if (storeFileSize > blockSize * fs.getAvailableBlocks() + fileSize) {// 保存文件大小大于剩余可用空间（包含文件缓存）
                    return false;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
