package com.base.redirect;

/**
 * Why a redirect (with all its fallbacks) failed; the page sees "code-message".
 */
public enum RedirectException {
    PARAM_ERROR("1001", "illegal redirect params"),
    URL_ERROR("1002", "no app can open the url"),
    INSIDE_ERROR("1003", "inside route not found"),
    REDIRECT_TYPE_ERROR("1004", "redirect type error");

    private final String code;
    private final String message;

    RedirectException(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
