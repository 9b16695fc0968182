/*
 * Loads the persisted identifier record from a file: read tries the private path, then the public
 * one. readCommon maps each path through Paths.getExternalCommonPath, and doRead reads the whole
 * file and hands the bytes to Decoder.decode with key type 1. Failures are logged or swallowed and
 * surface as null.
 */
package com.base.commonlib.buvid;

import com.base.commonlib.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Reader {
    private static final String TAG = "Reader";

    public static PersistEnv read(String commonPublicPath, String commonPrivatePath) {

        // A null result from the private path, including one caused by a thrown error, lets the
        // public path be tried; null is returned when both fail.
        PersistEnv persistEnv = null;
        try {
            persistEnv = readCommon(commonPrivatePath);
        } catch (Throwable e) {
        }

        if (persistEnv != null) {
            return persistEnv;
        }
        try {
            persistEnv = readCommon(commonPublicPath);
        } catch (Throwable t) {

        }
        return persistEnv;
    }


    public static PersistEnv readCommon(String commonPath) {

        PersistEnv result = null;

        String publicCommon = Paths.getExternalCommonPath(commonPath);
        // A null mapped path skips reading and yields null.
        if (publicCommon != null) {
            result = doReadPublic(publicCommon);
            if (result != null) {
                Logger.v("Read public env from common path " + publicCommon);
            }
        }

        return result;
    }

    private static PersistEnv doReadPublic(String filePath) {
        return doRead(filePath, 1);
    }

    private static PersistEnv doRead(String fileName, int keyType) {
        FileInputStream fis = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            File file = new File(fileName);
            fis = new FileInputStream(file);
            byte[] cache = toByteArray(fis, os);

            // Any read or decode error is logged and the method returns null; both streams are
            // closed in the finally block.
            return Decoder.decode(cache, keyType);
        } catch (Throwable t) {
            Logger.e(TAG, "Error read from path " + fileName
                    + " with " + t.getMessage());
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
                os.close();
            } catch (Throwable t) {
                // Ignore
            }
        }
        return null;
    }

    private static byte[] toByteArray(InputStream input, ByteArrayOutputStream output)
            throws Exception {
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        // Copies in 4 KiB chunks until read returns -1 at end of file.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        if (null != input) {
            input.close();
        }
        output.close();

        return output.toByteArray();
    }
}
