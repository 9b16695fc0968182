package com.gs.android.base.web

/**
 * Every method is a no-op, so subclasses override only the bridge events they care about.
 */
open class SimpleJsBridgeCallBack : JsBridgeCallBack{
    /**
     * when receive getSDKInfo, the method will be called
     */
    open fun onGetSDKInfo() {

    }

    /**
     * when receive getParams, it means the game get user information is successful
     * You can pay at that time
     */
    override fun onGetParams() {
        // Delegates to the interface default, which does nothing.
        super.onGetParams()
    }

    /**
     * After a user confirms payment, the game will return order information
     * and display the order after successful response
     *
     * @param msg the order information
     */
    override fun onAddOrderSuccess(msg : String) {
        super.onAddOrderSuccess(msg)
    }

    /**
     * When the game payment successfully jumps to the webview, you need to listen to the game
     * jump page status to avoid continuous clicking on the payment button on the SDK side
     */
    override fun onPayResponse(code: Int ,msg : String) {
        super.onPayResponse(code,msg)
    }

    /**
     * Receive a close button display HTML message
     * @param show True is displayed, false is not displayed
     */
    override fun onShowCloseButton(show: Boolean) {

    }

    /**
     * called after recaptcha success
     */
    open fun recaptchaSuccess(ticket : String){

    }

    /**
     * Called with the code to copy; the base implementation ignores it.
     */
    open fun copyCode(code : String){

    }

    /**
     * Counterpart to recaptchaSuccess when the check is abandoned; does nothing unless overridden.
     */
    open fun recaptchaCancel(){

    }
}
