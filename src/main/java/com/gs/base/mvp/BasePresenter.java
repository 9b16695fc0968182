package com.gs.base.mvp;

/** Holds the view while it is attached; getView() is null after detachView(). */
public abstract class BasePresenter<V extends IView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
