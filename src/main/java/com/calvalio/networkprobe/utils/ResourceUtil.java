/*
 * Looks up Android resource IDs by name at runtime through Resources.getIdentifier in the app's
 * own package. It can also read styleable arrays and indices from the generated R$styleable class
 * by reflection. It also derives an ActivityInfo orientation constant from the display's rotation
 * and its current pixel size. Lookups return 0 or null instead of throwing when a name is missing
 * or the context is null.
 */
package com.calvalio.networkprobe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.lang.reflect.Field;

public class ResourceUtil {

    /**
     * Matches what getIdentifier itself returns for a name it cannot find, so callers see 0 either
     * way.
     */
    private static final int DEFAULT_RES_VALUE = 0;

    /**
     * Combines rotation with which side is longer. Rotations 0 and 90 give the plain constants,
     * and rotations 180 and 270 give the reverse ones.
     */
    public static int getScreenOrientation(Activity activity) {

        int screenOrientation;

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // On a square display both flags are false, so ROTATION_0 and ROTATION_180 give landscape
        // while ROTATION_90 and ROTATION_270 give portrait.
        boolean isWidthGreater = width > height;
        boolean isHeightGreater = height > width;

        // For example, ROTATION_90 on a 1920×1080 display has isWidthGreater true and returns
        // SCREEN_ORIENTATION_LANDSCAPE.
        switch (rotation) {

            case Surface.ROTATION_0:

                if (isHeightGreater) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }

                break;

            case Surface.ROTATION_90:
                if (isWidthGreater == false) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }

                break;

            case Surface.ROTATION_180:
                if (isHeightGreater) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;

            case Surface.ROTATION_270:
                if (isWidthGreater == false) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }

                break;
            // getRotation only returns the four Surface constants, so this branch only guards
            // unexpected values.
            default:
                //Assume that it's going to be a wide screen
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }

        return screenOrientation;
    }

    /**
     * The type argument is what separates these getters; each one differs only in that string.
     */
    public static int getLayoutId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "layout", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getStringId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "string", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getDrawableId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "drawable", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getStyleId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "style", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getStyleableId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "styleable", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getAnimId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "anim", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "id", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getColorId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "color", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getDimenId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "dimen", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }


    public static int getAttrId(Context context, String idName) {
        if (context != null) {
            return context.getResources().getIdentifier(idName, "attr", context.getPackageName());
        }
        return DEFAULT_RES_VALUE;
    }

    /**
     * Loads and initialises the class through the context's class loader. Any error, including a
     * missing field or a field that is not an int array, returns null silently.
     */
    public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            Class<?> localClass = Class.forName(context.getPackageName() + ".R$styleable", true,
                    context.getClassLoader());
            return (int[]) localClass.getField(name).get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Unlike the previous method, it uses Class.forName's default loader, which is this class's
     * loader. It scans public fields by name and logs errors before returning null.
     */
    public static int[] getStyleableIntArray(Context context, String name) {
        try {
            Class<?> rStyleable = Class.forName(context.getPackageName() + ".R$styleable");
            for (Field f : rStyleable.getFields()) {
                if (f.getName().equals(name)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static int getStyleableFieldId(Context context, String name, String fieldName) {
        try {
            Class<?> rStyleable = Class.forName(context.getPackageName() + ".R$styleable");
            // Generated index fields are named array_attribute. For example, "MyView" and
            // "textColor" give "MyView_textColor".
            String fieldFullName = name + "_" + fieldName;
            for (Field f : rStyleable.getFields()) {
                if (f.getName().equals(fieldFullName)) {
                    // Returns the attribute's index within its styleable array, not a resource ID.
                    return (int) f.get(null);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // 0 is also a valid index, so a missing field can't be told apart from the first
        // attribute.
        return 0;
    }


    public static int getAnimatorId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "animator", context.getPackageName());
    }

}
