package com.base.twitter;

/**
 * Outcome of a Twitter share, as TwitterShareActivity reads the composer's result.
 */
public interface IShare {
    void success();

    void cancle();

    void failure();

    void authFailure();
}
