package com.gs.android.base.web

/**
 * Only onShowCloseButton must be implemented; the other callbacks default to doing nothing.
 */
interface JsBridgeCallBack {
    /**
     * when receive getParams, it means the game get user information is successful
     * You can pay at that time
     */
    fun onGetParams(){}

    /**
     * After a user confirms payment, the game will return order information
     * and display the order after successful response
     *
     * @param msg the order information
     */
    fun onAddOrderSuccess(msg : String){}

    /**
     * When the game payment successfully jumps to the webview, you need to listen to the game
     * jump page status to avoid continuous clicking on the payment button on the SDK side
     */
    fun onPayResponse(code: Int ,msg : String){}

    /**
     * Receive a close button display HTML message
     * @param show True is displayed, false is not displayed
     */
    fun onShowCloseButton(show: Boolean)
}
