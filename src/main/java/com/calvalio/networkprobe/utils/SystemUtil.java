/*
 * Logs this process's open file descriptors for debugging. It lists /proc/<pid>/fd and, on API 21
 * and later, resolves each entry's symlink to show what it points to.
 */
package com.calvalio.networkprobe.utils;

import android.os.Build;
import android.system.Os;
import android.util.Log;

import java.io.File;

public class SystemUtil {
    public static void getFd() {
        // Each entry in this directory is a symlink named after a descriptor number.
        File file = new File("/proc/" + android.os.Process.myPid() + "/fd/");
        File[] files = file.listFiles();
        Log.d("NetstatCheck", "[getFd]pid=" + android.os.Process.myPid());
        Log.d("NetstatCheck", "[getFd]fd number: " + files.length);

        for (File f : files) {
            // Os.readlink needs API 21. On older versions the loop runs but logs nothing per
            // descriptor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Log.d("NetstatCheck", "[getFd]" + f.getAbsolutePath());
                    Log.d("NetstatCheck", "[getFd] link:" + Os.readlink(f.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
