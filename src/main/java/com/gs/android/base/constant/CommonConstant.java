/*
 * Shared string keys; as interface fields they are implicitly public static final, so callers read
 * them without an instance.
 */
package com.gs.android.base.constant;

public interface CommonConstant {
    String RESULT_KEY = "result_key";                                                                                        //服务器返回结果

    String CALLBACK_PUSH_AUTHDIALOG = "callback_push_authdialog";                                                            //推送授权构建自定义弹框回调的Key

    String NEED_CALL_BACK = "needCallBack";

}
