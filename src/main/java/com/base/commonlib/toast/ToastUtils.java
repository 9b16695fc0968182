/*
 * Shows text messages as Android toasts whose view is a TextView on a rounded, colored background.
 * All settings live in static fields: init returns a Config builder whose apply copies chosen
 * values into them, and every showToast overload funnels into getToast, which builds a fresh toast
 * from the current style, padding, radius and text size. The last Context passed to init or any
 * showToast is kept and reused by the overloads that take no context.
 */
package com.base.commonlib.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Replaced on every call that passes a context; overloads without one use whichever context
     * was stored last, and until one is stored nothing is shown.
     */
    private static Context mContext;//上下文

    /**
     * 默认toast 浅灰色弹窗
     */
    private static ToastStyle mToastStyle = ToastStyle.DEFAULT;
    /**
     * Pixel value for GradientDrawable.setCornerRadius; Config.apply changes it only for a radius
     * above zero.
     */
    private static float cornerRadius = 15;//圆角大小
    /**
     * In sp units, because getToast applies it with TypedValue.COMPLEX_UNIT_SP.
     */
    private static float textSize = 12;//字体大小
    /**
     * Padding values are raw pixels handed to TextView.setPadding.
     */
    private static int paddingTop = 20;//上内距
    private static int paddingBottom = 20;//下内距
    private static int paddingLeft = 20;//左内距
    private static int paddingRight = 20;//右内距
    /**
     * Only tracked while allowQueue is false, so the next toast can cancel it.
     */
    private static Toast lastToast = null;//把上一个toast置为全局变量
    /**
     * When false, each new toast cancels the previous one instead of waiting behind it.
     */
    private static boolean allowQueue = true;//是否可以将当前toast加入队列

    /**
     * 显示toast
     *
     * @param text
     */
    public static void showToast(CharSequence text) {
        // Uses the long duration and the stored context.
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * 显示toast
     *
     * @param context
     * @param text
     */
    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * 显示toast
     *
     * @param text
     * @param duration
     */
    public static void showToast(CharSequence text, int duration) {
        showToast(mContext, text, duration);
    }

    /**
     * 显示toast
     *
     * @param context
     * @param text
     * @param duration
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        // Storing the context here makes it the default for later context-free calls as well.
        mContext = context;
        Toast toast = getToast(text, duration);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * 按指定样式显示toast
     *
     * @param toastStyle
     * @param text
     * @param duration
     */
    public static void showToast(Context context, ToastStyle toastStyle, CharSequence text, int duration) {
        mContext = context;
        // The given style applies to this toast only; the shared default style stays unchanged.
        Toast toast = getToast(toastStyle, text, duration);
        if (toast != null) {
            toast.show();
        }
    }


    /**
     * 获取toast
     *
     * @param text
     * @param duration
     * @return
     */
    private static Toast getToast(CharSequence text, int duration) {
        return getToast(mToastStyle, text, duration);
    }

    /**
     * 根据参数产生对应的toast
     *
     * @param toastStyle
     * @param text
     * @param duration
     * @return
     */
    private static Toast getToast(ToastStyle toastStyle, CharSequence text, int duration) {
        // Returns null for a missing context or null or empty text, and every caller checks for
        // null, so such calls show nothing.
        if (null == mContext || TextUtils.isEmpty(text))
            return null;
        // A new TextView and drawable are built per toast, so Config changes affect only toasts
        // created afterwards.
        Toast toast = new Toast(mContext);
        //动态创建一个 TextView
        TextView tv = new TextView(mContext);
        //设置 TextView 背景的圆角矩形
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(toastStyle.getBackgroundColor());
        drawable.setCornerRadius(cornerRadius);
        tv.setBackground(drawable);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setTextColor(toastStyle.getTextColor());
        toast.setView(tv);
        toast.setGravity(toastStyle.getGravity(), 0, 0);
        toast.setDuration(duration);
        // The previous toast is cancelled before the new one is returned and shown, so only the
        // newest stays on screen; lastToast then points at the new one.
        if (!allowQueue) {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = toast;
        }
        return toast;
    }

    /**
     * 初始化内容
     *
     * @param context
     * @return
     */
    public static Config init(Context context) {
        // Stores the context for context-free showToast calls and returns a fresh builder; no
        // setting changes until apply is called on it.
        mContext = context;
        return new Config();
    }

    /**
     * 配置类
     */
    public static class Config {

        /**
         * Each field keeps its Java default unless its setter is called, and apply reads zero as
         * "not set" for the numeric ones.
         */
        private ToastStyle style;
        private int bgColor;
        private int textColor;
        private int gravity;
        private float radius;
        private float textSize;
        /**
         * Records whether setPadding was called, since zero is a valid padding and cannot mark
         * "unset".
         */
        private boolean setPadding = false;
        /**
         * Unlike the other fields this is copied by every apply, so a Config without setAllowQueue
         * resets queueing to true.
         */
        private boolean allowQueue = true;
        private int paddingTop;
        private int paddingBottom;
        private int paddingLeft;
        private int paddingRight;

        private Config() {

        }

        /**
         * 设置ToastStyle
         *
         * @param toastStyle
         * @return
         */
        public Config setStyle(ToastStyle toastStyle) {
            style = toastStyle;
            return this;
        }

        /**
         * 设置toast背景色
         *
         * @param bgColor
         * @return
         */
        public Config setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /**
         * 设置toast字体色
         *
         * @param textColor
         * @return
         */
        public Config setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * 设置 toast位置
         *
         * @param gravity
         * @return
         */
        public Config setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 圆角调整
         *
         * @param radius
         * @return
         */
        public Config setCornerRadius(float radius) {
            this.radius = radius;
            return this;
        }

        /**
         * 文字大小调整
         *
         * @param textSize
         * @return
         */
        public Config setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * 调整内距
         *
         * @param top
         * @param bottom
         * @param left
         * @param right
         * @return
         */
        public Config setPadding(int top, int bottom, int left, int right) {
            // Argument order is top, bottom, left, right, unlike the left, top, right, bottom
            // order of View.setPadding.
            paddingTop = top;
            paddingBottom = bottom;
            paddingLeft = left;
            paddingRight = right;
            setPadding = true;
            return this;
        }

        /**
         * 是否允许加入队列
         *
         * @param allowQueue
         * @return
         */
        public Config setAllowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        /**
         * 完成配置
         */
        public void apply() {
            ToastUtils.allowQueue = allowQueue;

            if (setPadding) {
                ToastUtils.paddingBottom = paddingBottom;
                ToastUtils.paddingTop = paddingTop;
                ToastUtils.paddingLeft = paddingLeft;
                ToastUtils.paddingRight = paddingRight;
            }

            // A zero or negative radius or text size leaves the current global value in place.
            if (radius > 0) {
                ToastUtils.cornerRadius = radius;
            }

            if (textSize > 0) {
                ToastUtils.textSize = textSize;
            }

            // A style from setStyle wins and the color and gravity setters are ignored. Otherwise
            // a new style is built with each zero value falling back to DEFAULT; for example
            // setBgColor(Color.BLUE) alone gives a blue background with DEFAULT's text color and
            // gravity. Either way, any apply replaces the previous global style.
            if (style != null) {
                mToastStyle = style;
            } else {
                mToastStyle = new ToastStyle(bgColor == 0 ? ToastStyle.DEFAULT.getBackgroundColor() : bgColor,
                        textColor == 0 ? ToastStyle.DEFAULT.getTextColor() : textColor,
                        gravity == 0 ? ToastStyle.DEFAULT.getGravity() : gravity);
            }
        }
    }
}
