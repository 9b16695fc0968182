package com.gs.android.pushlib;

import java.util.List;

public interface IGSPushParams {
    //上报地址列表，失败时依次尝试下一个
    List<String> getHost();
    //POST 请求 路径可以为空
    String getPostPath();
    //客户端类型
    String getClientType();

    //游戏id
    String getGameId();

    //uid 用户id
    String getUserId();

    //mid
    String getMid();

    //语言
    String getLanguage();

    //时区
    String getTimezone();

}
