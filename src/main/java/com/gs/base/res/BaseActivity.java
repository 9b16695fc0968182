package com.gs.base.res;

/** Base of the cloud-storage screens: their resources go through the theme colour mapping. */
public class BaseActivity extends HookResourcesActivity {
}
