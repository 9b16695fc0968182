/*
 * Holds a user's profile as parsed from JSON, with SerializedName mapping snake_case keys such as
 * u_name, is_tourist and third_account_list onto the fields. Apart from getCountryCodeWithString,
 * each method only reads or writes one field.
 */
package com.gs.android.usercenterlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 用户信息 */
public class UserDetail {

    /**
     * Starts as true, so when Gson builds the object through the implicit no-argument constructor
     * and the JSON has no empty_pwd key, isEmptyPwd returns true.
     */
    @SerializedName(value = "empty_pwd")
    private boolean emptyPwd = true;

    @SerializedName(value = "s_face")
    private String sFace;

    @SerializedName(value = "u_name")
    private String uName;

    /**
     * face, email and tel carry no annotation, so they only match JSON keys with exactly those
     * names.
     */
    private String face;

    private String email;

    private String tel;

    @SerializedName(value = "third_account_list")
    private List<ThirdAccount> thirdAccounts;

    /**
     * A primitive boolean, so a missing is_tourist key leaves it false.
     */
    @SerializedName(value = "is_tourist")
    private boolean isTourist;

    @SerializedName(value = "access_key")
    private String accessKey;

    @SerializedName(value = "reg_time")
    private String regTime;

    /**
     * A primitive int, so a missing country_id key leaves it 0.
     */
    @SerializedName(value = "country_id")
    private int countryId;

    @SerializedName(value = "country_code")
    private String countryCode;


    @SerializedName(value = "tel_display_name")
    private String telDisplayName;

    public String getsFace() {
        return sFace;
    }

    public void setsFace(String sFace) {
        this.sFace = sFace;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public List<ThirdAccount> getThirdAccounts() {
        return thirdAccounts;
    }

    public void setThirdAccounts(List<ThirdAccount> thirdAccounts) {
        this.thirdAccounts = thirdAccounts;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public boolean isTourist() {
        return isTourist;
    }

    public void setTourist(boolean tourist) {
        isTourist = tourist;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public boolean isEmptyPwd() {
        return emptyPwd;
    }

    public void setEmptyPwd(boolean emptyPwd) {
        this.emptyPwd = emptyPwd;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Puts a plus sign before the stored code: countryCode "86" gives "+86", and a null code gives
     * "+null" because StringBuilder appends null as that text.
     */
    public String getCountryCodeWithString() {
        StringBuilder builder = new StringBuilder();
        builder.append("+").append(countryCode);
        return builder.toString();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getTelDisplayName() {
        return telDisplayName;
    }

    public void setTelDisplayName(String telDisplayName) {
        this.telDisplayName = telDisplayName;
    }
}
