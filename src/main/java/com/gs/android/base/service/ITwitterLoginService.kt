/*
 * Router provider contract with a single Twitter logout call.
 */
package com.gs.android.base.service

import com.base.router.facade.template.IProvider

interface ITwitterLoginService : IProvider {
    fun twitterLoginOut()
}
