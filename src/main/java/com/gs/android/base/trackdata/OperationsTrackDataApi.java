/*
 * Builds tracking event names of the form "type.id.suffix" and forwards them, with an optional
 * parameter map, to TrackDataApi under the PRODUCT tag. Page-view, api and click events each have
 * overloads that funnel into one four-argument method. When the caller passes TRACK_FROM.LOG_IN,
 * getCommonParam adds login A/B test info to the parameters before sending. Api events go out
 * through TrackDataApi.pageViewEvent and differ from page views only by the "api" suffix.
 */
package com.gs.android.base.trackdata;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class OperationsTrackDataApi {

    /**
     * Pairs the varargs as key, value, key, value: ("a","1","b","2") gives {a=1, b=2}, and a
     * repeated key keeps its last value. An odd count logs an error and returns an empty map
     * instead of throwing, so ("a","1","b") yields {}.
     */
    public static HashMap<String, String> createStringHashMap(String... objects) {
        if (objects.length % 2 != 0) {
            LogUtils.e("The number of arguments must be even.");
            return new HashMap<>();
        }
        HashMap<String, String> hashMap = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            hashMap.put(objects[i], objects[i + 1]);
        }
        return hashMap;
    }

    /**
     * Returns an empty map unless the source is LOG_IN and both the login A/B config and its
     * abTestInfo are non-null; only then is "AB_one" set to abTestInfo's toString(). A null
     * trackFrom therefore never adds anything.
     */
    private static HashMap<String, String> getCommonParam(TRACK_FROM trackFrom) {
        HashMap<String, String> commonParam = new HashMap<>();
        if (TRACK_FROM.LOG_IN == trackFrom && GameModel.getLoginABConfigData() != null && GameModel.getLoginABConfigData().abTestInfo != null) {
            commonParam.put("AB_one", GameModel.getLoginABConfigData().abTestInfo.toString());
        }
        return commonParam;
    }

    public static void pageViewEvent(String eventType, String eventID) {
        pageViewEvent(eventType, eventID, null, null);
    }

    public static void pageViewEventWithLogin(String eventType, String eventID) {
        pageViewEvent(eventType, eventID, null, TRACK_FROM.LOG_IN);
    }

    /**
     * @param eventType    事件类型
     * @param eventID      事件名称
     * @param extendParams 自定义扩展参数
     */
    public static void pageViewEvent(String eventType, String eventID, Map<String, String> extendParams) {
        pageViewEvent(eventType, eventID, extendParams, null);
    }

    /**
     * Merge rule: if the common map is non-empty and extendParams is null or empty, the common map
     * replaces it; otherwise putAll writes into the caller's own map. That map must be mutable,
     * and its "AB_one" entry is overwritten. Example: ("login", "btn") is sent as
     * "login.btn.view".
     */
    public static void pageViewEvent(String eventType, String eventID, Map<String, String> extendParams, TRACK_FROM trackFrom) {
        HashMap<String, String> commonParam = getCommonParam(trackFrom);
        if (!commonParam.isEmpty()) {
            if (null == extendParams || extendParams.size() == 0) {
                extendParams = commonParam;
            } else {
                extendParams.putAll(commonParam);
            }
        }
        TrackDataApi.pageViewEvent(ParamsDefine.PRODUCT, String.format("%s.%s.%s", eventType, eventID, ParamsDefine.VIEW), extendParams);
    }

    public static void apiEvent(String eventType, String eventID) {
        apiEvent(eventType, eventID, null, null);
    }

    public static void apiEventWhitLogin(String eventType, String eventID) {
        apiEvent(eventType, eventID, null, TRACK_FROM.LOG_IN);
    }

    public static void apiEvent(String eventType, String eventID, Map<String, String> extendParams) {
        apiEvent(eventType, eventID, extendParams, null);
    }

    /**
     * Same merge as pageViewEvent; ("pay", "start") is sent as "pay.start.api" through
     * TrackDataApi.pageViewEvent.
     */
    public static void apiEvent(String eventType, String eventID, Map<String, String> extendParams, TRACK_FROM trackFrom) {
        HashMap<String, String> commonParam = getCommonParam(trackFrom);
        if (!commonParam.isEmpty()) {
            if (null == extendParams || extendParams.size() == 0) {
                extendParams = commonParam;
            } else {
                extendParams.putAll(commonParam);
            }
        }
        TrackDataApi.pageViewEvent(ParamsDefine.PRODUCT, String.format("%s.%s.%s", eventType, eventID, ParamsDefine.API), extendParams);
    }

    public static void clickEvent(String eventType, String eventID) {
        clickEvent(eventType, eventID, null, null);
    }

    public static void clickEventWithLogin(String eventType, String eventID) {
        clickEvent(eventType, eventID, null, TRACK_FROM.LOG_IN);
    }

    public static void clickEvent(String eventType, String eventID, Map<String, String> extendParams) {
        clickEvent(eventType, eventID, extendParams, null);
    }

    /**
     * Same merge as pageViewEvent, but sent through TrackDataApi.clickEvent with the "click"
     * suffix.
     */
    public static void clickEvent(String eventType, String eventID, Map<String, String> extendParams, TRACK_FROM trackFrom) {
        HashMap<String, String> commonParam = getCommonParam(trackFrom);
        if (!commonParam.isEmpty()) {
            if (null == extendParams || extendParams.size() == 0) {
                extendParams = commonParam;
            } else {
                extendParams.putAll(commonParam);
            }
        }
        TrackDataApi.clickEvent(ParamsDefine.PRODUCT, String.format("%s.%s.%s", eventType, eventID, ParamsDefine.CLICK), extendParams);
    }


    /**
     * @param result 选择的登录类型
     */
    public static void chooseAccountType(String result) {
        // A fresh mutable map, so the LOG_IN merge can putAll into it; the event name becomes
        // "login_select.method_list.view".
        Map<String, String> map = new HashMap<>();
        map.put("method", result);
        OperationsTrackDataApi.pageViewEvent(ParamsDefine.LOGIN_SELECT, ParamsDefine.METHOD_LIST, map, TRACK_FROM.LOG_IN);
    }

    /**
     * LOG_IN is the only constant and the only value that makes getCommonParam add parameters.
     */
    public enum TRACK_FROM {
        LOG_IN ,

    }

    // Maps the SDK login type to the login type code used in operations reporting.
    public static String getOperationLoginType(int type) {
        // Input index and output code differ: 0 returns "3", 3 returns "4" and 6 returns "5". Any
        // value outside 0..6 returns "-1".
        switch (type) {
            case 0:
                return ParamsDefine.OPERATION_LOGIN_EMAIL;
            case 1:
                return ParamsDefine.OPERATION_LOGIN_GOOGLE;
            case 2:
                return ParamsDefine.OPERATION_LOGIN_FACEBOOK;
            case 3:
                return ParamsDefine.OPERATION_LOGIN_TOURIST;
            case 4:
                return ParamsDefine.OPERATION_LOGIN_TWITTER;
            case 5:
                return ParamsDefine.OPERATION_LOGIN_APPLE;
            case 6:
                return ParamsDefine.OPERATION_LOGIN_TEL;
            default:
                return "-1";
        }

    }

}
