/*
 * Gathers device and app facts from an Activity into plain fields that match the device fields of
 * DataUpModel. The getters return real values only after handerDevice has run. That method sets
 * platform to 3 and idfa to "0" and fills the other fields through private helpers. Most helpers
 * catch their lookup's failure and return a fixed fallback value instead.
 */
package com.gs.android.dc.domain.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.gs.android.base.utils.DeviceInfo;
import com.gs.android.base.utils.HwIdHelper;

import org.json.JSONObject;

public class DeviceInfoModel {

  private String idfa = "0";

  private String ver;
  /**
   * 平台类型
   */
  private int platform;
  /**
   * 手机网络类型，4:WIFI，5:其它
   */
  private int net;
  /**
   * 运营商
   */
  private int operators;
  /**
   * 型号
   */
  private String model;
  /**
   * 平台版本 e.g.android 4.3
   */
  private String pf_ver;
  /**
   * UDID,uuid
   */
  private String udid;
  /**
   * 分辨率
   */
  private String dp;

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

  public String getVer() {
    return ver;
  }

  public void setVer(String ver) {
    this.ver = ver;
  }

  /**
   * Overwrites every field, so calling it again replaces the whole snapshot with current values.
   */
  public void handerDevice(Activity activity) {
    platform = 3;
    net = getNetWork(activity);
    operators = getOperator(activity);
    model = getModel(activity);
    pf_ver = getPfVer(activity);
    udid = HwIdHelper.getUdid(activity);
    dp = getDp(activity);
    ver = getAppVersion(activity);
    idfa = "0";
  }

  /**
   * Joins the width and height in pixels with "*", e.g. 1080*2340, and returns "none * none" if
   * the metrics cannot be read.
   */
  private String getDp(Activity activity) {
    String dp;
    try {
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      dp = dm.widthPixels + "*" + dm.heightPixels;
    } catch (Exception e) {
      e.printStackTrace();
      dp = "none * none";
    }
    return dp;
  }

  /**
   * 获取当前网络类型
   */
  private int getNetWork(Context context) {
    // The result is 4 only for an active Wi-Fi connection that is connected or connecting. Mobile
    // or any other type, no active network, a missing ConnectivityManager and a thrown error all
    // leave the default of 5.
    int netType;
    String netTypeStr = "5";
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetInfo =
          connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

      if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
        int networkType = activeNetInfo.getType();
        switch (networkType) {
          case ConnectivityManager.TYPE_WIFI:
            netTypeStr = "4";
            break;
          case ConnectivityManager.TYPE_MOBILE:
            activeNetInfo.getSubtype();
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }

    // parseInt only ever receives "4" or "5" here.
    netType = Integer.parseInt(netTypeStr);
    return netType;
  }

  /**
   * Reads "model" from the DeviceInfo JSON; a missing key or a null object throws inside the try
   * block and leaves "other_android".
   */
  private String getModel(Context context) {
    String model = "other_android";
    DeviceInfo deviceInfo = new DeviceInfo(context);
    JSONObject jsonObject = deviceInfo.getDeviceInfo();
    try {
      model = jsonObject.getString("model");
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return model;
  }

  /**
   * Works like getModel but reads "release", with "other_pf_ver" as the fallback.
   */
  private String getPfVer(Context context) {
    String release = "other_pf_ver";
    DeviceInfo deviceInfo = new DeviceInfo(context);
    JSONObject jsonObject = deviceInfo.getDeviceInfo();
    try {
      release = jsonObject.getString("release");
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return release;
  }

  /**
   * Returns the versionName of the app's own package, or "" if the package lookup throws
   * NameNotFoundException.
   */
  private String getAppVersion(Context context) {
    PackageManager pm = context.getPackageManager();
    String nameStr = "";
    try {
      PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
      nameStr = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return nameStr;
  }

  /**
   * Returns 5 for every call.
   */
  private int getOperator(Context context) {

    int operator = 5;

    return operator;
  }
}
