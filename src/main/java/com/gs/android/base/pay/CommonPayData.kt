/*
 * Holds one payment's product id, name and amount as a Serializable value; the properties can be
 * read anywhere, but only the constructors set them.
 */
package com.gs.android.base.pay

import java.io.Serializable

class CommonPayData : Serializable {
    var productId: String? = ""
        private set
    var productName: String? = ""
        private set
    var payAmount: Float = 0f
        private set

    /**
     * Sets only the id; productName and payAmount keep their initial values from the property
     * declarations.
     */
    constructor(productId: String) {
        this.productId = productId
    }

    constructor(productId: String?, productName: String?, payAmount: Float) {
        this.productId = productId
        this.productName = productName
        this.payAmount = payAmount
    }

    override fun toString(): String {
        return "productId=$productId, productName=$productName, payAmount=$payAmount"
    }
}
