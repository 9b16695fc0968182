package com.gs.base.utils;

/** The shared resource lookups by name. */
public class ResourceUtil extends com.base.commonlib.utils.ResourceUtil {
}
