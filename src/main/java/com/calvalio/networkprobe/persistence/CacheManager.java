/*
 * Keeps the probe address configuration as a JSON string in a single file under the app's files
 * directory. updateConfig writes the file, getConfig reads it back as text, and getProbeAddresses
 * parses it into AddressBean objects.
 */
package com.calvalio.networkprobe.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.networkprobe.bean.AddressBean;
import com.calvalio.networkprobe.utils.FileUtil;
import com.calvalio.networkprobe.utils.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class CacheManager {

    private static final String CONFIG_FILE_NAME = "network_probe_config.cc";

    public static List<AddressBean> getProbeAddresses(Context context) {
        String json = getConfig(context);
        // A missing or empty config yields null, not an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson jsonUtil = new Gson();
        try {
            List<AddressBean> beans = jsonUtil.fromJson(json, new TypeToken<List<AddressBean>>() {
            }.getType());
            return beans;
        } catch (Exception ex) {
            if (LogUtil.isDebuggable) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static String getConfig(Context context) {
        String fileName = getConfigFile(context);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return FileUtil.readStringFromFile(fileName);
    }

    public static void updateConfig(Context context, String json) {
        String fileName = getConfigFile(context);
        File f = new File(fileName);
        // Marks the file for deletion when the VM exits normally, then overwrites it with the new
        // JSON.
        f.deleteOnExit();
        FileUtil.writeStringToFile(fileName, json);
    }

    private static String getConfigFile(Context context) {
        File cacheDir = context.getFilesDir();
        // Creates the files directory if it is absent, so a later write has a parent directory.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir, CONFIG_FILE_NAME).getAbsolutePath();
    }
}
