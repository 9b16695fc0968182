/*
 * Abstract base whose three getters default to an empty string; subclasses override the ones they
 * supply.
 */
package com.calvalio.webcontainer;

public abstract class BusinessInfo {

    public String getDeviceInfo() {
        return "";
    }

    /**
     * 获取游戏信息
     */
    public String getGameInfo() {
        return "";
    }

    /**
     * 获取用户信息
     */
    public String getUserInfo() {
        return "";
    }
}
