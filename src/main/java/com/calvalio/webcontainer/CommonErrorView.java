/*
 * Inflates an error layout into this LinearLayout, then hands its refresh button and error image
 * to the feature flag manager for styling. Button clicks are passed on to a listener set from
 * outside. On a configuration change the layout is rebuilt, but the stored listener is kept.
 */
package com.calvalio.webcontainer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.calvalio.webcontainer.util.webcontainerResourceUtil;

public class CommonErrorView extends LinearLayout implements View.OnClickListener {

    private View.OnClickListener refreshClickListener;
    private Button tvCommonRefresh;

    public CommonErrorView(Context context) {
        this(context, null);
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Layout and view ids are looked up by name at runtime, and inflating with this as root
        // attaches the children directly.
        LayoutInflater.from(getContext()).inflate(webcontainerResourceUtil.getLayoutId(getContext(), "gsc_common_error"), this);
        tvCommonRefresh = findViewById(webcontainerResourceUtil.getId(getContext(), "tv_common_refresh"));
        // The view listens for itself, so a listener set before or after a rebuild still gets
        // clicks.
        tvCommonRefresh.setOnClickListener(this);
        ImageView netErrorImage = findViewById(webcontainerResourceUtil.getId(getContext(), "gs_img_common_net_error"));
        FeatureFlagsManager.getInstance().updateImageSource(netErrorImage, "netErrorIcon");
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(tvCommonRefresh);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing children first keeps the second inflate from stacking a duplicate layout.
        removeAllViews();
        initView();
    }

    public void setRefreshClickListener(OnClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (this.refreshClickListener != null) {
            this.refreshClickListener.onClick(v);
        }
    }
}
