/*
 * Looks up Android resource IDs by name at run time, in the calling app's own package. Most
 * methods pass the name and a fixed resource type to Resources.getIdentifier. They return 0 when
 * the context is null, and getIdentifier also gives 0 when nothing matches. The styleable helpers
 * instead load the generated R$styleable class by reflection and read one public static field: an
 * int[] for a declare-styleable group, or an int for a single attribute in it. Lookup failures
 * there give null or 0 instead of throwing.
 */
package com.base.commonlib.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil {

    /**
     * 0 is never a valid resource ID, so callers can test for it to detect both a null context and
     * a name that has no match.
     */
    private static final int DEFAULT_RES_VALUE = 0;

    /**
     * For example, "activity_main" resolves to the same value as R.layout.activity_main in the
     * context's package.
     */
    public static int getLayoutId(Context context, String layout) {
        if (context != null)
            return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getStringId(Context context, String str) {
        if (context != null)
            return context.getResources().getIdentifier(str, "string", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getDrawableId(Context context, String drawable) {
        if (context != null)
            return context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getStyleId(Context context, String name) {
        if (context != null)
            return context.getResources().getIdentifier(name, "style", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getStyleableId(Context context, String styleable) {
        if (context != null)
            return context.getResources().getIdentifier(styleable, "styleable", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getAnimId(Context context, String anim) {
        if (context != null)
            return context.getResources().getIdentifier(anim, "anim", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getId(Context context, String id) {
        if (context != null)
            return context.getResources().getIdentifier(id, "id", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getColorId(Context context, String name) {
        if (context != null)
            return context.getResources().getIdentifier(name, "color", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getDimenId(Context context, String name) {
        if (context != null)
            return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    public static int getAttrId(Context context, String name) {
        if (context != null)
            return context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return DEFAULT_RES_VALUE;
    }

    /**
     * Loads and initialises R$styleable through the context's class loader and reads the named
     * field directly. A null context, a missing class or field, or a field that is not an int[] is
     * caught silently and yields null.
     */
    public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            int[] array = (int[]) Class.forName(context.getPackageName() + ".R$styleable", true, context.getClassLoader())
                    .getField(name).get(null);
            return array;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Gives the same result as the method above, but scans every public field for an exact name
     * match and uses this class's loader. Errors are printed, and a name with no match also
     * returns null.
     */
    public static int[] getStyleableIntArray(Context context, String name) {
        try {
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable")
                    .getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The context must be non-null, because it is read before the try block. R$styleable names
     * attribute index fields group_attribute, so "MyView" plus "textColor" reads MyView_textColor.
     */
    public static int getStyleableFieldId(Context context, String name1, String name2) {
        String className = context.getPackageName() + ".R$styleable";
        String fieldName = name1 + "_" + name2;
        try {
            Field[] fields = Class.forName(className)
                    .getFields();
            for (Field f : fields) {
                if (f.getName().equals(fieldName)) {
                    // Unboxing cast: a field that is not an Integer throws ClassCastException,
                    // which is caught and ends in 0.
                    Integer id = (Integer) f.get(null);
                    return id;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike the other getIdentifier helpers, this one has no null check, so the context must be
     * non-null.
     */
    public static int getAnimatorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "animator", context.getPackageName());
    }
}
