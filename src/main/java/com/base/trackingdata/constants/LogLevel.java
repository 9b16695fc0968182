/*
 * Four log levels, in increasing importance, with string codes "1" through "4", the form
 * TrackConfig stores.
 */
package com.base.trackingdata.constants;

public enum  LogLevel{

    /**
     * 如果要使用 setLog_level 那么就必须要使用 LogLevel包含的等级
     */

    // 重要性依次递增
    dispensable("1"),

    normal("2"),

    important("3"),

    full("4");

    public String getLevel() {
        return level;
    }

    String level;

    LogLevel(String level) {
        this.level = level;
    }
}
