/*
 * Saves an IdEnv, encoded by IdEncoder.getDataBytes, to the two locations IdReader reads: an
 * external path when WRITE_EXTERNAL_STORAGE is granted and a local path from the context. Every
 * error is swallowed, so callers get no sign whether either write worked.
 */
package com.base.commonlib.udid;

import android.content.Context;

import com.base.commonlib.device.DeviceHelper;

import java.io.File;
import java.io.FileOutputStream;

public class IdWriter {
    private static final String TAG = "udid.writer";

    public static void write(IdEnv env, String publicCommonFileName, String publicFileName, Context ctx) {
        writeCommon(env, publicFileName, ctx);
        // The local write runs even when the external one was skipped or failed.
        writeLocal(env, publicCommonFileName, ctx);
    }

    public static void writeCommon(IdEnv env, String publicFileName, Context ctx) {
        try {
            if (DeviceHelper.checkHasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String p = IdPaths.getExternalCommonPath(publicFileName);
                if (p != null) {
                    doWriteFile(env, p);
                }
            }
        } catch (Throwable th) {
        }
    }

    public static void writeLocal(IdEnv env, String publicCommonFileName, Context ctx) {
        try {
            String p = IdPaths.getLocalCommonPath(publicCommonFileName, ctx);
            if (p != null) {
                doWriteFile(env, p);
            }
        } catch (Throwable th) {
        }
    }

    private static void doWriteFile(IdEnv env, String path) {
        FileOutputStream out = null;
        try {
            File ef = new File(path);
            if (!ef.exists()) {
                ef.createNewFile();
            }
            // FileOutputStream without append mode replaces any earlier content, so the file holds
            // only the latest encoding.
            out = new FileOutputStream(ef);
            out.write(IdEncoder.getDataBytes(env));
        } catch (Throwable th) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable th) {
            }
        }
    }
}
