/*
 * Holds one tracking log record as it moves between callers and the BaseBean SQLite table, with a
 * public field and, for most fields, a getter and setter. DataBaseManager writes every field
 * except logid and isWrite into a new row, and getBeanByCursor rebuilds beans from rows by column
 * position, so fields, columns and that mapping must change together. Uploaded and is_focus are
 * stored as 1 or 0, and logid is filled only on beans read back from the table.
 */
package com.base.trackingdata.storage.database;

public class BaseBean {

    public int trackSn;
    public String model_name;
    public String server_id;
    public String game_id;
    public String sdk_ver;
    public String app_id;

    public boolean isUploaded() {
        return Uploaded;
    }

    public void setUploaded(boolean uploaded) {
        Uploaded = uploaded;
    }

    /**
     * Starts false for new records; the upload queries pick rows stored as 0, and only rows stored
     * as 1 can be removed through DataBaseManager.delete(int).
     */
    public boolean Uploaded= false;//标记是否已经上传到服务器


    public String getIsWrite() {
        return isWrite;
    }

    public void setIsWrite(String isWrite) {
        this.isWrite = isWrite;
    }

    /**
     * Not a table column, so insert never saves it and getBeanByCursor never restores it; a bean
     * read back always has the default.
     */
    public String isWrite="write";//标记是否可写

    public boolean isIs_focus() {
        return is_focus;
    }

    public void setIs_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }

    /**
     * Stored as 1 when true and 0 otherwise; on read, only a stored 1 maps back to true.
     */
    public boolean is_focus = false;

    public int getTrackSn() {
        return trackSn;
    }

    public void setTrackSn(int trackSn) {
        this.trackSn = trackSn;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String trace_id;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String deviceInfo;

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String logLevel;

    public int getLogid() {
        return logid;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    /**
     * Filled from the _logid primary key on read; update(List) and deletePartData match rows by
     * this value, so a bean that never came from a query keeps 0 and matches no row.
     */
    public int logid;//数据库id做索引

    public String getTrackDetail() {
        return trackDetail;
    }

    public void setTrackDetail(String trackDetail) {
        this.trackDetail = trackDetail;
    }

    public String trackDetail;//轨迹详情
    /**
     * Drives ordering: reads take the newest unuploaded rows first, trimming takes the oldest
     * uploaded ones, and updateExpired flags rows with a smaller value.
     */
    public long logTime;

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String eventId;//事件id
    public String pageName;//当前事件所属页面名称
    public String logType;//日志类型，行为日志或者点击日志等
    /**
     * Has a setter but no getter; DataBaseManager reads and writes this field directly.
     */
    public String user_id;//用户id

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


}
