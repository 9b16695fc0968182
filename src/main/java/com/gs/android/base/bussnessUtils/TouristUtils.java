/*
 * Stores, recovers and deletes a tourist login token in two places: the app's SimpleDataModel
 * preferences and an external copy. The preference copy is handled synchronously. The external
 * copy is written, read and deleted in tasks queued on CacheThreadPoolManager, and is saved or
 * read only when sdkConfig's tourist save switch is on; deletion ignores the switch. From Android
 * R on, the external copy goes through MediaStoreUtils under a timestamped name kept in
 * GameSpUtils. On older versions it is tourist_<gameId>.data in the public Downloads folder,
 * guarded by storage permission and mount checks.
 */
package com.gs.android.base.bussnessUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.MediaStoreUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 游客工具相关功能：存储、获取游客
 */
public class TouristUtils {
    
    /**
     * GameSpUtils key holding the name of the last MediaStore entry saved successfully, so it can
     * be read back or deleted later.
     */
    public static final String KEY_MEDIA_FILE_NAME = "media_file_name";
    
    private String TAG = getClass().getSimpleName();
    
    /**
     * 删除缓存的游客 accessKey（sp+sd卡）
     */
    public void deleteCachedTouristAccessKey(final Context context, final String gameId) {
        // 删除sp中的游客 accessKey
        deleteAccessKeyFromSP(context);
        
        // 删除sd卡中的游客 accessKey
        deleteTouristFromSDCard(context, gameId);
    }
    
    /**
     * 从sd卡中删除游客登录标识
     */
    private void deleteTouristFromSDCard(final Context context, final String gameId) {
        
    	CacheThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
            	// On R and later the remembered entry name drives the MediaStore delete and is
            	// then forgotten; the legacy Downloads file is not touched.
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            		String fileName = GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME);
            		MediaStoreUtils.deleteDataFromMediaStore(SDKLoader.applicationContext, fileName);
            		GameSpUtils.getInstance().remove(KEY_MEDIA_FILE_NAME);
            		
            		return;
            	}
                // 是否有写权限
                if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d(TAG, "delete_sd_access_key_sdcard_permission");
                    return;
                }
                
                // sdcard是否可用
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtils.d(TAG, "delete_sd_access_key_media_unmounted");
                    return;
                }
                
                // For gameId 100 this is tourist_100.data in the public Downloads directory, the
                // same path the save and read tasks use.
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                String fileName = "tourist_" + gameId + ".data";
                File file = new File(dirPath, fileName);
                try {
                    file.delete();
                    LogUtils.d(TAG, "delete_sd_tourist_access_key_success");
                } catch (Exception e) {
                    LogUtils.d(TAG, "delete_sd_tourist_access_key_failed");
                    e.printStackTrace();
                }
            }
        });
        
    }

    /**
     * sp中删除 token
     */
    private void deleteAccessKeyFromSP(final Context context) {
        // An empty token is how absence is stored; getCachedTouristAccessKey treats an empty value
        // as missing.
        new SimpleDataModel(context).putTouristToken("");
        LogUtils.d(TAG, "delete_sp_tourist_access_key_success");
    }
    
    /**
     * 保存loginToken到sp中
     */
    private void saveAccessKeyToSP(final Context context, final String loginToken) {
        new SimpleDataModel(context).putTouristToken(loginToken);
        LogUtils.d(TAG, "save_sp_tourist_access_key_success");
    }

    /**
     * 从 sp中得到token
     */
    private String getAccessKeyFromSP(final Context context) {
        return new SimpleDataModel(context).getTouristToken();
    }
    
    /**
     * 保存游客 accessKey（sp+sd卡）
     */
    public void saveTouristAccessKey(final Context context, final String gameId, final String loginToken) {
        
        // 保存游客 accessKey 到sp中
        saveAccessKeyToSP(context, loginToken);
        
        // controller 控制开关
        boolean isTouristSaveSwitchOpen = false;
        // With no sdkConfig loaded the switch counts as off, so only the preference copy is saved.
        if (GameModel.sdkConfig != null) {
            isTouristSaveSwitchOpen = GameModel.sdkConfig.getConfigTouristSaveSwitch();
        }
        
        if (!isTouristSaveSwitchOpen) {
            return;
        }
        
        // 保存游客 accessKey 到sd卡中
        saveAccessKeyToSDCard(context, gameId, loginToken);
        
    }
    
    /**
     * sd卡中保存游客登录标识
     */
    private void saveAccessKeyToSDCard(final Context context, final String gameId, final String loginToken) {

        CacheThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                // An empty token is not written externally, and the previous external copy stays
                // as it is.
                if (TextUtils.isEmpty(loginToken)) {
                    return;
                }
                
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                	// The previous entry is deleted first, so KEY_MEDIA_FILE_NAME names at most
                	// one live entry.
                	String fileName = GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME);
                	MediaStoreUtils.deleteDataFromMediaStore(SDKLoader.applicationContext, fileName);
                	
            		// The time part uses underscores instead of colons, giving names of the form
            		// Guest_<gameId>_yyyy-MM-dd HH_mm_ss.sea, so each save gets a new name.
            		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
             		String accountName = "Guest_" + gameId + "_" + dateFormat.format(new Date()) + ".sea";
            		// The name is remembered only on success. On failure the key is removed, so a
            		// later read or delete never targets an entry that was not written.
            		if(MediaStoreUtils.saveDataToMediaStore(SDKLoader.applicationContext, accountName, loginToken)){
            			GameSpUtils.getInstance().putString(KEY_MEDIA_FILE_NAME, accountName);
            		}else{
            			GameSpUtils.getInstance().remove(KEY_MEDIA_FILE_NAME);
            		}

            		return;
                }
                
                // 是否有写权限
                if (context.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d(TAG, "save_sd_access_key_sdcard_permission");
                    return;
                }
                
                // sdcard是否可用
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtils.d(TAG, "save_sd_access_key_media_unmounted");
                    return;
                }
                
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                String fileName = "tourist_" + gameId + ".data";
                File file = new File(dirPath, fileName);
                try {
                    // Overwrites any existing file. The token is written in the platform default
                    // charset with no line break, so readLine in getAccessKeyFromSDCard returns
                    // the whole token.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    outputStream.write(loginToken.getBytes());
                    outputStream.close();
                    LogUtils.d(TAG, "save_sd_tourist_access_key_success");
                } catch (Exception e) {
                    LogUtils.d(TAG, "save_sd_tourist_access_key_failed");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取游客登录 loginToken（sp+sd卡）
     */
    public void getCachedTouristAccessKey(final Context context, final String gameId, final TouristRecoverListener touristRecoverListener) {
        // The preference copy wins whenever it is non-empty; the listener is then called on the
        // caller's thread before this method returns.
        String key = getAccessKeyFromSP(context);
        if(!TextUtils.isEmpty(key)){
            LogUtils.d(TAG, "get_sp_tourist_access_key_success");
            touristRecoverListener.onRecoverFinish(key);
        } else {
            LogUtils.d(TAG, "get_sp_tourist_access_key_failed");
            // controller 控制开关
            boolean isTouristRecoverSwitchOpen = false;
            // The external copy is read only under the same switch that controls writing it. When
            // the switch is off, or there is no sdkConfig, the listener gets null at once.
            if (GameModel.sdkConfig != null) {
                isTouristRecoverSwitchOpen = GameModel.sdkConfig.getConfigTouristSaveSwitch();
            }
            if (isTouristRecoverSwitchOpen) {
                getAccessKeyFromSDCard(context, gameId, touristRecoverListener);
            } else {
                touristRecoverListener.onRecoverFinish(null);
            }
        }
    }
    
    /**
     * 从 sdcard 中获取游客登录 loginToken
     */
    private void getAccessKeyFromSDCard(final Context context, final String gameId, final TouristRecoverListener touristRecoverListener) {

        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // With a null listener the task does nothing, since the token has nowhere to go.
                if (touristRecoverListener == null) {
                    return;
                }
                
                // android 11以上，特殊处理
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            		String fileName = GameSpUtils.getInstance().getString(KEY_MEDIA_FILE_NAME);
            		String token = MediaStoreUtils.readDataFromMediaStore(SDKLoader.applicationContext, fileName);
            		touristRecoverListener.onRecoverFinish(token);
            		return;
            	}
                
                // 是否有读权限
                if (context.checkPermission("android.permission.READ_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    // Each exit of this task calls the listener once, with null on every failure
                    // path.
                    LogUtils.d(TAG, "read_sd_access_key_no_read_sdcard_permission");
                    touristRecoverListener.onRecoverFinish(null);
                    return;
                }
                
                // sdcard是否可用
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtils.d(TAG, "read_sd_access_key_media_unmounted");
                    touristRecoverListener.onRecoverFinish(null);
                    return;
                }
                
                String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                String fileName = "tourist_" + gameId + ".data";
                File file = new File(dirPath, fileName);
                if (!file.exists()) {
                    LogUtils.d(TAG, "sd_access_key_file_not_exists");
                    touristRecoverListener.onRecoverFinish(null);
                    return;
                }
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    // Only the first line is read; the writer stores the token without a line
                    // break, so this is the whole token.
                    String loginTokenFromSdCard = bufferedReader.readLine();
                    bufferedReader.close();
                    LogUtils.d(TAG, "read_sd_tourist_access_key_success");
                    touristRecoverListener.onRecoverFinish(loginTokenFromSdCard);
                } catch (Exception e) {
                    LogUtils.d(TAG, "read_sd_tourist_access_key_failed");
                    touristRecoverListener.onRecoverFinish(null);
                }
            }
        });
    }
    
    /**
     * 游客还原回调
     */
    public interface TouristRecoverListener {
        /**
         * 还原接口完成回调
         * @param loginToken 还原的 loginToken
         */
        void onRecoverFinish(String loginToken);
    }
}
