/*
 * Looks up the app's resource IDs by name at run time. This is done either through
 * Resources.getIdentifier for a given resource type or by reflecting on the generated R$styleable
 * class of the context's package. The getIdentifier wrappers return 0 both for a null context and
 * for a name that does not match. The reflective methods return null or 0 when the class or field
 * cannot be read.
 */
package com.calvalio.webcontainer.util;

import android.content.Context;

import java.lang.reflect.Field;

public class webcontainerResourceUtil {
    /**
     * getIdentifier also returns 0 when nothing matches, so this value marks a miss either way.
     */
    private static final int DEFAULT_RES_VALUE = 0;

    public static int getLayoutId(Context context, String mLayoutName) {
        if (context != null) {
            // The second argument picks the resource type, and the lookup is made under the
            // context's own package name.
            return context.getResources().getIdentifier(mLayoutName, "layout", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getStringId(Context context, String mStringName) {
        if (context != null) {
            return context.getResources().getIdentifier(mStringName, "string", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getDrawableId(Context context, String mDrawableName) {
        if (context != null) {
            return context.getResources().getIdentifier(mDrawableName, "drawable", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getStyleId(Context context, String mStyleName) {
        if (context != null) {
            return context.getResources().getIdentifier(mStyleName, "style", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getStyleableId(Context context, String mStyleableName) {
        if (context != null) {
            return context.getResources().getIdentifier(mStyleableName, "styleable", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getAnimId(Context context, String mAnimName) {
        if (context != null) {
            return context.getResources().getIdentifier(mAnimName, "anim", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getId(Context context, String pIDName) {
        if (context != null) {
            return context.getResources().getIdentifier(pIDName, "id", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getColorId(Context context, String pColorName) {
        if (context != null) {
            return context.getResources().getIdentifier(pColorName, "color", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getDimenId(Context context, String pDimenXMLName) {
        if (context != null) {
            return context.getResources().getIdentifier(pDimenXMLName, "dimen", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int getAttrId(Context context, String pAttrName) {
        if (context != null) {
            return context.getResources().getIdentifier(pAttrName, "attr", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        int tResult[];
        try {
            // Loads the generated class through the context's class loader, initialising it, and
            // reads the static int[] field named after a declare-styleable. Any error, including a
            // missing field or one that is not an int array, yields null.
            Class<?> tClass = Class.forName(context.getPackageName() + ".R$styleable", true, context.getClassLoader());
            Field fArray = tClass.getField(name);
            tResult = (int[]) fArray.get(null);
        } catch (Throwable e) {
            tResult = null;
        }
        return tResult;
    }

    /**
     * 根据属性名称获取属性值int数组
     *
     * @param context
     * @param attrName
     * @return
     */
    public static int[] getStyleableIntArray(Context context, String attrName) {
        try {
            // Unlike the method above, this uses the calling class's own loader and scans every
            // public field by name instead of asking for one directly. Errors are printed and the
            // method returns null.
            Class<?> attrs = Class.forName(context.getPackageName() + ".R$styleable");
            Field[] fields = attrs.getFields();
            for (Field field : fields) {
                if (field.getName().equals(attrName)) {
                    int[] styleables = (int[]) field.get(null);
                    return styleables;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据属性数组名称和属性名称获取属性索引值
     *
     * @param context
     * @param attrName
     * @param attrFiled
     * @return
     */
    public static int getStyleableFieldId(Context context, String attrName, String attrFiled) {
        int resId = 0;
        // Index fields in the generated class are named styleable name, underscore, attribute. For
        // example, MyView and textColor give MyView_textColor, whose value is that attribute's
        // position in the styleable array.
        String key = attrName + "_" + attrFiled;
        String clsName = context.getPackageName() + ".R$styleable";
        try {
            Class<?> attrs = Class.forName(clsName);
            Field[] fields = attrs.getFields();
            for (Field field : fields) {
                if (field.getName().equals(key)) {
                    // The static Integer field is unboxed to int; a miss or any error leaves the
                    // result at 0.
                    resId = (Integer) field.get(null);
                    return resId;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resId;
    }

    public static int getAnimatorId(Context pContext, String pAnimatorName) {
        // Unlike the other getters, pContext is used without a null check, so a null context
        // throws instead of returning 0.
        return pContext.getResources().getIdentifier(pAnimatorName, "animator", pContext.getPackageName());
    }

}
