/*
 * Loads a saved IdEnv from one of two files. read tries the external-storage path first, which
 * needs the WRITE_EXTERNAL_STORAGE permission, then a local path built with the context; the first
 * file that decodes wins. Each file's bytes go whole to IdDecoder.parseDataBytes, and failures end
 * up as a null result rather than an exception.
 */
package com.base.commonlib.udid;

import android.content.Context;

import com.base.commonlib.device.DeviceHelper;
import com.base.commonlib.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IdReader {
    private static final String TAG = "udid.reader";

    public static IdEnv read(String publicCommonFileName, String publicFileName, Context ctx) {
        IdEnv env = null;

        try {
            // Exceptions from either lookup are swallowed so the second location is still tried.
            env = readCommon(publicFileName, ctx);
        } catch (Throwable th) {
        }
        if (env != null) {
            return env;
        }

        try {
            env = readLocal(publicCommonFileName, ctx);
        } catch (Throwable th) {
        }
        return env;
    }

    public static IdEnv readCommon(String publicFileName, Context ctx) {
        IdEnv readEnv = null;
        // Without the permission the external file is not touched and null is returned.
        if (DeviceHelper.checkHasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String p = IdPaths.getExternalCommonPath(publicFileName);
            if (p != null) {
                readEnv = doReadPublic(p);
                if (readEnv != null) {
                    Logger.v("Read public env from common path " + p);
                }
            }
        }
        return readEnv;
    }

    public static IdEnv readLocal(String publicCommonFileName, Context ctx) {
        IdEnv readEnv = null;
        String p = IdPaths.getLocalCommonPath(publicCommonFileName, ctx);
        if (p != null) {
            readEnv = doReadPublic(p);
            if (readEnv != null) {
                Logger.v("Read public env from common path " + p);
            }
        }
        return readEnv;
    }

    private static IdEnv doReadPublic(String path) {
        return doRead(path);
    }

    /**
     * Any read or decode error is logged with the path and turned into null.
     */
    private static IdEnv doRead(String path) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            File ef = new File(path);
            in = new FileInputStream(ef);
            return IdDecoder.parseDataBytes(toByteArray(in, bout));
        } catch (Throwable th) {
            Logger.e(TAG, "Error read from path " + path + " with " + th.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                bout.close();
            } catch (Throwable th) {
            }
        }

        return null;
    }

    /**
     * Copies the stream in 4 KiB chunks until read returns -1 and closes both streams itself, so
     * the finally block in doRead closes them again.
     */
    private static byte[] toByteArray(InputStream input, ByteArrayOutputStream output) throws Exception {
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        input.close();
        output.close();
        return output.toByteArray();
    }
}
