/*
 * Loading dialog whose gs_Dialog style and gs_layout_loadprogress layout are looked up by name
 * through ResourceUtil.
 */
package com.gs.android.base.bussnessUtils;

import android.content.Context;
import android.os.Bundle;

import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseDialog;

public class LoadProgressDialog extends BaseDialog {

    private final boolean canCancel;
    private final Context mContext;

    public LoadProgressDialog(Context context, boolean canCancel) {
        super(context, ResourceUtil.getStyleId(context, "gs_Dialog"));
        this.canCancel = canCancel;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_layout_loadprogress"));
        // canCancel controls both back-key and touch-outside cancelling. DialogUtils passes false,
        // so its dialog closes only through dismiss in code.
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
    }
}
