/*
 * Shared storage keys for region, consent, under-age status and the next-check timestamp, plus
 * numeric under-age verification status codes. As interface fields, all are implicitly public
 * static final. TimeCheckerManager uses SIX_DAY_AFTER_TIME_STAMP to store and clear its future
 * timestamp.
 */
package com.gs.android.menu.model;

public interface ContractsConstant {
    /**
     *用户所在地区版本组id存储key
     */
    String CURRENT_REGION_GROUP_ID = "current_region_group_id";

    /**
     *用户所在地区region code存储key
     */
    String CURRENT_REGION_CODE = "current_region_code";

    /**
     *用户所在地区version存储key
     */
    String CURRENT_REGION_VERSION = "current_region_version";

    /**
     * 用户未成年验证状态存储key
     */
    String CURRENT_UNDERAGE_STATUS = "current_underage_status";

    /**
     *地区组id存储key
     */
    String REGION_GROUP_ID = "region_group_id";
    /**
     *地区code存储key
     */
    String REGION_CODE = "region_code";
    /**
     *地区version存储key
     */
    String VERSION = "version";
    /**
     * GDPR合规协议需要展示的存储key
     */
    String GDPR_NEED_APPLY = "gdpr_need_apply";
    /**
     * 是否同意使用数据的存储key
     */
    String HAS_CONSENT_FOR_DATA_USAGE = "has_consent_for_data_usage";

    /**
     * 下次可以检查状态的时间戳的存储key
     */
    String SIX_DAY_AFTER_TIME_STAMP = "six_day_after_time_stamp";

    /**
     * Four distinct codes, 1 through 4, with no zero value among them.
     */
    interface UnderAgeStatus {
        int VERIFICATION_REFUSED = 1; //验证被拒绝
        int VERIFICATION_PASSED = 2; //验证通过
        int VERIFICATION_FAILED = 3; //验证失败
        int VERIFYING = 4; //验证中

    }

}
