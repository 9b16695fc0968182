package com.http.lib.utils;

import java.io.File;

public class FileUtils {
    /** Makes the folder and an empty file in it; true when the file exists afterwards. */
    public static boolean createFile(String dir, String fileName) {
        try {
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs()) {
                return false;
            }
            File file = new File(folder, fileName);
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }
}
