/*
 * Static file helpers: total size down to a given depth, recursive delete, zip and unzip, a
 * streaming digest, and emptiness and free-space checks. dirSizeInDepth, traverseDelete and zip
 * walk a tree breadth-first by keeping lists of entries rather than recursing, so deep trees do
 * not grow the call stack. Streams are closed in finally blocks, and each copy reads in 2048-byte
 * chunks until read returns -1.
 */
package com.gs.base.utils;

import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Description: 文件工具类
 */
public class FileUtils {
    /**
     * 递归统计文件夹中文件的总大小
     * @param directory 文件夹
     * @param depth 递归深度，1表示只递归1层，即只统计当前文件夹下面的子文件，
     *              2表示统计当前文件夹下面的子文件和子文件夹下面的文件以此类推。
     * @return directory中所有文件的总大小，单位为byte；directory为文件时返回该文件的大小。
     * @throws IllegalArgumentException directory不存在、depth小于1时抛出
     */
    public static long dirSizeInDepth(File directory, int depth) throws IllegalArgumentException {
        // Depth is checked before existence, so a missing path with depth 0 reports the depth
        // error.
        if (depth < 1) {
            throw new IllegalArgumentException("depth shouldn't be smaller than 1");
        }
        if (!directory.exists()) {
            throw new IllegalArgumentException("directory doesn't exist");
        }
        if (!directory.isDirectory()) {
            // A plain file returns its length whatever the depth.
            return directory.length();
        }
        File[] files = directory.listFiles();
        // An empty directory, or one that cannot be listed (listFiles returns null), counts as 0.
        if (files == null || files.length == 0) {
            return 0;
        }
        long size = 0;
        // 广度遍历，保存递归过程中每一层的文件，memory保存当前遍历层以及之前所有层的文件。
        List<List<File>> memory = new ArrayList<>();
        // Level k of memory holds entries k+1 steps below directory. With depth 2, dir/a.txt of 10
        // bytes and dir/sub/b.txt of 5 bytes: pass 0 adds 10 and queues sub's children, then pass
        // 1 adds 5, giving 15; with depth 1 the result is 10.
        memory.add(Arrays.asList(files));
        // 文件夹0是根文件夹，统计根文件夹下后面的depth层文件夹，即1-depth层文件夹。
        for (int iDepth = 0; iDepth < depth; iDepth++) {
            List<File> files0 = memory.get(iDepth);
            if (files0.isEmpty()) {
                break;
            }
            // 为了统计当前遍历层的下一层的文件，预先为下一层腾出空间。
            if (memory.size() < depth) {
                memory.add(new ArrayList<File>());
            }
            for (File file : files0) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory() && iDepth + 1 < depth) {
                    // 当前已在第iDepth层，下一层第iDepth+1未遍历
                    File[] nextFiles = file.listFiles();
                    if (nextFiles != null && nextFiles.length > 0) {
                        memory.get(iDepth + 1).addAll(Arrays.asList(nextFiles));
                    }
                }
            }
        }
        return size;
    }
    
    /**
     * 遍历删除文件或文件夹
     * @param directory 文件或文件夹
     * @throws IllegalArgumentException directory不存在时抛出
     */
    public static void traverseDelete(File directory) throws IllegalArgumentException {
        if (!directory.exists()) {
            throw new IllegalArgumentException("file doesn't exist");
        }
        if (directory.isFile()) {
            // delete() results are ignored throughout: a file that cannot be removed leaves its
            // directory non-empty, so that directory's delete also fails, and no exception is
            // raised.
            directory.delete();
            return;
        }
        List<File> directories = new ArrayList<>();
        directories.add(directory);
        // i walks the list while it grows, since each pass appends subdirectories at the end; for
        // root/sub1/sub2 the list becomes [root, sub1, sub2] and the loop stops after index 2.
        for (int i = 0; i < Integer.MAX_VALUE && directories.size() - 1 >= i; i++) {
            // 广度遍历
            File[] files = directories.get(i).listFiles();
            if (files == null || files.length <= 0) {
                continue;
            }
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else {
                    directories.add(file);
                }
            }
        }
        // 从后面向前删除文件夹，可以保证子文件夹在父文件夹之前删除
        for (int i = directories.size() - 1; i >= 0; i--) {
            directories.get(i).delete();
        }
    }
    
    /**
     * 压缩文件或文件夹
     * @param fileOrDirectory 文件或文件夹
     * @param target 压缩后文件路径
     * @param saveAsSingleEntry 当fileOrDirectory是文件夹时，true表示把fileOrDirectory作为一个压缩实体保存，
     *                          false表示把fileOrDirectory中的所有文件作为多个压缩实体保存。
     * @throws IllegalArgumentException 当fileOrDirectory不存在、target是文件夹时抛出
     */
    public static void zip(File fileOrDirectory, File target, boolean saveAsSingleEntry) throws IllegalArgumentException,
            IOException {
        if (!fileOrDirectory.exists()) {
            throw new IllegalArgumentException("src file doesn't exist");
        }
        // target need not exist; the FileOutputStream below creates it or overwrites it.
        if (target.isDirectory()) {
            throw new IllegalArgumentException("destZip should be a file");
        }
        // 广度遍历,memory保存当前遍历层以及之前所有层的文件。根文件夹位于第0层
        List<List<File>> memory = new ArrayList<>();
        if (saveAsSingleEntry) {
            // With saveAsSingleEntry the base is the item's parent, so the item keeps its own name
            // and its contents keep paths under it.
            memory.add(Collections.singletonList(fileOrDirectory));
        } else {
            if (fileOrDirectory.isDirectory()) {
                // 当fileOrDirectory是文件夹时，只压缩它下面的文件(如果有的话)，不压缩它自己。
                // 所以从第1层文件夹开始压缩。
                File[] dirs = fileOrDirectory.listFiles();
                // An empty or unreadable directory adds an empty level, so the loop below ends at once.
                if (dirs != null && dirs.length > 0) {
                    memory.add(new ArrayList<>(Arrays.asList(dirs)));
                } else {
                    memory.add(new ArrayList<File>());
                }
            } else {
                memory.add(Collections.singletonList(fileOrDirectory));
            }
        }
        /*
         URI:
            c:\work\test\demo-master
            c:\work\test\demo-master\src
            c:\work\test\demo-master\src\test
            c:\work\test\demo-master\src\test\java
            c:\work\test\demo-master\src\test\java\test1.java
            c:\work\test\demo-master 是根文件夹

         结果： base.relativize(uri).getPath
            src\test\java\test1.java
         */
        URI base = fileOrDirectory.toURI();
        // Entry names are paths relative to base. For /d/demo holding src/a.java,
        // saveAsSingleEntry gives base /d/ and the name demo/src/a.java; otherwise base is
        // /d/demo/ and the name is src/a.java. File.toURI ends a directory's URI with a slash, so
        // directory entries get names such as demo/src/.
        if (saveAsSingleEntry) {
            File parent = fileOrDirectory.getAbsoluteFile().getParentFile();
            if (parent != null) {
                base = parent.toURI();
            }
        }
        FileOutputStream outputStream = new FileOutputStream(target);
        ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
        try {
            // DEFLATED lets entries be written without knowing their size and CRC beforehand,
            // which STORED would require; NO_COMPRESSION keeps the data at its original size.
            zipOutputStream.setMethod(ZipOutputStream.DEFLATED);
            zipOutputStream.setLevel(Deflater.NO_COMPRESSION);
            // Each pass handles one level and queues the next; the first empty level ends the
            // loop.
            for (int diff = 0; diff < Integer.MAX_VALUE; diff++) {
                // memory[level]保存第level层的文件
                final List<File> filesAtDiff = memory.get(diff);
                if (filesAtDiff == null || filesAtDiff.isEmpty()) {
                    break;
                }
                // 在第diff层中的文件是第diff+1层中文件的父级文件夹，预先为下一层腾出空间。
                memory.add(new ArrayList<File>());
                // 第diff层的文件
                for (File file : filesAtDiff) {
                    // 计算文件之间的相对路径，保持目录结构
                    String entryName = base.relativize(file.toURI()).getPath();
                    // 目录必须在它所包含的文件之前有单独的条目
                    // entryName is empty when file is fileOrDirectory itself.
                    // A file then uses its own name; the root directory gets no entry.
                    if (entryName != null && !entryName.isEmpty()) {
                        ZipEntry entry = new ZipEntry(entryName);
                        zipOutputStream.putNextEntry(entry);
                    } else if (file.isFile()) {
                        ZipEntry entry = new ZipEntry(file.getName());
                        zipOutputStream.putNextEntry(entry);
                    }
                    if (file.isDirectory()) {//文件夹则遍历下级文件，加入下次循环在同层级的操作list
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            memory.get(diff + 1).addAll(Arrays.asList(files));
                        }
                    } else {//文件则进行压缩
                        InputStream inputStream = new FileInputStream(file);
                        try {
                            byte[] buff = new byte[2048];
                            // A read of 0 bytes writes nothing and loops again; only -1 ends the
                            // copy.
                            for (int n; (n = inputStream.read(buff)) >= 0; ) {
                                zipOutputStream.write(buff, 0, n);
                            }
                        } finally {
                            inputStream.close();
                        }
                    }
                    zipOutputStream.closeEntry();
                }
            }
        } finally {
            // Closing the zip stream writes the archive's central directory and closes the
            // FileOutputStream beneath it.
            zipOutputStream.close();
        }
    }
    
    /**
     * 解压zip包
     * @param zipFile 压缩包
     * @param destDirectory 解压后存放位置
     * @throws IllegalArgumentException 当zipFile或destDirectory不存在时、destDirectory不是文件夹时抛出
     */
    public static void unzip(File zipFile, File destDirectory) throws IllegalArgumentException, IOException,
            URISyntaxException {
        if (!zipFile.exists()) {
            throw new IllegalArgumentException("srcZip doesn't exist");
        }
        if (!destDirectory.exists()) {
            throw new IllegalArgumentException("destDir doesn't exist");
        }
        if (!destDirectory.isDirectory()) {
            throw new IllegalArgumentException("destDir should be a directory");
        }
        // Canonical paths resolve .. segments and links, so the containment check below compares
        // real locations.
        String destPath = destDirectory.getCanonicalPath();
        ZipFile zf = new ZipFile(zipFile);
        try {
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                File outFile = new File(destDirectory, entry.getName());
                // 拒绝解压到目标文件夹之外的条目
                String outPath = outFile.getCanonicalPath();
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("entry is outside of destDir: " + entry.getName());
                }
                // Directory entries only create folders; the mkdirs results are not checked.
                if (entry.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    outFile.mkdirs();
                    continue;
                }
                // Parents are made for every file, so an archive without separate directory
                // entries still extracts.
                File parentFile = new File(outFile.getParent());
                //noinspection ResultOfMethodCallIgnored
                parentFile.mkdirs();
                // An existing file at outFile is overwritten; if a later entry fails, files
                // already written stay in place.
                FileOutputStream outputStream = new FileOutputStream(outFile);
                InputStream inputStream = zf.getInputStream(entry);
                try {
                    byte[] buff = new byte[2048];
                    for (int n; (n = inputStream.read(buff)) >= 0; ) {
                        outputStream.write(buff, 0, n);
                    }
                } finally {
                    inputStream.close();
                    outputStream.close();
                }
            }
        } finally {
            zf.close();
        }
    }
    
    /**
     * 计算文件的摘要
     * @param algo 摘要算法
     * @param file 文件
     * @return 摘要字节
     * @throws IOException 计算过程中出现异常时抛出
     */
    public static byte[] hash(MessageDigest algo, File file) throws IOException {
        // Any bytes already fed to algo are included; digest() then resets it, so the same
        // instance can be reused.
        FileInputStream inputStream = new FileInputStream(file);
        try {
            byte[] data = new byte[2048];
            for (int n; (n = inputStream.read(data)) >= 0; ) {
                algo.update(data, 0, n);
            }
            return algo.digest();
        } finally {
            inputStream.close();
        }
    }

    /**
     * 判断文件夹是否为空
     *
     * @param path 文件夹路径
     * @return 是否为空
     */
    public static boolean isDirEmpty(String path) {
        File dir = new File(path);
        // A missing path counts as empty, as does a directory that cannot be listed; a plain file
        // returns false.
        if (!dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            return files == null || files.length == 0;
        }
        return false;
    }

    /**
     * 获取某个文件夹所在磁盘的可用字节数
     *
     * @param path 文件夹路径
     * @return 可用字节数
     */
    public static long availableSpace(String path) throws IllegalArgumentException {
        // StatFs throws IllegalArgumentException when the path cannot be queried.
        StatFs statFs = new StatFs(path);
        if (Build.VERSION.SDK_INT >= 18) {
            return statFs.getAvailableBytes();
        } else {
            // getAvailableBytes exists from API 18. The cast comes before the multiply so the
            // product cannot overflow int: 1,000,000 blocks of 4096 bytes is 4,096,000,000, above
            // 2,147,483,647.
            return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }
    }
}
