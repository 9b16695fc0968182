/*
 * Builds probe actions by handing the context, type and listener to RealAction.newAction.
 */
package com.calvalio.networkprobe.action;

import android.content.Context;

import com.calvalio.networkprobe.listener.OnProbeListener;

public class ActionManager {

    public static IAction createAction(Context context, int type, OnProbeListener listener) {
        return RealAction.newAction(context, type, listener);
    }
}
