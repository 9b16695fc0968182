package com.base.apm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory, storage, cpu and network figures for the APM reports. Sizes are in bytes.
 */
public class DeviceUtil {

    public static long getDalvikHeap() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /**
     * Virtual size of this process from /proc/self/status; 0 when it can't be read.
     */
    public static long getVmSize() {
        String line = readLine("/proc/self/status", "VmSize");
        if (line == null) {
            return 0;
        }
        try {
            return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getTotalMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * [0] total, [1] available bytes of the data partition.
     */
    public static long[] getInternalMemorySize() {
        long[] result = new long[2];
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            result[0] = statFs.getTotalBytes();
            result[1] = statFs.getAvailableBytes();
        } catch (Exception e) {
            // left at 0
        }
        return result;
    }

    public static String getCpuMaxFreq() {
        return readCpuFreq("cpuinfo_max_freq");
    }

    public static String getCpuMinFreq() {
        return readCpuFreq("cpuinfo_min_freq");
    }

    public static String getCpuCurFreq() {
        return readCpuFreq("scaling_cur_freq");
    }

    /**
     * "wifi", "mobile", another connection's type name, or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }

    private static String readCpuFreq(String name) {
        String line = readLine("/sys/devices/system/cpu/cpu0/cpufreq/" + name, null);
        return line == null ? "" : line.trim();
    }

    /**
     * The first line of the file, or the first line starting with prefix when one is given.
     */
    private static String readLine(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (prefix == null || line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // not readable here
        }
        return null;
    }
}
