package com.gs.android.base.constant;

/**
 * 夜间协议常量
 *
 *
 * */

public class AgreementConstant {
    // 夜间协议状态的缓存键
    public static final String CONFIG_NIGHT_AGREEMENT_STATUS = "night_agreement_status";
    //游客是否首次登录
    public static boolean isTouristFirstLogin = false;

    //------以下为夜间协议推送参数常量------
    //夜间协议数据
    public static final String CONST_NIGHT_PUSH_AGREEMENT_DATA = "agreement_data";
    //夜间当前的时间戳
    public static final String CONST_NIGHT_PUSH_CURRENT_TIME = "ts";

}
