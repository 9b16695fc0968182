/*
 * Shows a fixed-width tip dialog with the user name placed into a format string and two buttons.
 * The press is reported to a callback that the caller supplies. setUserName and
 * setCallBackListener return the dialog so they can be chained after create. The name must be set
 * before the dialog first appears, because onCreate reads it once when it fills the text. The
 * callback is looked up only at click time.
 */
package com.gs.android.userinforbind

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.gs.android.base.featureflags.FeatureFlagsManager
import com.gs.android.base.utils.DensityUtil
import com.gs.android.base.utils.ResourceUtil

class UserInformationCheckTipDialog(context: Context) : Dialog(
    context,
    ResourceUtil.getStyleId(context, "gs_style_base_customDialog")
) {
    companion object {
        fun create(context: Context): UserInformationCheckTipDialog {
            return UserInformationCheckTipDialog(context)
        }
    }

    private var mContext: Context
    private var mUseing: Button? = null
    private var mChange: Button? = null
    private var mCheckTip: TextView? = null
    private var userName: String = ""
    /**
     * Null means a click only closes the dialog.
     */
    private var clickCallBack: ((v: View, id: Int) -> Unit)? = null

    init {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initClick()
    }

    /**
     * 设置按钮点击回调
     */
    fun setCallBackListener(callback: ((v: View, id: Int) -> Unit)?): UserInformationCheckTipDialog {
        this.clickCallBack = callback
        return this
    }

    /**
     * Set this before show(), because initView uses the value only once.
     */
    fun setUserName(userName: String): UserInformationCheckTipDialog {
        this.userName = userName
        return this
    }

    /**
     * Each button dismisses the dialog first and then invokes the callback. The callback therefore
     * runs after dismissal has been requested.
     */
    private fun initClick() {
        // 2: keep using the current information
        mUseing?.setOnClickListener { v ->
            dismiss()
            clickCallBack?.invoke(v, 2)
        }
        // 1: change the information
        mChange?.setOnClickListener { v ->
            dismiss()
            clickCallBack?.invoke(v, 1)
        }
    }

    private fun initView() {
        // The width is a fixed 276 dp, converted to pixels by DensityUtil. The height wraps the
        // inflated content.
        val layoutParams: ViewGroup.LayoutParams =
            ViewGroup.LayoutParams(DensityUtil.dip2px(mContext, 276f), ViewGroup.LayoutParams.WRAP_CONTENT)
        val view = LayoutInflater.from(context)
            .inflate(ResourceUtil.getLayoutId(context, "gs_dialog_user_infor_check_tip"), null)
        this.setContentView(view, layoutParams)
        mUseing = findViewById(ResourceUtil.getId(context, "gs_id_user_infor_using"))
        mChange = findViewById(ResourceUtil.getId(context, "gs_id_user_infor_change"))
        mCheckTip = findViewById(ResourceUtil.getId(context, "gs_id_user_infor_check_tip"))
        // The change button gets the active style and the keep-using button gets the negative
        // style. Either argument may be null if findViewById found no matching view.
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mChange)
        FeatureFlagsManager.getInstance().updateNegativeButtonStyle(mUseing)
        val str =
            context.getString(ResourceUtil.getStringId(context, "gs_string_bind_check_tip"))
        // The name is inserted into the localized string, which is expected to hold one
        // placeholder for it.
        val tip = String.format(str, userName)
        mCheckTip?.text=tip

    }


}
