/*
 * Static helpers that register named JavaScript bridge handlers on the shared JSBridge.INSTANCE
 * and remove them again. Each method pairs a name constant with a new handler object, so a page's
 * JavaScript can call native code by that name. General handlers need no input, and the container
 * confirm and cancel handlers share one BridgeResultCallback. The business handlers are built
 * either from caller-supplied strings or from no-argument constructors. A handler registered here
 * lives in the singleton, not in any one web view, until an unregister method removes it.
 */
package com.calvalio.webcontainer;

import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.bridgehandler.CancelBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.CommonRedirectHandler;
import com.calvalio.webcontainer.bridgehandler.ConfirmBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.DeviceInfoHandler;
import com.calvalio.webcontainer.bridgehandler.GameInfoHandler;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportEventBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ToastBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.UserInfoHandler;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

public class BridgeHandlerController {

    public final static String FUNCTION_IN_JS = "functionInJs";
    public final static String TOAST_HANDLER = "toast";
    public final static String REPORT_EVENT_HANDLER = "report_event";
    public final static String COMMON_REDIRECT_HANDLER = "common_redirect";
    public final static String NATIVE_SCHEME_HANDLER = "native_scheme";
    public final static String DEVICE_INFO_HANDLER = "getDeviceInfo";
    public final static String GAME_INFO_HANDLER = "getGameInfo";
    public final static String USER_INFO_HANDLER = "getUserInfo";

    /**
     * The confirm and cancel names are private, so they can only be added through
     * registerContainerCallback and removed through unregisterContainerCallback.
     */
    private final static String CONTAINER_CONFIRM_HANDLER = "confirm";
    private final static String CONTAINER_CANCEL_HANDLER = "cancel";

    public static void registerGeneralHandler() {
        JSBridge.INSTANCE.registerHandler(TOAST_HANDLER, new ToastBridgeHandler());
        JSBridge.INSTANCE.registerHandler(REPORT_EVENT_HANDLER, new ReportEventBridgeHandler());
        JSBridge.INSTANCE.registerHandler(COMMON_REDIRECT_HANDLER, new CommonRedirectHandler());
    }

    /**
     * Both handlers receive the same callback object, so one listener hears whether the page
     * confirmed or cancelled.
     */
    public static void registerContainerCallback(BridgeResultCallback bridgeResultCallback) {
        JSBridge.INSTANCE.registerHandler(CONTAINER_CONFIRM_HANDLER, new ConfirmBridgeHandler(bridgeResultCallback));
        JSBridge.INSTANCE.registerHandler(CONTAINER_CANCEL_HANDLER, new CancelBridgeHandler(bridgeResultCallback));
    }

    public static void unregisterContainerCallback() {
        JSBridge.INSTANCE.unregisterHandler(CONTAINER_CONFIRM_HANDLER);
        JSBridge.INSTANCE.unregisterHandler(CONTAINER_CANCEL_HANDLER);
    }

    /**
     * CommonWebView.setRoute calls this, handing the route to the new handler.
     */
    public static void registerNativeSchemeBridgeHandler(String route) {
        JSBridge.INSTANCE.registerHandler(NATIVE_SCHEME_HANDLER, new NativeSchemeBridgeHandler(route));
    }

    /**
     * Use this overload when the caller already has the three info strings; the no-argument
     * overload below registers the same three names with handlers built without data.
     */
    public static void registerBusinessHandler(String deviceInfo, String gameInfo, String userInfo) {
        JSBridge.INSTANCE.registerHandler(DEVICE_INFO_HANDLER, new DeviceInfoHandler(deviceInfo));
        JSBridge.INSTANCE.registerHandler(GAME_INFO_HANDLER, new GameInfoHandler(gameInfo));
        JSBridge.INSTANCE.registerHandler(USER_INFO_HANDLER, new UserInfoHandler(userInfo));
    }

    public static void registerBusinessHandler() {
        JSBridge.INSTANCE.registerHandler(DEVICE_INFO_HANDLER, new DeviceInfoHandler());
        JSBridge.INSTANCE.registerHandler(GAME_INFO_HANDLER, new GameInfoHandler());
        JSBridge.INSTANCE.registerHandler(USER_INFO_HANDLER, new UserInfoHandler());
    }

    /**
     * 允许JS 调用原生的方法
     */
    public static void registerBridgeHandler(String bridgeName, JSBridgeHandler jsBridgeHandler) {
        JSBridge.INSTANCE.registerHandler(bridgeName, jsBridgeHandler);
    }

    public static void unregisterHandler(String bridgeName) {
        JSBridge.INSTANCE.unregisterHandler(bridgeName);
    }

    public static void unregisterHandlerAll() {
        JSBridge.INSTANCE.unregisterHandlerAll();
    }
}
