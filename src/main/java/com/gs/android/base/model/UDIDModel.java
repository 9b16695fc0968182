/*
 * Caches the device UDID in two places and keeps them in step: a private SharedPreferences file
 * named "device_info" and a text file at GS/udid on external storage. Reads prefer the external
 * file and copy whichever value is found into the other place; saveUdid writes both. The external
 * file is skipped entirely on Android 11 (API 30) and later, and whenever the matching storage
 * permission is missing, so in those cases the preferences file is the only copy.
 */
package com.gs.android.base.model;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.gs.android.base.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/**
 * sdk本地UDID缓存，先从SDCard文件里找，再从sharedpreferences里找
 */
public class UDIDModel {

    public static final String UDID = "udid";

    private final SharedPreferences sharedPreferences;
    /**
     * Built from the external storage root when the object is created, before any permission or
     * mount check.
     */
    private final String sdCachedPath = Environment.getExternalStorageDirectory() + "/GS/udid";
    private final Context mContext;

    public UDIDModel(Context context) {
        this.mContext = context;
        this.sharedPreferences = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    /**
     * 从SharedPreferences & SDCard读取UDID信息
     * 读到后同步到另一处缓存
     *
     * @return 设备UDID信息(String)
     */
    public String getCachedUDID() {
        // Example: the file holds "abc" and the prefs are empty, so "abc" is written to the prefs.
        // If the file is absent and the prefs hold "abc", then "abc" is written back to the file
        // when allowed. If both are absent, an empty string is returned and nothing is written.
        String udid = getFromSDCard();
        LogUtils.d("UDID", "read_from_sdcard_udid:" + udid);
        if (TextUtils.isEmpty(udid)) {
            udid = sharedPreferences.getString(UDID, "");
            LogUtils.d("UDID", "read_from_sp_udid:" + udid);
            if (!TextUtils.isEmpty(udid)) {
                //sharedPreferences里有数据且sdCache没数据，则放入sdCache里
                saveUdidToSdCard(udid);
            }
        } else {
            //sdcache里有数据则往sharedPreferences里放
            saveUDIDToSP(udid);
        }
        return udid;
    }

    /**
     * 替换SharedPreferences & SDCard中的UDID数据
     *
     * @param udid udid
     */
    public void saveUdid(String udid) {
        saveUDIDToSP(udid);
        saveUdidToSdCard(udid);
    }


    /**
     * 保存UDID信息至SharedPreferences
     */
    private void saveUDIDToSP(String udid) {
        // apply() writes asynchronously, so this log line does not confirm that the write reached
        // disk.
        sharedPreferences.edit().putString(UDID, udid).apply();
        LogUtils.d("UDID", "save_udid_to_sp_succeed");
    }

    /**
     * 保存UDID信息至SDCard
     */
    private void saveUdidToSdCard(String udid) {
        //Android 11 上会无法写入。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        // The permission is checked for this process's own pid and uid; without it the save is
        // silently skipped.
        if (mContext.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            LogUtils.d("UDID", "saveUDID_no_write_sdcard_permission");
            return;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(sdCachedPath);
            // Creates the GS directory on the first write so that the FileOutputStream can open
            // the file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(udid.getBytes(Charset.forName("UTF-8")));
                fos.close();
                LogUtils.d("UDID", "save_udid_to_sdcard_succeed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 到 SDCard 获取 UDID
     */
    private String getFromSDCard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return null;
        }
        if (mContext.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            LogUtils.d("UDID", "getFromSDCard_no_read_sdcard_permission,return null");
            return null;
        }
        // An unmounted card, a missing file or any read exception all end in null, which sends
        // getCachedUDID on to the preferences copy.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(sdCachedPath);
            if (file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    int size = fis.available();
                    byte[] buffer = new byte[size];
                    fis.read(buffer);
                    fis.close();
                    return new String(buffer, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
