package com.gs.base.mvp;

import android.app.Activity;
import android.content.Context;

/** A screen a presenter drives. */
public interface IView {
    Activity getActivity();

    Context getContext();

    void showToastMessage(String message);

    void showLoadingDialog();

    void hideLoadingDialog();

    /** @deprecated use {@link #showLoadingDialog()} */
    @Deprecated
    void showDialog();

    /** @deprecated use {@link #hideLoadingDialog()} */
    @Deprecated
    void hideDialog();
}
