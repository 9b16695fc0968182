/*
 * Immutable bundle of a toast's background color, text color and gravity, read by ToastUtils each
 * time it builds a toast view. Four preset styles live in public static fields, and the protected
 * constructor lets same-package code such as ToastUtils.Config build custom ones.
 */
package com.base.commonlib.toast;

import android.graphics.Color;
import android.view.Gravity;

public class ToastStyle{

    public static ToastStyle DEFAULT = new ToastStyle(Color.parseColor("#C0C0C0"), Color.parseColor("#FFFFFF"), Gravity.CENTER); // 浅灰色弹窗
    public static ToastStyle PINK = new ToastStyle(Color.parseColor("#FFB3D9"), Color.parseColor("#FFFFFF"), Gravity.CENTER); // 粉红色弹窗
    public static ToastStyle TRANSLUCENT = new ToastStyle(Color.parseColor("#99000000"), Color.parseColor("#FFFFFF"), Gravity.CENTER); //半透明弹窗
    public static ToastStyle BLUE = new ToastStyle(Color.parseColor("#66DAFF"), Color.parseColor("#FFFFFF"), Gravity.CENTER); // 蓝色弹窗


    /**
     * Colors are packed ARGB ints as returned by Color.parseColor; gravity takes
     * android.view.Gravity constants.
     */
    private int mBackgroundColor;
    private int mTextColor;
    private int mGravity;

    protected ToastStyle(int bgColor, int textColor, int gravity) {
        mBackgroundColor = bgColor;
        mTextColor = textColor;
        mGravity = gravity;
    }

    /**
     * 获取 toast 背景色
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * 获取 toast 的字体色
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * 获取 toast 的位置
     */
    public int getGravity() {
        return mGravity;
    }
}
