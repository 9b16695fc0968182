/*
 * String error codes; CloudStorageHelper parses -11001 as its fallback failure code.
 */
package com.gs.android.cloudstorage;

public class Constants {
    public static final String PUBLIC_OPEN_CLOUD_STORAGE_ERR = "-11001"; //打开云存储异常
    public static final String PUBLIC_OPEN_CLOUD_INTERNAL_ERROR = "-11002"; //内部错误
}
