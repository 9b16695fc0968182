/*
 * Holds the SDK's error codes as compile-time constants, mostly Int values grouped in blocks of a
 * thousand by feature area. A few negative values, some six-digit codes and two String codes for
 * restore failures sit outside that scheme. Callers compare against these values, so the String
 * codes can never stand in where an Int code is expected. Because each is a const val, Kotlin
 * inlines the value at every use, so a changed number only reaches modules rebuilt against this
 * object. Each numeric name repeats its value, so changing a value without renaming leaves a
 * misleading name. Nothing here checks that values are unique; two equal values could not be told
 * apart by a caller.
 */
package com.gs.android.base.constant

/**
 * 错误码
 */
object ErrorCode {

    /**
     * 成功
     */
    const val ErrorCode0 = 0

    /**
     * 通用错误
     */
    const val ErrorCode1 = 1

    /**
     * 网络异常
     */
    const val ErrorCode2 = 2

    /**
     * 初始化失败
     */
    const val ErrorCode3 = 3

    /**
     * 用户取消或未登录
     */
    const val ErrorCode4 = 4

    /**
     * 游戏未提供数据
     */
    const val ErrorCode5 = 5

    /**
     * RSA解析错误
     */
    const val ErrorCode1000 = 1000
    /**
     * Codes 1001 to 1017 carry no description of their own and run on from 1000 without a gap, so
     * the next free value in this block is 1018.
     */
    const val ErrorCode1001 = 1001
    const val ErrorCode1002 = 1002
    const val ErrorCode1003 = 1003
    const val ErrorCode1004 = 1004
    const val ErrorCode1005 = 1005
    const val ErrorCode1006 = 1006
    const val ErrorCode1007 = 1007
    const val ErrorCode1008 = 1008
    const val ErrorCode1009 = 1009
    const val ErrorCode1010 = 1010
    const val ErrorCode1011 = 1011
    const val ErrorCode1012 = 1012
    const val ErrorCode1013 = 1013
    const val ErrorCode1014 = 1014
    const val ErrorCode1015 = 1015
    const val ErrorCode1016 = 1016
    const val ErrorCode1017 = 1017

    /**
     * 服务器异常
     */
    const val ErrorCode2000 = 2000
    /**
     * The 2000 block runs without gaps from 2000 to 2009, ten codes in all; like the other numeric
     * constants, the name only restates the number, so its meaning comes from the heading above.
     */
    const val ErrorCode2001 = 2001
    const val ErrorCode2002 = 2002
    const val ErrorCode2003 = 2003
    const val ErrorCode2004 = 2004
    const val ErrorCode2005 = 2005
    const val ErrorCode2006 = 2006
    const val ErrorCode2007 = 2007
    const val ErrorCode2008 = 2008
    const val ErrorCode2009 = 2009

    /**
     * This block has no heading, so each code is explained only by its trailing note; a new
     * 3000-range code needs a note of its own to stay readable.
     */
    const val ErrorCode3000 = 3000  //支付校验异常
    const val ErrorCode3001 = 3001  //消费订单发送失败
    const val ErrorCode3002 = 3002  //消费订单已在消费列表
    const val ErrorCode3003 = 3003  //订单存在
    const val ErrorCode3004 = 3004  //消费订单上报GL异常
    const val ErrorCode3005 = 3005  //无消费订单记录
    const val ErrorCode3006 = 3006  //无消费订单自动下发开关


    /**
     * 因版本升级
     */
    const val ErrorCode4000 = 4000
    /**
     * Numbering jumps from 4006 to 4010, leaving 4007 to 4009 unassigned; the 5000 and 6000 blocks
     * below skip the same three values.
     */
    const val ErrorCode4001 = 4001
    const val ErrorCode4002 = 4002
    const val ErrorCode4003 = 4003
    const val ErrorCode4004 = 4004
    const val ErrorCode4005 = 4005
    const val ErrorCode4006 = 4006
    const val ErrorCode4010 = 4010
    const val ErrorCode4011 = 4011
    const val ErrorCode4012 = 4012
    const val ErrorCode4013 = 4013
    const val ErrorCode4014 = 4014
    const val ErrorCode4015 = 4015
    const val ErrorCode4016 = 4016
    const val ErrorCode4017 = 4017

    /**
     * 支付
     */
    const val ErrorCode5000 = 5000
    /**
     * Payment codes form two runs, 5000 to 5006 and 5010 to 5012, ahead of the separately
     * documented 5020 to 5022.
     */
    const val ErrorCode5001 = 5001
    const val ErrorCode5002 = 5002
    const val ErrorCode5003 = 5003
    const val ErrorCode5004 = 5004
    const val ErrorCode5005 = 5005
    const val ErrorCode5006 = 5006
    const val ErrorCode5010 = 5010
    const val ErrorCode5011 = 5011
    const val ErrorCode5012 = 5012


    /**
     * This fail result is used if item purchase is
     * from an Amazon account development reserved
     */
    const val ErrorCode5020 = 5020

    /**
     * This fail result is used if item purchase is
     * unavailable for the user
     */
    const val ErrorCode5021 = 5021

    /**
     * This fail result is used if item purchase is;
     * not successful due to an independent request
     */
    const val ErrorCode5022 = 5022


    /**
     * 登录
     */
    const val ErrorCode6000 = 6000
    /**
     * Codes in this block stop at 6011; the 7000 block that follows is a separate range with its
     * own heading, not a continuation of this one.
     */
    const val ErrorCode6001 = 6001
    const val ErrorCode6002 = 6002
    const val ErrorCode6003 = 6003
    const val ErrorCode6004 = 6004
    const val ErrorCode6005 = 6005
    const val ErrorCode6006 = 6006
    const val ErrorCode6010 = 6010
    const val ErrorCode6011 = 6011

    /**
     * 登录错误，接口返回error_code直接返回错误码
     */
    const val ErrorCode7000 = 7000
    /**
     * The 7000 block holds 22 codes, 7000 through 7021, with no gaps.
     */
    const val ErrorCode7001 = 7001
    const val ErrorCode7002 = 7002
    const val ErrorCode7003 = 7003
    const val ErrorCode7004 = 7004
    const val ErrorCode7005 = 7005
    const val ErrorCode7006 = 7006
    const val ErrorCode7007 = 7007
    const val ErrorCode7008 = 7008
    const val ErrorCode7009 = 7009
    const val ErrorCode7010 = 7010
    const val ErrorCode7011 = 7011
    const val ErrorCode7012 = 7012
    const val ErrorCode7013 = 7013
    const val ErrorCode7014 = 7014
    const val ErrorCode7015 = 7015
    const val ErrorCode7016 = 7016
    const val ErrorCode7017 = 7017
    const val ErrorCode7018 = 7018
    const val ErrorCode7019 = 7019
    const val ErrorCode7020 = 7020
    const val ErrorCode7021 = 7021


    /**
     * 支付宝支付
     */
    const val ErrorCode8000 = 8000
    const val ErrorCode8001 = 8001
    const val ErrorCode8002 = 8002


    /**
     * 微信支付
     */
    const val ErrorCode9000 = 9000
    /**
     * Codes 9000 to 9008 run without gaps, but only 9005 and 9008 carry notes, so this object does
     * not state what the others mean.
     */
    const val ErrorCode9001 = 9001
    const val ErrorCode9002 = 9002
    const val ErrorCode9003 = 9003
    const val ErrorCode9004 = 9004
    const val ErrorCode9005 = 9005 //微信未安装
    const val ErrorCode9006 = 9006
    const val ErrorCode9007 = 9007
    const val ErrorCode9008 = 9008 // 微信支付结果 分享，发消息等其它结果

    /**
     * 获取AOD token异常
     */
    const val ErrorCodeNegative9999 = -9999

    /**
     * 支付取消
     */
    const val ErrorCodeNegative1 = -1

    /**
     * 网络错误异常
     */
    const val ErrorCodeNegative100 = -100

    /**
     * 拉起h5所需native参数生产异常
     */
    const val ErrorCodeNegative101 = -101

    /**
     * 恢复
     */
    const val ErrorCodeNegative15 = -15

    /**
     * CloudStorage
     */
    const val ErrorCode10000 = 10000
    /**
     * This block starts at 10000 and the next begins at 11000, so it can grow up to 10999 without
     * colliding with its neighbour.
     */
    const val ErrorCode10001 = 10001
    const val ErrorCode10002 = 10002
    const val ErrorCode10003 = 10003
    const val ErrorCode10004 = 10004
    const val ErrorCode10005 = 10005

    /**
     * 分享
     */
    const val ErrorCode11000 = 11000
    const val ErrorCode11001 = 11001
    const val ErrorCode11002 = 11002
    const val ErrorCode11003 = 11003

    /**
     * deviceToken上报异常
     */
    const val ErrorCode12000 = 12000
    /**
     * The 12000 block runs contiguously from 12000 to 12011.
     */
    const val ErrorCode12001 = 12001
    const val ErrorCode12002 = 12002
    const val ErrorCode12003 = 12003
    const val ErrorCode12004 = 12004
    const val ErrorCode12005 = 12005
    const val ErrorCode12006 = 12006
    const val ErrorCode12007 = 12007
    const val ErrorCode12008 = 12008
    const val ErrorCode12009 = 12009
    const val ErrorCode12010 = 12010
    const val ErrorCode12011 = 12011

    /**
     * 华为支付异常
     */
    const val ErrorCode13000 = 13000
    /**
     * Only two codes, 13000 and 13001, are defined in this block.
     */
    const val ErrorCode13001 = 13001

    /**
     * 消息中心相关异常
     */
    const val ErrorCode14000 = 14000
    /**
     * The 14000 block holds 30 contiguous codes, 14000 through 14029.
     */
    const val ErrorCode14001 = 14001
    const val ErrorCode14002 = 14002
    const val ErrorCode14003 = 14003
    const val ErrorCode14004 = 14004
    const val ErrorCode14005 = 14005
    const val ErrorCode14006 = 14006
    const val ErrorCode14007 = 14007
    const val ErrorCode14008 = 14008
    const val ErrorCode14009 = 14009
    const val ErrorCode14010 = 14010
    const val ErrorCode14011 = 14011
    const val ErrorCode14012 = 14012
    const val ErrorCode14013 = 14013
    const val ErrorCode14014 = 14014
    const val ErrorCode14015 = 14015
    const val ErrorCode14016 = 14016
    const val ErrorCode14017 = 14017
    const val ErrorCode14018 = 14018
    const val ErrorCode14019 = 14019
    const val ErrorCode14020 = 14020
    const val ErrorCode14021 = 14021
    const val ErrorCode14022 = 14022
    const val ErrorCode14023 = 14023
    const val ErrorCode14024 = 14024
    const val ErrorCode14025 = 14025
    const val ErrorCode14026 = 14026
    const val ErrorCode14027 = 14027
    const val ErrorCode14028 = 14028
    const val ErrorCode14029 = 14029

    /**
     * 购物车内容
     */
    const val ErrorCode15000 = 15000
    /**
     * The 15000 block ends at 15021; the six-digit values after it, such as 200007 and 800027,
     * fall outside the per-thousand scheme, so a range check over these blocks does not cover
     * them.
     */
    const val ErrorCode15001 = 15001
    const val ErrorCode15002 = 15002
    const val ErrorCode15003 = 15003
    const val ErrorCode15004 = 15004
    const val ErrorCode15005 = 15005
    const val ErrorCode15006 = 15006
    const val ErrorCode15007 = 15007
    const val ErrorCode15008 = 15008
    const val ErrorCode15009 = 15009
    const val ErrorCode15010 = 15010
    const val ErrorCode15011 = 15011
    const val ErrorCode15012 = 15012
    const val ErrorCode15013 = 15013
    const val ErrorCode15014 = 15014
    const val ErrorCode15015 = 15015
    const val ErrorCode15016 = 15016
    const val ErrorCode15017 = 15017
    const val ErrorCode15018 = 15018
    const val ErrorCode15019 = 15019
    const val ErrorCode15020 = 15020
    const val ErrorCode15021 = 15021

    /**
     * 第三方游戏客服配置无效
     */
    const val ErrorCode200007 = 200007

    /**
     * 恢复用户数据无效
     */
    const val ErrorRestoreUserError = "restore_user_data_error"

    /**
     * 恢复用户数据无效(不能够恢复的数据)
     */
    const val ErrorDataError = "data_error"

    /**
     * 游客获取navig错误
     */
    const val ErrorCode800027 = 800027

    /**
     * 用户账户未开启快速用户
     */
    const val ErrorCode800011 = 800011

    /**
     * PKCE信息不存在
     */
    const val ErrorCode500002 = 500002

}
