/*
 * Shows a dialog that fetches an image captcha, takes the user's typed answer, and then requests
 * an SMS code. onCreate builds the views and immediately asks TelCaptchaManager for a captcha,
 * passing this dialog as the CaptchaGetCallBack. Each fetch result replaces the stored token and
 * image URL. The OK button sends the typed answer with the latest token, and on success the dialog
 * closes and passes the SmsData to the caller's callback.
 */
package com.gs.android.accountloginlib.tel

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.base.commonlib.toast.ToastUtils
import com.base.imageloader.ImageLoader
import com.base.router.utils.TextUtils
import com.gs.android.accountloginlib.interfaze.CaptchaGetCallBack
import com.gs.android.accountloginlib.model.CaptchaData
import com.gs.android.base.featureflags.FeatureFlagsManager
import com.gs.android.base.login.SmsData
import com.gs.android.base.login.SmsGetCallBack
import com.gs.android.base.net.model.SimpleHttpCallback
import com.gs.android.base.utils.DensityUtil
import com.gs.android.base.utils.ResourceUtil
import com.gs.android.base.widget.GSOvalImageView

class TelCaptchaCheckDialog(context: Activity) : android.app.Dialog(context, ResourceUtil.getStyleId(context,"gs_style_base_customDialog")), CaptchaGetCallBack {
    companion object{

        /**
         * Only constructs the dialog; the first captcha is fetched later, when the dialog is shown
         * and onCreate runs.
         */
        fun create(context: Activity):TelCaptchaCheckDialog{
            return TelCaptchaCheckDialog(context)
        }
    }


    private var mActivity: Activity = context
    private var mImgCaptcha: GSOvalImageView? = null
    private var mRefresh: TextView? = null
    private var mBtClose: ImageView? = null
    private var mBtOk: Button? = null
    private var mEtCaptchaContent: EditText? = null

    private var smsType: Int = 0
    private var telNumber:String=""

    /**
     * Token from the latest captcha fetch, sent with the typed answer; it stays empty until a
     * fetch returns non-null data.
     */
    private var captchaToken: String = ""
    private var imgUrl: String = ""
    private var countryId:String=""
    private var clickCallBack: SmsGetCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must exist before initClick attaches listeners and before the fetch result loads
        // an image into mImgCaptcha.
        initView()
        initClick()
        TelCaptchaManager.getCaptchaData(mActivity, this)
    }

    /**
     * Each setter returns this so calls can be chained after create; the stored values are read
     * only when sendSmsCode runs.
     */
    fun setCallBackListener(callback: SmsGetCallBack): TelCaptchaCheckDialog {
        clickCallBack = callback
        return this
    }
    fun setTelNumber(telNumber: String): TelCaptchaCheckDialog {
        this.telNumber = telNumber
        return this
    }
    fun setCountyId(countryId: String): TelCaptchaCheckDialog {
        this.countryId = countryId
        return this
    }

    fun setSmsType(type: Int): TelCaptchaCheckDialog {
        this.smsType = type
        return this
    }

    private fun initClick() {
        // Tapping either the refresh text or the image fetches a new captcha, which replaces the
        // token used by the next send.
        mRefresh?.setOnClickListener {
            TelCaptchaManager.getCaptchaData(mActivity, this)
        }
        mImgCaptcha?.setOnClickListener {
            TelCaptchaManager.getCaptchaData(mActivity, this)
        }
        mImgCaptcha?.scaleType = ImageView.ScaleType.FIT_XY
        mImgCaptcha?.radius = DensityUtil.dip2px(context, 4f)
        mBtOk?.setOnClickListener {
            sendSmsCode()
        }
        mBtClose?.setOnClickListener {
            dismiss()
        }
    }

    private fun sendSmsCode() {
        val code = mEtCaptchaContent?.text.toString()
        // An empty answer is rejected with a toast, and no network request is made.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(context.getString(ResourceUtil.getStringId(context,"gs_string_please_input_image_captcha")))
            return
        }
        TelCaptchaManager.sendSmsCode(smsType,captchaToken,code,countryId,telNumber, object : SimpleHttpCallback<SmsData>(SmsData::class.java, mActivity) {
            override fun onRequestSuccess(config: SmsData?) {
                // Null data counts as a failure: onRequestFailed shows a toast and tracks its code
                // of -1, and a second tracking call then records code 30000.
                if (config != null) {
                    // The dialog closes before the caller's callback runs, and only when data is
                    // non-null.
                    dismiss()
                    clickCallBack?.onSuccess(config)
                    TrackTelCaptchaUtil.trackSmsCodeData(true, smsType, 0, "")
                } else {
                    onRequestFailed(-1, "data_error", null)
                    TrackTelCaptchaUtil.trackSmsCodeData(false,  smsType, 30000, "data_error")
                }
            }

            // The dialog stays open after a failure, so the user can edit the answer or refresh
            // the captcha.
            override fun onRequestFailed(code: Int, message: String, data: MutableMap<String, Any>?) {
                ToastUtils.showToast(message)
                TrackTelCaptchaUtil.trackSmsCodeData(false, smsType, code, message);
            }
        })
    }

    private fun initView() {
        // The content width is fixed at 276dp, and the height wraps the inflated layout.
        val lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(DensityUtil.dip2px(mActivity, 276f), ViewGroup.LayoutParams.WRAP_CONTENT)
        val root: View = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"gs_dialog_user_infor_captcha_check"), null)
        setContentView(root, lp)
        mBtOk = findViewById(ResourceUtil.getId(context,"gs_id_bt_ok"));
        mBtClose = findViewById(ResourceUtil.getId(context,"gs_id_user_infor_captcha_check_close"));
        mRefresh = findViewById(ResourceUtil.getId(context,"gs_id_tv_captcha_refresh"));
        mImgCaptcha = findViewById(ResourceUtil.getId(context,"gs_id_img_captcha"));
        mEtCaptchaContent = findViewById(ResourceUtil.getId(context,"gs_id_et_captcha"));
        // Button and input styles are applied only after findViewById has resolved the views.
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mBtOk)
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(mEtCaptchaContent)
    }

    override fun onCaptchaGetSuccess(data: CaptchaData?) {
        // Null data keeps the previous URL and token, so the image reloads the earlier captcha.
        if (data != null) {
            imgUrl = data.captchaUrl
            captchaToken = data.captchaToken
        }
        // The placeholder icon shows while the image loads, and the fail icon shows if the URL
        // cannot be loaded.
        ImageLoader.getInstance(mActivity!!).load(imgUrl).placeHolder(ResourceUtil.getDrawableId(context,"gs_captch_load_hold_icon")).errorHolder(ResourceUtil.getDrawableId(context,"gs_captch_load_fail_icon")).into(mImgCaptcha)
    }

    /**
     * A failed fetch only shows a toast; the earlier token and image remain in use.
     */
    override fun onCaptchaGetFail(code: Int, message: String) {
        ToastUtils.showToast(message)
    }
}
