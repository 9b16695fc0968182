package com.gs.base.mvp;

/** Result of a cloud-storage call; onComplete follows either outcome. */
public interface ICallback<T> {
    void onSuccess(T result);

    void onFailure(String msg, String code);

    void onComplete();
}
