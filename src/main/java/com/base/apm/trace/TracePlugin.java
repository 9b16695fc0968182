package com.base.apm.trace;

import com.base.apm.plugin.Plugin;

/**
 * The plugin that ANR, lag and slow-launch issues are reported through. No one installs it yet
 * (the ANR tracing is dormant), so it adds nothing to Plugin.
 */
public class TracePlugin extends Plugin {
}
