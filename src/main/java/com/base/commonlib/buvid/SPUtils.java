/*
 * Typed helpers over the SharedPreferences file config_data, plus the identifier record stored
 * there as JSON with oldBuvid and curBuvid under the key buvid. copy migrates a non-empty udid
 * from the uo_sdk_config_data file once. Every write goes through SharedPreferencesCompat, which
 * uses apply found by reflection and falls back to commit. getBuvid never returns null and, when
 * nothing is stored, supplies a value from BuvidV2Helper without saving it.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SPUtils {
    private static final String UO_FILE_NAME = "uo_sdk_config_data";
    private static final String FILE_NAME = "config_data";
    public static final String PREFS_KEY_UO_MIGRATED = "uo_migrated";
    public static final String PREFS_KEY_UDID = "udid";
    public static final String PREFS_KEY_BUVID = "buvid";
    public static void copy(Context context) {
        SharedPreferences uo_pre = context.getSharedPreferences(UO_FILE_NAME, Context.MODE_PRIVATE);
        Map<String, ?> allData = uo_pre.getAll();
        // An empty source file is skipped without setting the flag, so the check repeats on later
        // calls.
        if (allData != null && !allData.isEmpty())  {
            if (!uo_pre.getBoolean(PREFS_KEY_UO_MIGRATED, false)){
                Set<String> keySet = allData.keySet();
                for (String key : keySet) {
                    Object value = allData.get(key);
                    if (needCopy(context, key, value)) {
                        put(context, key, value);
                    }
                }
                // The migrated flag is written into the source file, not config_data, so later
                // calls skip the copy even if config_data has been cleared.
                SharedPreferences.Editor editor = uo_pre.edit();
                editor.putBoolean(PREFS_KEY_UO_MIGRATED, true);
                SharedPreferencesCompat.apply(editor);
            }
        }
    }

    /**
     * Only the udid key with a non-empty string value is copied; every other key is ignored.
     */
    private static boolean needCopy(Context context, String key, Object value) {
        switch (key) {
            case PREFS_KEY_UDID:
                return value instanceof String && !TextUtils.isEmpty((String) value);
            default:
                return false;
        }
    }

    /**
     * 保存数据的方法，拿到数据保存数据的基本类型，然后根据类型调用不同的保存方法
     *
     * @param context 上下文信息
     * @param key     存储节点名称
     * @param object  存储的内容
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The branch is chosen from the runtime type, and anything else is saved as its toString
        // text. A null object reaches that last branch and throws NullPointerException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context        上下文信息
     * @param key            存储节点名称
     * @param defaultObject: 默认值
     * @return 对应key的值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's type picks the getter, so it must match the stored type; SharedPreferences
        // throws ClassCastException on a mismatch. Defaults of any other type, including null,
        // return null without reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 移除某项SharePreference数据
     *
     * @param context 上下文信息
     * @param key     移除数据的属性标记
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context 上下文信息
     */
    public static void clear(Context context) {
        // Removes every key in config_data, including the stored buvid record and udid.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context 上下文信息
     * @param key     key
     * @return 是否已经包含key
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回多有的键值对
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Rotates the record so the previous current value becomes old. Example: with cur A stored,
     * putBuvid(B) saves old A and cur B; with no stored cur, old and cur are both B.
     */
    public static void putBuvid(Context context, String curEvid) {
        try {
            PersistEnv curPersist = new PersistEnv();
            // When nothing is stored, this returns a non-empty computed BuvidV2 value as cur, so
            // that value becomes old here.
            PersistEnv persistEnv = getBuvid(context);
            if(persistEnv != null) {
                if(!TextUtils.isEmpty(persistEnv.curBuvid)){
                    curPersist.oldBuvid = persistEnv.curBuvid;
                } else {
                    curPersist.oldBuvid = curEvid;
                }
            } else {
                curPersist.oldBuvid = curEvid;
            }
            curPersist.curBuvid = curEvid;
            String s = getPersistEnv(curPersist);
            // Serialization failure yields an empty string, and then nothing is written.
            if(!TextUtils.isEmpty(s)){
                put(context, PREFS_KEY_BUVID, s);
            }
        } catch (Throwable t){

        }

    }

    /**
     * Only the two buvid fields are serialized; the other PersistEnv fields are not stored.
     */
    private static String getPersistEnv(PersistEnv persistEnv) {
        String s = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (persistEnv != null) {
                jsonObject.put("oldBuvid", persistEnv.oldBuvid);
                jsonObject.put("curBuvid", persistEnv.curBuvid);
                s = jsonObject.toString();
            }
        } catch (Throwable t) {
        }
        return s;
    }

    public static PersistEnv getBuvid(Context context) {
        PersistEnv persistEnv = new PersistEnv();
        try {
            String strBuvid = (String) get(context, PREFS_KEY_BUVID, "");
            // With no stored record, a non-empty computed value is returned as both old and cur
            // but is not persisted.
            if(TextUtils.isEmpty(strBuvid)){
                String buvidV2 = BuvidV2Helper.getInstance().getBuvidV2(context);
                if(!TextUtils.isEmpty(buvidV2)){
                    persistEnv = new PersistEnv();
                    persistEnv.curBuvid = buvidV2;
                    persistEnv.oldBuvid = buvidV2;
                    return persistEnv;
                }
            }

            // An empty or malformed string throws here and is caught, leaving both fields null.
            // Missing keys become empty strings via optString.
            JSONObject jsonObject = new JSONObject(strBuvid);
            persistEnv.curBuvid = jsonObject.optString("curBuvid");
            persistEnv.oldBuvid = jsonObject.optString("oldBuvid");
        } catch (Throwable t) {

        }
        return persistEnv;
    }

    /**
     * 获取udid
     * @param context
     * @return
     */
    public static String getUdid(Context context) {
        // Returns an empty string when no udid is stored.
        return (String) get(context, PREFS_KEY_UDID, "");
    }

    /**
     * 存储udid
     * @param context
     * @param udid
     */
    public static void putUdid(Context context, String udid) {
        put(context, PREFS_KEY_UDID, udid);
    }
    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the nested class loads; null when apply cannot be found.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        static void apply(SharedPreferences.Editor editor) {
            // Any reflective failure, including an exception thrown inside apply, falls through to
            // commit, which writes synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
