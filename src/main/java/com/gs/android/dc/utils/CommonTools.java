/*
 * Reflection helpers over the fields a class declares itself, not inherited ones. checkIntegrity
 * validates fields marked NeedField. catRequestParams and params2BodyMap read fields marked
 * RequestParamsField through their public get-methods, building a URL-encoded query string or a
 * string map. copyParentObject copies values from getter to setter between two objects. A
 * reflection failure on one field is printed and that field is skipped. readAssets reads the first
 * line of an asset file.
 */
package com.gs.android.dc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.dc.domain.interfaces.NeedField;
import com.gs.android.dc.domain.interfaces.RequestParamsField;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * @description 公共工具类
 */
public class CommonTools {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static CommonTools INSTANCE;

    public static CommonTools getInstance() {
        if (INSTANCE == null) {
            synchronized (CommonTools.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CommonTools();
                }
            }
        }
        return INSTANCE;
    }

    private CommonTools() {
    }

    /**
     * description 检查对象必传属性字段是否存在
     */
    public String checkIntegrity(Object clzObj) {
        // Returns the message for the first failing field in getDeclaredFields order, which
        // reflection does not fix, or an empty string when all pass. needType 1 requires non-null,
        // 2 also requires a non-empty toString, and other values check nothing.
        Objects.requireNonNull(clzObj, "The passed object is null");
        Class cls = clzObj.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            // setAccessible lets f.get read private fields.
            f.setAccessible(true);
            if (f.isAnnotationPresent(NeedField.class)) {
                Annotation annotation = f.getAnnotation(NeedField.class);
                Class aClass = NeedField.class;
                try {
                    Method isNeed = aClass.getMethod("isNeed");
                    int needType = (int) isNeed.invoke(annotation);
                    if (needType == 1) {
                        Object obj = f.get(clzObj);
                        if (obj == null) {
                            return f.getName() + " field cannot be null";
                        }
                    } else if (needType == 2) {
                        Object obj = f.get(clzObj);
                        if (obj == null) {
                            return f.getName() + " field cannot be null";
                        }
                        if (TextUtils.isEmpty(f.get(clzObj).toString())) {
                            return f.getName() + " field cannot be empty";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return "";

    }

    /**
     * description 把配置的对象的字段名称和字段拼装到一起
     */
    public String catRequestParams(Object clzObj) {
        StringBuilder builder = new StringBuilder();
        Objects.requireNonNull(clzObj, "The passed object is null");
        Class cls = clzObj.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            if (f.isAnnotationPresent(RequestParamsField.class)) {
                Annotation annotation = f.getAnnotation(RequestParamsField.class);
                Class aClass = RequestParamsField.class;
                try {
                    Method methodParams = aClass.getMethod("isParams");
                    boolean isParams = (boolean) methodParams.invoke(annotation);
                    if (isParams) {
                        String fieldName = f.getName();
                        // The getter name is get plus the field name with its first letter
                        // uppercased, e.g. field userId uses getUserId; getMethod finds only
                        // public methods.
                        String methodName = "get" + fieldName.substring(0, 1).toUpperCase(Locale.ROOT) + fieldName.substring(1);
                        Method method = clzObj.getClass().getMethod(methodName);
                        // A null getter result makes toString throw, and the catch below drops
                        // that field from the string.
                        Object result = method.invoke(clzObj);
                        //把参数字段名和参数属性值 拼接成 datafield=dataValue&... 字符串
                        builder.append(fieldName)
                                .append('=')
                                .append(URLEncoder.encode(result.toString()))
                                .append('&');
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Removes the trailing '&': fields a = "x y" and b = 1 give "a=x+y&b=1", and no matching
        // fields gives "". URLEncoder.encode here uses the platform default charset.
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    public Map<String, String> params2BodyMap(Object clzObj) {
        Objects.requireNonNull(clzObj, "The passed object is null");
        Map<String, String> bodyData = new HashMap<>();
        Class cls = clzObj.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            if (f.isAnnotationPresent(RequestParamsField.class)) {
                Annotation annotation = f.getAnnotation(RequestParamsField.class);
                Class aClass = RequestParamsField.class;
                try {
                    Method methodParams = aClass.getMethod("isParams");
                    boolean isParams = (boolean) methodParams.invoke(annotation);
                    if (isParams) {
                        String fieldName = f.getName();
                        String methodName = "get" + fieldName.substring(0, 1).toUpperCase(Locale.ROOT) + fieldName.substring(1);
                        Method clzObjMethod = clzObj.getClass().getMethod(methodName);
                        Object clzObjMethodRes = clzObjMethod.invoke(clzObj);
                        // String.valueOf turns a null getter result into the text "null" instead
                        // of skipping the field; keys are field names, held in a HashMap with no
                        // fixed order.
                        bodyData.put(fieldName, String.valueOf(clzObjMethodRes));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bodyData;
    }


    /**
     * Copies from parentClzObj into subClzObj. For each non-synthetic field that parentClzObj's
     * class declares, it calls the public getter and passes the value to a public setter on
     * subClzObj whose single parameter has exactly the field's type.
     */
    public void copyParentObject(Object subClzObj, Object parentClzObj) {
        if (subClzObj == null || parentClzObj == null) {
            throw new NullPointerException("The parameter cannot be empty");
        }
        Class parentClass = parentClzObj.getClass();
        Field[] clzObjFields = parentClass.getDeclaredFields();
        for (Field field : clzObjFields) {
            // 判断是否是合成字段
            if (!field.isSynthetic()) {
                String parentFieldName = field.getName();
                String parentFieldFirstLetter = parentFieldName.substring(0, 1).toUpperCase(Locale.ROOT);
                String parentFieldMethodName1 = "get" + parentFieldFirstLetter + parentFieldName.substring(1);
                String subFieldMethodName2 = "set" + parentFieldFirstLetter + parentFieldName.substring(1);
                try {
                    Method parentMethod = parentClzObj.getClass().getMethod(parentFieldMethodName1);
                    Object clzObjMethodRes = parentMethod.invoke(parentClzObj);

                    Method subMethod = subClzObj.getClass().getMethod(subFieldMethodName2, field.getType());
                    // A missing getter or setter only skips that field; the remaining fields are
                    // still copied.
                    subMethod.invoke(subClzObj, clzObjMethodRes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String readAssets(Context context, String fileName) {
        String result = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            InputStreamReader streamReader = new InputStreamReader(is, Charset.defaultCharset());
            // Only the first line is returned; an empty file or any failure to open or read gives
            // an empty string.
            String readLine = new BufferedReader(streamReader).readLine();
            if (readLine != null) {
                result = readLine;
            }
            streamReader.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
