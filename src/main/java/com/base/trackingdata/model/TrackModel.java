/*
 * Serializable record of one tracked event: its kind and level, where it came from, whether it
 * should be written to file, plus device data and extra key-value pairs. A plain bean of getters
 * and setters with no logic of its own.
 */
package com.base.trackingdata.model;

import java.io.Serializable;
import java.util.Map;

public class TrackModel implements Serializable {

    /**
     * String fields default to empty text, so their getters return "" rather than null unless a
     * setter stores null.
     */
    private String type = "";//请求tag

    private String title = "";//描述

    private String url = "";//请求url

    /**
     * Defaults to true; it is exposed as isWrite/setWrite, so bean tools see the property under
     * the name "write".
     */
    private boolean isWrite = true;//是否需要写文件

    private String page_name = "";//类名 例如：com.base.package.HomeActivity

    private String event_id = "";//事件id 例如：life_01

    private String trackType = "";//life-生命周期 event:事件 error:错误异常 fatal：崩溃 network-请求

    private String logLevel = "";//日志级别 网络请求：success:成功，error:失败  full：全量

    private String model_name = "";//页面名称或者模块名 例如：TestActivty 或者 HomePageNavigation


    /**
     * The map fields start as null. Because the class is Serializable, any map stored here must
     * itself be serializable, or serialization fails.
     */
    private Map<String, String> commonDeviceInfo;

    private Map<String, String> allSystemDeviceInfo;

    /**
     * Defaults to false; accessed through isForce/setForce.
     */
    private boolean isForce;

    private Map<String, String> extension;

    /**
     * Stays 0 until set; the unit is whatever the caller stores.
     */
    private long logTime;


    /**
     * Map getters return the stored map itself, so changes made by callers show up in this object.
     */
    public Map<String, String> getCommonDeviceInfo() {
        return commonDeviceInfo;
    }

    public void setCommonDeviceInfo(Map<String, String> commonDeviceInfo) {
        this.commonDeviceInfo = commonDeviceInfo;
    }

    public Map<String, String> getAllSystemDeviceInfo() {
        return allSystemDeviceInfo;
    }

    public void setAllSystemDeviceInfo(Map<String, String> allSystemDeviceInfo) {
        this.allSystemDeviceInfo = allSystemDeviceInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }
}
