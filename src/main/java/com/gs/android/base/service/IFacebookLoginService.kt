/*
 * Declares the single logout call FaceBookLoginService forwards.
 */
package com.gs.android.base.service

import com.base.router.facade.template.IProvider

interface IFacebookLoginService : IProvider {
    fun facebookLoginOut()
}
