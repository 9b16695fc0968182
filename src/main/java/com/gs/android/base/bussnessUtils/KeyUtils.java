/*
 * Provides a persistent identifier, kept in memory and in a private SharedPreferences file whose
 * name is the Base64-decoded KEY_STORE. getKey tries the cached field, then the stored value, then
 * the device's ANDROID_ID and finally a random UUID. It stores whichever of the last two it ends
 * up using, so later calls and instances get the same key.
 */
package com.gs.android.base.bussnessUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.util.UUID;

public class KeyUtils {
    public static final String KEY_STORE = "YmlsaV9rZXk=";
    public static final String SECURE_KEY = "secure_key";
    private String key;
    private Context mContext;
    public SharedPreferences keyPreferences;

    private static volatile KeyUtils sInstance;

    /**
     * Leaves mContext and keyPreferences null. The preference methods then do nothing or return
     * empty, and the failure inside getAndroidId is caught and returns null. getKey on such an
     * instance therefore yields a random UUID that is not stored.
     */
    public KeyUtils() {
    }

    public KeyUtils(Context context) {
        mContext = context.getApplicationContext();
        keyPreferences =  mContext.getSharedPreferences(new String(Base64.decode(KEY_STORE, Base64.DEFAULT)), Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on a volatile field. Only the context from the first call is used;
     * contexts passed later are ignored.
     */
    public static KeyUtils getsInstance(Context context) {
        if (sInstance == null) {
            synchronized (KeyUtils.class) {
                if (sInstance == null) {
                    sInstance = new KeyUtils(context);
                }
            }
        }
        return sInstance;
    }

    public String getKey() {
        if (!TextUtils.isEmpty(key)){
            return key;
        }

        key = getKeyFromSp();
        if (!TextUtils.isEmpty(key)){
            return key;
        }

        key = getAndroidId();
        if (!TextUtils.isEmpty(key)){
            reSaveKey(key);
            return key;
        }

        key = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(key)){
            reSaveKey(key);
            return key;
        }

        return null;
    }

    public String getKeyFromSp( ) {
        if (keyPreferences == null) return "";
        return keyPreferences.getString(SECURE_KEY, "");
    }

    public String getAndroidId() {
        try {
            return Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public void reSaveKey(String key) {
        if (keyPreferences == null) return ;
        keyPreferences.edit().putString(SECURE_KEY, key).apply();
    }

    public void removeKey() {
        if (keyPreferences == null) return ;
        // Clearing the cached field as well makes the next getKey derive and store a key again
        // instead of returning the old one.
        key = "";
        keyPreferences.edit().remove(SECURE_KEY).apply();
    }
}
