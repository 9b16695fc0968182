/*
 * A text view that acts as a resend-code countdown, driven by messages on a main-looper Handler.
 * start disables the view and posts the first tick. Each tick shows the resend label with the
 * seconds left in grey and posts the next tick one second later. When the count reaches zero, the
 * send-code text and main colour return, the count resets to 60 and the view is enabled. shutdown
 * sets the count to zero and swaps pending ticks for one immediate tick, which ends the countdown
 * at once.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

public class CaptchaTextView extends TextView implements Handler.Callback {

    private final Handler handler;

    /**
     * One tick per second: the first shows (60), the tick at about 59 s shows (1), and the tick at
     * about 60 s re-enables the view.
     */
    private int remainSeconds = 60;
    /**
     * Cached resend label; it is reloaded in handleMessage if empty.
     */
    private String again = "";

    public CaptchaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(context.getMainLooper(), this);
        int colorId = ResourceUtil.getColorId(getContext(), "gs_color_main");
        this.setTextColor(ResourceUtil.getColor(getContext(), colorId));
        FeatureFlagsManager.getInstance().updateTextViewColor(this);
        again = getContext().getString(ResourceUtil.getStringId(
                getContext(), "gs_string_send_captcha_again"));
    }

    /**
     * The first tick runs on a later main-looper turn, so the view is disabled before its text
     * changes.
     */
    public void start() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        setEnabled(false);
    }

    public void shutdown() {
        if (handler != null) {
            remainSeconds = 0;
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (remainSeconds == 0) {
            setText(ResourceUtil.getStringId(getContext(), "gs_string_send_code"));
            int colorId = ResourceUtil.getColorId(getContext(), "gs_color_main");
            this.setTextColor(ResourceUtil.getColor(getContext(), colorId));
            FeatureFlagsManager.getInstance().updateTextViewColor(this);
            remainSeconds = 60;
            setEnabled(true);
        } else {
            if (TextUtils.isEmpty(again)) {
                again = getContext().getString(ResourceUtil.getStringId(
                        getContext(), "gs_string_send_captcha_again"));
            }

            // With label text L and 42 seconds left, the view shows L(42).
            setText(String.format(again + "(" + remainSeconds + ")"));
            int colorId = ResourceUtil.getColorId(getContext(), "gs_color_9499A0");
            this.setTextColor(ResourceUtil.getColor(getContext(), colorId));
            // The next tick is posted before the decrement, so the number shown is the value
            // before this tick's decrement.
            handler.sendEmptyMessageDelayed(0, 1000);
            remainSeconds--;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true whatever super returns, so this view consumes every touch it receives, even
        // while disabled.
        super.onTouchEvent(event);
        return true;
    }

}
