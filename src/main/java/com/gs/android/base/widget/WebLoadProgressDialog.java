/*
 * Loading dialog themed with the gs_Dialog style; its layout is set in onCreate, and the canCancel
 * flag from the constructor controls both back-key cancelling and touch-outside cancelling.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.os.Bundle;

import com.gs.android.base.utils.ResourceUtil;

/**
 * 加载进度弹窗
 */
public class WebLoadProgressDialog extends BaseDialog {
    private final Context mContext;
    private final boolean canCancel;

    public WebLoadProgressDialog(Context context, boolean canCancel) {
        super(context, ResourceUtil.getStyleId(context, "gs_Dialog"));
        this.canCancel = canCancel;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_layout_loadprogress"));
        // The same flag drives both settings, so cancelling is either fully allowed or fully
        // blocked.
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
    }
}
