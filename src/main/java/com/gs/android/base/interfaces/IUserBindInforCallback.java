/*
 * Listener for security-binding lookups: success delivers a map of binding info, failure an error
 * code and message, and the constants give the binding states as string codes.
 */
package com.gs.android.base.interfaces;

import java.util.Map;

public interface IUserBindInforCallback {

    /**
     * 成功
     *
     * @param bindMap 安全绑定组信息
     */
    void onSuccess(Map<String, String> bindMap);

    /**
     * 失败
     */
    void onFailure(int errorCode, String errorMsg);

    //Security
    //绑定状态(0:未生效,1:已生效,2:已失效,-1:未开启)
    String NOT_ACTIVE = "0";
    String TAKING_EFFECT = "1";
    String EXPIRED = "2";
    String NOT_ENABLED = "-1";//功能还没有开通


}
