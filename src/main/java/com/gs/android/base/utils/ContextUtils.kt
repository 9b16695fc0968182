package com.gs.android.base.utils

import android.app.Activity

object ContextUtils {
    /** True when the activity can still show something: not null, not finishing, not destroyed. */
    fun checkActivity(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
