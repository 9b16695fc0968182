/*
 * Represents one upload record as a flat set of request fields covering device, session and event
 * values. It carries defaults for report type, SDK version, platform and event name, and picks an
 * environment code from the current platform when constructed. Beside the plain accessors, helpers
 * regenerate the report timestamp, the login and request UUIDs, and a per-login counter.
 * newLogin_uuid resets that counter, so counting restarts at zero for each login. clone makes a
 * shallow copy that is still independent of the original, because every field is a primitive or an
 * immutable String.
 */
package com.gs.android.dc.domain.model;

import com.gs.android.base.config.GameModel;
import com.gs.android.dc.domain.interfaces.RequestParamsField;

import java.util.Locale;
import java.util.UUID;

public class DataUpModel implements Cloneable {

  /**
   * Holds the table's _id when the record is read back by DBHelper.queryAll; it is the only field
   * without RequestParamsField.
   */
  private int id;

  /**
   * 渠道标识
   */
  @RequestParamsField
  private String channel_id;
  /**
   * 商户标识
   */
  @RequestParamsField
  private String merchant_id;
  /**
   * 服务器标识
   */
  @RequestParamsField
  private String server_id;
  /**
   * 游戏标识
   */
  @RequestParamsField
  private String app_id;
  /**
   * 玩家uid
   */
  @RequestParamsField
  private String uid;
  /**
   * 游戏版本
   */
  @RequestParamsField
  private String ver;
  /**
   * sdk 上报类型标识
   */
  @RequestParamsField
  private int sdk_log_type = 1;
  /**
   * sdk 版本
   */
  @RequestParamsField
  private String sdk_ver = "1.0.0";
  /**
   * sdk 上报版本环境标识
   */
  @RequestParamsField
  private int current_env = 6;
  /**
   * 平台类型
   */
  @RequestParamsField
  private int platform = 3;
  /**
   * 手机网络类型
   */
  @RequestParamsField
  private int net;
  /**
   * 运营商
   */
  @RequestParamsField
  private int operators;
  /**
   * 型号
   */
  @RequestParamsField
  private String model;
  /**
   * 平台版本 e.g.android 4.3
   */
  @RequestParamsField
  private String pf_ver;
  /**
   * UDID,uuid
   */
  @RequestParamsField
  private String udid;
  /**
   * 分辨率
   */
  @RequestParamsField
  private String dp;
  /**
   * ios 为 IDFA,Android 广告 id:0
   */
  @RequestParamsField
  private String idfa = "0";
  /**
   * 事件名称
   */
  @RequestParamsField
  private String action_name = "heartbeat";
  /**
   * 时间戳
   */
  @RequestParamsField
  private String report_time;
  /**
   * 登录返回的uuid
   */
  @RequestParamsField
  private String login_uuid;
  /**
   * 客户端事件请求校验uuid
   */
  @RequestParamsField
  private String client_request_uuid;

  /**
   * Defaults to true; DBHelper stores it as 1 or 0.
   */
  @RequestParamsField
  private boolean real_time = true;

  /**
   * Raised by one per clientCountIncrease call and set back to 0 by newLogin_uuid.
   */
  @RequestParamsField
  private long client_count = 0;
  /**
   * Defaults to 2 * 60 * 1000 = 120000.
   */
  @RequestParamsField
  private long interval_time = 2 * 60 * 1000;
  /**
   * Set only through setMid; DBHelper.insert does not write it.
   */
  @RequestParamsField
  private String mid;

  /**
   * Always replaces the field initializer of 6. The checks run in order and the first match wins:
   * 9626 gives 6, 9966 gives 5, 0914 gives 7, and any other platform gives 1.
   */
  public DataUpModel() {
    if (GameModel.getCurrentPlatform().is9626PlatForm()) {
      current_env = 6;
    } else if (GameModel.getCurrentPlatform().is9966PlatForm()) {
      current_env = 5;
    } else if (GameModel.getCurrentPlatform().is0914PlatForm()) {
      current_env = 7;
    } else {
      current_env = 1;
    }
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getChannel_id() {
    return channel_id;
  }

  public void setChannel_id(String channel_id) {
    this.channel_id = channel_id;
  }

  public String getMerchant_id() {
    return merchant_id;
  }

  public void setMerchant_id(String merchant_id) {
    this.merchant_id = merchant_id;
  }

  public String getServer_id() {
    return server_id;
  }

  public void setServer_id(String server_id) {
    this.server_id = server_id;
  }

  public String getApp_id() {
    return app_id;
  }

  public void setApp_id(String app_id) {
    this.app_id = app_id;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getVer() {
    return ver;
  }

  public void setVer(String ver) {
    this.ver = ver;
  }

  public int getSdk_log_type() {
    return sdk_log_type;
  }

  public void setSdk_log_type(int sdk_log_type) {
    this.sdk_log_type = sdk_log_type;
  }

  public String getSdk_ver() {
    return sdk_ver;
  }

  public void setSdk_ver(String sdk_ver) {
    this.sdk_ver = sdk_ver;
  }

  public int getCurrent_env() {
    return current_env;
  }

  public void setCurrent_env(int current_env) {
    this.current_env = current_env;
  }

  public int getPlatform() {
    return platform;
  }

  public void setPlatform(int platform) {
    this.platform = platform;
  }

  public int getNet() {
    return net;
  }

  public void setNet(int net) {
    this.net = net;
  }

  public int getOperators() {
    return operators;
  }

  public void setOperators(int operators) {
    this.operators = operators;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getPf_ver() {
    return pf_ver;
  }

  public void setPf_ver(String pf_ver) {
    this.pf_ver = pf_ver;
  }

  public String getUdid() {
    return udid;
  }

  public void setUdid(String udid) {
    this.udid = udid;
  }

  public String getDp() {
    return dp;
  }

  public void setDp(String dp) {
    this.dp = dp;
  }

  public String getIdfa() {
    return idfa;
  }

  public void setIdfa(String idfa) {
    this.idfa = idfa;
  }

  public String getAction_name() {
    return action_name;
  }

  public void setAction_name(String action_name) {
    this.action_name = action_name;
  }

  public String getReport_time() {
    return report_time;
  }

  public String getLogin_uuid() {
    return login_uuid;
  }

  public void setReport_time(String report_time) {
    this.report_time = report_time;
  }

  public void setLogin_uuid(String login_uuid) {
    this.login_uuid = login_uuid;
  }

  /**
   * Stores the current epoch time in milliseconds as a decimal string.
   */
  public void newReport_time() {
    this.report_time = String.valueOf(System.currentTimeMillis());
  }

  /**
   * Starts a new login with a fresh random UUID in upper case and sets client_count back to 0, so
   * the count restarts for that login.
   */
  public void newLogin_uuid() {
    login_uuid = UUID.randomUUID().toString().toUpperCase(Locale.getDefault());
    this.client_count = 0;
  }

  public String getClient_request_uuid() {
    return client_request_uuid;
  }

  public void setClient_request_uuid(String client_request_uuid) {
    this.client_request_uuid = client_request_uuid;
  }

  /**
   * Generates a new random upper-case UUID on each call, so every request gets a distinct value.
   */
  public void newRequest_uuid() {
    this.client_request_uuid = UUID.randomUUID().toString().toUpperCase(Locale.getDefault());
  }

  public void clientCountIncrease() {
    client_count++;
  }

  public boolean getReal_time() {
    return real_time;
  }

  public void setReal_time(boolean real_time) {
    this.real_time = real_time;
  }

  public long getClient_count() {
    return client_count;
  }

  public void setClient_count(long client_count) {
    this.client_count = client_count;
  }

  public long getInterval_time() {
    return interval_time;
  }

  public void setInterval_time(long interval_time) {
    this.interval_time = interval_time;
  }

  public String getMid() {
    return mid;
  }

  public void setMid(String mid) {
    this.mid = mid;
  }

  /**
   * Because the class implements Cloneable, super.clone copies every field, and the cast to
   * DataUpModel cannot fail.
   */
  @Override public DataUpModel clone() throws CloneNotSupportedException {
    return (DataUpModel) super.clone();
  }
}
