/*
 * Looks for the Xposed or Substrate hooking frameworks in three independent ways: installed
 * package names, the current call stack, and the library and jar paths mapped into this process.
 * Each check returns a Hook with one flag per framework. getHook ORs the three results into a map
 * for reporting. All matching is a case-sensitive substring search for "xposed" or "substrate".
 */
package com.base.commonlib.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 检测是否被Xposed或Substrate Hook
 */
public class Hook {
    public static final String XPOSED = "xposed";
    public static final String SUBSTRATE = "substrate";
    public static final String MAPS = "maps";
    /**
     * Public mutable flags that the static checks set as they find matches.
     */
    public boolean xposed = false;
    public boolean substrate = false;

    public Hook() {
    }

    public Hook(boolean xposed, boolean substrate) {
        this.xposed = xposed;
        this.substrate = substrate;
    }


    /**
     * 两者都检测为Hook才为true
     */
    public boolean both() {
        return this.xposed && this.substrate;
    }

    /**
     * 至少一个true 就为true
     */
    public boolean either() {
        return this.xposed || this.substrate;
    }

    /**
     * 两个都为false 才是false
     */
    public boolean neither() {
        return !this.xposed && !this.substrate;
    }

    public static Map<String, Object> getHook(Context context) {
        Map<String, Object> introspectionResult = new HashMap<>();
        Hook filesCheck = Hook.checkPackage(context.getApplicationContext());
        Hook exceptionStack = Hook.checkExceptionStack();
        Hook maps = Hook.checkMaps();
        // A framework counts as present if any one of the three checks found it.
        boolean isXposed = filesCheck.xposed || exceptionStack.xposed || maps.xposed;
        boolean isSubstrate = filesCheck.substrate || exceptionStack.substrate || maps.substrate;
        boolean isEvil = isXposed || isSubstrate;
        // The "xposed" key holds whether either framework was found, not Xposed alone.
        introspectionResult.put(XPOSED, isEvil);

        List<String> associations = new ArrayList<>();
        if (isXposed) {
            associations.add(XPOSED);
        }
        if (isSubstrate) {
            associations.add(SUBSTRATE);
        }
        // Stores the found frameworks as text: "[xposed, substrate]" when both were found,
        // "[substrate]" for that one alone, or "[]" for none.
        introspectionResult.put(MAPS, Arrays.deepToString(associations.toArray()));
        return introspectionResult;
    }


    /**
     * 遍历设备上所有包设备是否含有xposed 或者 substrate
     */
    public static Hook checkPackage(Context context) {
        Hook noDetections = new Hook(false, false);
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // Every installed application name is scanned, and a name containing either word
            // anywhere sets that flag. Nothing here catches exceptions, so a failing package
            // manager call reaches the caller of getHook.
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.contains(Hook.XPOSED)) {
                    noDetections.xposed = true;
                }
                if (packageInfo.packageName.contains(Hook.SUBSTRATE)) {
                    noDetections.substrate = true;
                }
            }
        }
        return noDetections;
    }

    /**
     * 主动抛出异常获取堆栈信息检测是否存在Hook框架注入
     */
    public static Hook checkExceptionStack() {
        Hook done = new Hook(false, false);
        try {
            // Throwing and catching a local exception captures the current thread's stack. Hooking
            // code that runs between the caller and this method then appears among the frames by
            // class name.
            throw new Exception("hook");
        } catch (Exception exception) {
            StackTraceElement[] elements = exception.getStackTrace();
            if (elements != null) {
                for (StackTraceElement stackTraceElement : elements) {
                    if (stackTraceElement.getClassName().contains(Hook.XPOSED)) {
                        done.xposed = true;
                    }
                    if (stackTraceElement.getClassName().contains(Hook.SUBSTRATE)) {
                        done.substrate = true;
                    }
                }
            }
        }
        return done;
    }

    /**
     * 读取maps文件，搜索是否含有字段xposed 或者 substrate
     *
     * @return Hook结果
     */
    public static Hook checkMaps() {
        Hook ok = new Hook(false, false);
        try {
            Set<String> modules = new HashSet<>();
            // This is the process's own maps file. Each line ends with the mapped path when there
            // is one.
            String fileName = "/proc/" + android.os.Process.myPid() + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            String line;
            while ((line = reader.readLine()) != null) {
                // Keeps only lines naming a .so or .jar file and takes the text after the last
                // space as the path. The set removes repeated mappings of the same file.
                if (!TextUtils.isEmpty(line) && (line.endsWith(".so") || line.endsWith(".jar"))) {
                    int n = line.lastIndexOf(" ");
                    modules.add(line.substring(n + 1));
                }
            }
            reader.close();

            // Matching runs only after the whole file has been read. A read failure jumps to the
            // empty catch first, so both flags stay false.
            for (String module : modules) {
                if (module.contains(Hook.XPOSED)) {
                    ok.xposed = true;
                }
                if (module.contains(Hook.SUBSTRATE)) {
                    ok.substrate = true;
                }
            }
        } catch (Exception ignored) {
        }
        return ok;
    }
}
