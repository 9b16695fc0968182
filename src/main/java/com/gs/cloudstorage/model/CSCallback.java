package com.gs.cloudstorage.model;

/**
 * Result of a cloud-storage step: onStart, then one of onSuccess, onFailure (server message and
 * code) or onError, then onFinish.
 */
public interface CSCallback<T> {
    void onStart();

    void onSuccess(T data);

    void onFailure(String msg, String code);

    void onError(Throwable e);

    void onFinish();
}
