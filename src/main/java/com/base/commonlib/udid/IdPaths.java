package com.base.commonlib.udid;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class IdPaths {
    /** The file in the shared external storage root, or null when it is not mounted. */
    public static String getExternalCommonPath(String fileName) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), fileName).getPath();
    }

    /** The file in the app's own files folder. */
    public static String getLocalCommonPath(String fileName, Context ctx) {
        return new File(ctx.getFilesDir(), fileName).getPath();
    }
}
