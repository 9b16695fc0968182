/*
 * Creates threads in the constructing thread's group, all with the same name prefix, and forces
 * each to be non-daemon with normal priority.
 */
package com.gs.android.pushlib

import java.util.concurrent.ThreadFactory

class GSPushThreadFactory constructor(namePrefix: String = "PushThreadFactory") : ThreadFactory {
    private var group: ThreadGroup
    private val namePrefix = namePrefix

    init {
        group = Thread.currentThread().threadGroup
    }

    override fun newThread(r: Runnable?): Thread {

        // A stack size of 0 lets the VM choose its default.
        val thr = Thread(group, r, namePrefix, 0)
        if (thr.isDaemon) {
            thr.isDaemon = false
        }
        if (thr.priority != Thread.NORM_PRIORITY) {
            thr.priority = Thread.NORM_PRIORITY
        }

        return thr
    }
}
