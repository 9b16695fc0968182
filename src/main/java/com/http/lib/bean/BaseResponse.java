package com.http.lib.bean;

/**
 * The part of the server's envelope the library reads itself: the nonce echoed back for the
 * response signature check.
 */
public class BaseResponse {
    public String nonce;
}
