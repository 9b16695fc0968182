package com.base.commonlib.buvid;

import android.os.Environment;

import java.io.File;

public class Paths {
    /** The file's path in the shared external storage root, or null when it is not mounted. */
    public static String getExternalCommonPath(String fileName) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), fileName).getPath();
    }
}
