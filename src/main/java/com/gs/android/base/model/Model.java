/*
 * Base for the SDK's key-value caches: each subclass picks a store name (action) and a crypto
 * flag, then reads and writes strings through put, get, remove and clear. Alongside that store,
 * every instance opens a second store named by SDK_ACCESS_TOKEN and keyed by this class's package
 * name, and the tourist-backup methods use it. Every accessor checks its store for null first, so
 * a failed construction turns writes into no-ops and reads into empty strings.
 */
package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.bussnessUtils.KeyUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.SecurePreferences;

/**
 * 本地缓存存储工具
 */

public abstract class Model {
    private static final String TAG = "Model";
    public static final String SDK_ACCESS_TOKEN = "sdk_access_token";
    private SecurePreferences preferences;
    private SecurePreferences tokenPreferences;

    /**
     * Set from this class's package name; it stays null if getPackage() returns null.
     */
    private String tokenSecureKey;

    public Model(Context context, String action, boolean needCrypto) {

        // Without a context nothing is opened, so both stores stay null.
        if (context == null) {
            LogUtils.showStack(TAG, getClass().getName());
            return;
        }

        context = context.getApplicationContext();
        //Token 备份使用包名作为密钥
        if (TextUtils.isEmpty(tokenSecureKey)) {
            Package _package = Model.class.getPackage();
            if (_package != null) {
                tokenSecureKey = _package.getName();
            }
        }
        try {
            String key = GameModel.getKey();

            // The key is resolved once through KeyUtils and cached in GameModel, so later models
            // reuse it instead of computing it again.
            if (TextUtils.isEmpty(key)) {
                GameModel.setKey(KeyUtils.getsInstance(context).getKey());
                key = GameModel.getKey();
            }

            preferences = new SecurePreferences(context, action, key, needCrypto);
            //另存一份 Token 备份
            if (tokenPreferences == null) {
                // This is opened in the same try block, after the main store, so an exception
                // while opening the main store leaves the backup store null as well.
                tokenPreferences = new SecurePreferences(context, SDK_ACCESS_TOKEN, tokenSecureKey, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入本地缓存到SharedPreferences
     *
     * @param key   key
     * @param value value
     */
    public void put(String key, String value) {
        if (preferences == null) return;
        preferences.put(key, value);
    }

    /**
     * 从SharedPreferences中读取本地缓存
     *
     * @param key   key
     * @return  获取到的缓存信息key对应的value
     */
    public String get(String key) {
        if(preferences == null) return "";
        return preferences.getString(key);
    }

    /**
     * 删除SharedPreferences中对应key的本地缓存
     *
     * @param key   key
     */
    public void remove(String key) {
        if(preferences == null) return;
        preferences.removeValue(key);
    }

    /**
     * 清除所有SharedPreferences中的本地缓存
     */
    public void clear() {
        if (preferences == null) return;
        preferences.clear();
    }

    /**
     * 试玩备份数据
     * @param key key
     * @param value value
     */
    public void putTouristBackup(String key, String value) {
        if (tokenPreferences == null) return;
        tokenPreferences.put(key, value);
    }

    /**
     * 读取试玩备份数据
     * @param key key
     * @return  获取到的缓存信息key对应的value
     */
    public String getTouristBackup(String key) {
        if(tokenPreferences == null) return "";
        return tokenPreferences.getString(key);
    }

    public void clearTouristBackupData() {
        if (tokenPreferences == null) return;
        tokenPreferences.clear();
    }
}
