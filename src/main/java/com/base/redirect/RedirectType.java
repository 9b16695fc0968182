/*
 * Constants for RedirectModel.redirectType; Redirect accepts only 1 through 3 and dispatches on
 * each.
 */
package com.base.redirect;

public class RedirectType {
    /**
     * 跳转类型:1-scheme(deep_link)
     */
    public static final int SCHEME = 1;

    /**
     * 外部web跳转(外部浏览器或WebView)
     */
    public static final int OUTSIDE_WEB = 2;
    /**
     * 内部跳转(Router)
     */
    public static final int INSIDE = 3;
}
