/*
 * Keeps one shared record of the current user's uid and access key. setUserInfo writes both
 * values, and userId and accessKey read them back from any caller.
 */
package com.calvalio.announcement.model

import com.gs.android.base.model.User

class AnnouncementModelData private constructor() {

    companion object {
        private var instance: AnnouncementModelData? = null

        /**
         * Builds the single instance on the first call. Later calls return that same object.
         */
        fun getInstance(): AnnouncementModelData {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AnnouncementModelData()
                    }
                }
            }
            return instance!!
        }
    }
    private var uid: String = ""
    var accessKey: String = ""
        private set
    val userId: String
        get() = uid

    /**
     * A null user clears both fields to empty strings, so readers never keep the previous user's
     * values.
     */
    fun setUserInfo(user: User?) {
        if (user != null) {
            this.uid = user.uid
            this.accessKey = user.accessKey
        } else {
            this.uid = ""
            this.accessKey = ""
        }
    }
}
