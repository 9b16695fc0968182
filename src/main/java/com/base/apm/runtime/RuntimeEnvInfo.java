/*
 * Collects one snapshot of device and process metrics and hands it to the registered
 * AppRuntimePlugin as an Issue of type 7. The config flags of that plugin choose which metrics are
 * gathered. Each run re-posts itself on the default handler with the configured delay, so the
 * single post from start makes it repeat until it is removed.
 */
package com.base.apm.runtime;

import android.os.Build;

import com.base.apm.Skynet;
import com.base.apm.report.Issue;
import com.base.apm.util.DeviceUtil;
import com.base.apm.util.SkynetHandlerThread;

import java.util.HashMap;

/**
 * 采集信息
 */
public class RuntimeEnvInfo implements Runnable {

    @Override
    public void run() {
        AppRuntimePlugin plugin = Skynet.with().getPluginByClass(AppRuntimePlugin.class);
        // Without a registered plugin nothing re-posts the task, so the cycle ends here.
        if (plugin != null) {
            //每隔 n 秒采集一次数据
            SkynetHandlerThread.getDefaultHandler().postDelayed(this, plugin.getConfig().interval * 1000);
            // Every value is a string, and sizes are cut down by integer division. For example, an
            // appTotalMem of 3000000 bytes becomes 3000000/1024 = 2929, then 2.
            HashMap<String, String> extras = new HashMap<>();
            if (plugin.getConfig().isCollectMemInfo) {
                // 系统内存
                extras.put("totalMem", String.valueOf(DeviceUtil.getTotalMemory(Skynet.with().getApplication()) / 1024 / 1024));
                extras.put("appTotalMem", String.valueOf(Runtime.getRuntime().totalMemory() / 1024 / 1024));
                // dalvik heap
                extras.put("dalvikHeap", String.valueOf((DeviceUtil.getDalvikHeap() / 1024)));
                // native heap
                extras.put("nativeHeap", String.valueOf((DeviceUtil.getNativeHeap() / 1024)));
                // vm size
                extras.put("VmSize", String.valueOf(DeviceUtil.getVmSize() / 1024 / 1024));
            }

            if (plugin.getConfig().isCollectDiskInfo) {
                // internal storage
                long[] results = DeviceUtil.getInternalMemorySize();
                // Index 0 is read as the total and index 1 as the available size, each divided by
                // 1024 twice.
                extras.put("internalTotalSize", String.valueOf(results[0] / 1024 / 1024));
                extras.put("internalAvailableSize", String.valueOf(results[1] / 1024 / 1024));
            }
            if (plugin.getConfig().isCollectCpuInfo) {
                // processors
                extras.put("processorNum", String.valueOf(Runtime.getRuntime().availableProcessors()));
                // abi
                extras.put("cpuAbi", Build.CPU_ABI);
                extras.put("cpuAbi2", Build.CPU_ABI2);
                // cpu info
                extras.put("maxFreq", DeviceUtil.getCpuMaxFreq());
                extras.put("minFreq", DeviceUtil.getCpuMinFreq());
                extras.put("curFreq", DeviceUtil.getCpuCurFreq());
            }

            if (plugin.getConfig().isCollectNetInfo) {
                // network
                extras.put("network", DeviceUtil.getNetworkType(plugin.getApplication()));
            }
            // This is built even when every flag is false, so the plugin then receives an empty
            // map each interval.
            Issue issue = new Issue();
            issue.setType(7);
            issue.setExtensions(extras);
            plugin.onDetectIssue(issue);
        }
    }
}
