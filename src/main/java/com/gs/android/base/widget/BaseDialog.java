package com.gs.android.base.widget;

import android.app.Dialog;
import android.content.Context;

/** Base of the SDK's dialogs. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
