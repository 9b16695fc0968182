/*
 * Gson-mapped shape of a contracts configuration. It holds the regions where the product is
 * available, with their age bounds; the agreement lists per region group; the user's current
 * region; an under-age switch; and the signed-in user's authorisation state. The nested static
 * classes each map one JSON object. Fields without @SerializedName use their Java field name as
 * the JSON key. The initialized fields ("" or 0) keep those values when the key is absent and Gson
 * can run the default constructor.
 */
package com.gs.android.menu.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContractsModel {

    @SerializedName("availability_region")
    public ArrayList<AvailabilityRegion> availabilityRegionList;

    @SerializedName("agreement_config")
    public ArrayList<AgreementConfig> agreementConfigList;

    public CurrentContracts current;

    @SerializedName("under_age_switch")
    public boolean underAgeSwitch = false;

    public static class AgreementConfig {
        @SerializedName("data")
        public ArrayList<AgreementItem> agreementItems;
        @SerializedName("region_group_id")
        public int regionGroupId;
        public String version = "";
    }

    public static class AgreementItem {
        @SerializedName("agreement_id")
        public int agreementId;
        @SerializedName("agreement_type")
        public int agreementType;
        @SerializedName("show_content")
        public String showContent;
        @SerializedName("night_agreement_tips")
        private String nightAgreementTips;

        @SerializedName("agreement_detail_url")
        public String agreementDetailUrl;
        @SerializedName("must_select")
        public int mustSelect;

        public int getAgreementId() {
            return agreementId;
        }

        public int getAgreementType() {
            return agreementType;
        }

        public String getShowContent() {
            return showContent;
        }

        public String getAgreementDetailUrl() {
            return agreementDetailUrl;
        }

        public int getMustSelect() {
            return mustSelect;
        }

        public String getNightAgreementTips() {
            return nightAgreementTips;
        }
    }

    public static class AvailabilityRegion {
        public String name;
        @SerializedName("region_group_id")
        public int regionGroupId;

        @SerializedName("region_code")
        public String regionCode = "";

        @SerializedName("under_age")
        public int underAge = 0;

        @SerializedName("under_age_limited")
        public int underAgeLimited = 0;

        public String getName(){
            return name;
        }
    }

    public static class CurrentContracts {
        @SerializedName("region_group_id")
        public int regionGroupId;
        @SerializedName("region_code")
        public String regionCode = "";
        public String version = "";
    }

    public static class AuthInfo {
        /**
         * These are instance fields with no modifiers, not static constants; they serve as the
         * comparison values for status.
         */
        String WAITING = "WAITING";
        String AUTHORIZED = "AUTHORIZED";
        String DENIED = "DENIED";

        /**
         * status starts as "" so that none of the three checks matches until a value is supplied.
         */
        public String status = "";//登录用户的认证状态
        public long time; //登录用户认证状态更新时间戳

        public boolean isAuthorized() {
            // The constant is on the left of equals, so a null status returns false instead of
            // throwing.
            return AUTHORIZED.equals(status);
        }

        public boolean isDenied() {
            return DENIED.equals(status);
        }

        public boolean isWaiting() {
            return WAITING.equals(status);
        }
    }
    @SerializedName("auth_info")
    public AuthInfo authInfo;
}
