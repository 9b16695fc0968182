package com.base.apm.trace.core;

import com.base.apm.AppActiveSkynetDelegate;

/**
 * The scene (activity) on screen for trace reports.
 */
public class AppMethodBeat {

    /**
     * A mark in the method trace; no method trace is kept here, so it carries nothing.
     */
    public static final class IndexRecord {
    }

    public static String getVisibleScene() {
        return AppActiveSkynetDelegate.INSTANCE.getVisibleScene();
    }
}
