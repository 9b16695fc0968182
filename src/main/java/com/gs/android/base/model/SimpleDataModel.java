/*
 * Typed getters and savers over the "cache_data" store, each pair bound to one key constant: last
 * login country, phone account name and password, login type, username, pd, agreement data, SDK
 * config, tourist token, account history and the terms-agreement result. Every value is a plain
 * string, so callers serialize anything structured themselves. A getter returns whatever Model.get
 * returns, which is an empty string when the store could not be opened.
 */
package com.gs.android.base.model;

import android.content.Context;

/**
 * 本地缓存存取工具（存储在ACTION为cache_data的SharedPreferences文件中）
 */

public class SimpleDataModel extends Model {
    /**
     * These constants are the names under which values sit in the store; renaming one makes data
     * already saved under the old name unreachable.
     */
    public static final String SDK_CONFIG = "sdk_config";
    public static final String ACTION = "cache_data";
    public static final String TOURIST_TOKEN = "tourist_token";
    public static final String LAST_LOGIN_TYPE = "last_login_type";
    public static final String LAST_LOGIN_IS_EMAIL_OR_TEL = "last_login_is_email_or_tel";
    public static final String KEY_PD = "pd";
    public static final String KEY_TEL_TYPE = "key_tel_type";
    public static final String KEY_EMAIL_TYPE = "key_email_type";
    public static final String KEY_TEL_COUNTRY_ID = "key_tel_country_id";
    public static final String KEY_TEL_COUNTRY_NAME = "key_tel_country_name";
    public static final String KEY_USER_NAME_TEL = "key_user_name_tel";
    public static final String KEY_USER_NAME_PWD = "key_user_name_pwd";
    public static final String KEY_USERNAME = "username";
    public static final String AGREEMENT_DATA = "agreement_data";
    public static final String HISTORY_ACCOUNT = "history_account";
    //保存同意条款的结果
    public static final String AGREE_TERMS_RESULT = "AGREE_TERMS_RESULT";

    public SimpleDataModel(Context context) {
        super(context, ACTION, false);
    }

    /**
     * Only delegates to Model.put, and stays the single write path for every saver below.
     */
    @Override
    public void put(String key, String val) {
        super.put(key, val);
    }

    public String getLastLogInCountryId() {
        return get(KEY_TEL_COUNTRY_ID);
    }

    public void saveLastLogInCountryId(String countryId) {
        put(KEY_TEL_COUNTRY_ID, countryId);
    }

    public String getLastLogInCountryName() {
        return get(KEY_TEL_COUNTRY_NAME);
    }

    public void saveLastLogInCountryName(String countryName) {
        put(KEY_TEL_COUNTRY_NAME, countryName);
    }


    public String getTelUserName() {
        return get(KEY_USER_NAME_TEL);
    }

    public void saveTelUserName(String telUserName) {
        put(KEY_USER_NAME_TEL, telUserName);
    }

    public String getTelUserPwd() {
        return get(KEY_USER_NAME_PWD);
    }

    public void saveTelUserPwd(String telUserPwd) {
        put(KEY_USER_NAME_PWD, telUserPwd);
    }


    /**
     * Reads LAST_LOGIN_IS_EMAIL_OR_TEL, which is separate from the LAST_LOGIN_TYPE key used by
     * getLastLoginType, so the two values are tracked independently.
     */
    public String getLastLoginTypeV2() {
        return get(LAST_LOGIN_IS_EMAIL_OR_TEL);
    }

    public void saveLastLoginTypeV2(String telUserPwd) {
        put(LAST_LOGIN_IS_EMAIL_OR_TEL, telUserPwd);
    }

    public String getUsername() {
        return get(KEY_USERNAME);
    }

    public void saveUsername(String username) {
        put(KEY_USERNAME, username);
    }

    public String getPd() {
        return get(KEY_PD);
    }

    public void savePd(String pd) {
        put(KEY_PD, pd);
    }

    public String getLastLoginType() {
        return get(LAST_LOGIN_TYPE);
    }

    public void saveLastLoginType(String loginType) {
        put(LAST_LOGIN_TYPE, loginType);
    }


    public void saveAgreementData(String protocols) {
        put(AGREEMENT_DATA, protocols);
    }

    public String getAgreementData() {
        return get(AGREEMENT_DATA);
    }

    public void saveSDKConfig(String sdkConfig) {
        put(SDK_CONFIG, sdkConfig);
    }

    public String getSDKConfig() {
        return get(SDK_CONFIG);
    }

    /**
     * The tourist token lives in this store, apart from the serialized tourist user that
     * TouristUserModel keeps.
     */
    public String getTouristToken() {
        return get(TOURIST_TOKEN);
    }

    public void putTouristToken(String token) {
        put(TOURIST_TOKEN, token);
    }

    /**
     * Returns the whole account history as the single string written by saveHistoryAccounts; any
     * list format inside it is up to the caller.
     */
    public String getHistory_account() {
        return get(HISTORY_ACCOUNT);
    }

    public void saveHistoryAccounts(String all_account) {
        put(HISTORY_ACCOUNT, all_account);
    }

    /**
     * Persists the raw agreement result string under AGREE_TERMS_RESULT, where getAgreeTermsResult
     * reads it back.
     */
    public void saveTermsAgreeResult(String result) {
        put(AGREE_TERMS_RESULT, result);
    }

    public String getAgreeTermsResult() {
        return get(AGREE_TERMS_RESULT);
    }
}
