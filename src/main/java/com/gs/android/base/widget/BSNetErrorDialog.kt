/*
 * Shows a fixed-size network error dialog whose one refresh button closes it and then runs a
 * listener set by the caller. The layout, ids and style are looked up by name at runtime, and
 * after inflation the feature flags manager restyles the error icon and the button. Both setters
 * return the dialog, so they can be chained.
 */
package com.gs.android.base.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.gs.android.base.featureflags.FeatureFlagsManager
import com.gs.android.base.utils.DensityUtil
import com.gs.android.base.utils.ResourceUtil

class BSNetErrorDialog(context: Context) : BaseDialog(context, ResourceUtil.getStyleId(context, "gs_style_base_customDialog")), View.OnClickListener {

    private var mRefresh: Button? = null
    private var mListener: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The size is 300 by 320 dp, converted to pixels for the current screen density.
        val layoutParams = ViewGroup.LayoutParams(DensityUtil.dip2px(context, 300f), DensityUtil.dip2px(context, 320f))
        setContentView(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_net_error_dialog"), null), layoutParams)

        (findViewById<View>(ResourceUtil.getId(context, "gs_net_error_refresh_btn")) as Button?).also { mRefresh = it }?.setOnClickListener(this)
        val imageView = findViewById<View>(ResourceUtil.getId(context, "gs_img_common_net_error")) as ImageView
        FeatureFlagsManager.getInstance().updateImageSource(imageView,"netErrorIcon")
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mRefresh)
    }

    fun setOnLabelCheckedListener(listener: () -> Unit): BSNetErrorDialog {
        this.mListener = listener
        return this
    }

    fun setCanCancelEnable(enable: Boolean): BSNetErrorDialog {
        this.setCancelable(enable)
        return this
    }

    /**
     * The dialog is dismissed before the listener is invoked, so the listener runs after it
     * closes. If no listener was set, the default one does nothing.
     */
    override fun onClick(v: View?) {
        dismiss()
        mListener.invoke()
    }

}
