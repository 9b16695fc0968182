package com.calvalio.networkprobe.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
    /**
     * @return the file's text, or null when it is missing or unreadable
     */
    public static String readStringFromFile(String absPath) {
        File file = new File(absPath);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Replaces the file's content with the text.
     */
    public static void writeStringToFile(String absPath, String content) {
        try {
            Files.write(new File(absPath).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        }
    }
}
