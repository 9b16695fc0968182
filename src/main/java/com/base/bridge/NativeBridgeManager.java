/*
 * Keeps a process-wide registry of bridge handlers keyed by module name, plus one lazily created
 * Gson that BaseBridgeHandler uses to convert parameters. Handlers implementing IBridgeHandler
 * must use the annotation-based registration, which takes the name from GscModule; other handlers
 * are registered under an explicit name.
 */
package com.base.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.base.bridge.annotations.GscModule;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生业务的管理类
 */
public class NativeBridgeManager {
    private static final String TAG = "NativeBridgeManager";
    private static Gson mJson;
    // 原生业务处理模块
    private static Map<String, JSBridgeHandler> nativeModuleMap = new HashMap<String, JSBridgeHandler>();

    /**
     * Must be called before the first getJson call to take effect there; otherwise getJson creates
     * a default Gson and keeps it.
     */
    public static void setJson(Gson json) {
        mJson = json;
    }

    public static Gson getJson() {
        if (mJson == null) {
            mJson = new Gson();
        }
        return mJson;
    }

    /**
     * 注册原生业务处理模块
     */
    public static void registerNativeModule(String nativeName,
                                            JSBridgeHandler nativeModule) {

        if (nativeModule instanceof IBridgeHandler) {
            throw new IllegalArgumentException("please use function registerNativeModule(BaseBridgeHandler) to register");

        }
        // A repeated name replaces the earlier handler here and in registerAllNativeModule,
        // whereas the annotation path keeps the first and only logs the duplicate.
        nativeModuleMap.put(nativeName, nativeModule);
    }

    public static void registerAllNativeModule(Map<String, JSBridgeHandler> nativeModuleMap) {
        if (null != nativeModuleMap) {
            NativeBridgeManager.nativeModuleMap.putAll(nativeModuleMap);
        }
    }

    public static void registerNativeModule(BaseBridgeHandler handler) {
        Class<? extends JSBridgeHandler> handlerClass = handler.getClass();
        GscModule module = handlerClass.getAnnotation(GscModule.class);
        if (module == null) {
            throw new IllegalArgumentException("not find annotation GscModule");
        }
        String nativeName = module.name();
        if (TextUtils.isEmpty(nativeName)) {
            throw new IllegalArgumentException("Annotation GscModule not name");
        }

        if (nativeModuleMap.containsKey(nativeName)) {
            Log.e(TAG, String.format("module %s has  been registered", nativeName));
        } else {
            nativeModuleMap.put(nativeName, handler);
        }
    }

    /**
     * 获取原生处理模块
     */
    public static JSBridgeHandler getNativeModule(String nativeName) {
        // Returns null when no module is registered under the name.
        return nativeModuleMap.get(nativeName);
    }
}
