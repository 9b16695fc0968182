/*
 * Calls a detail screen gets to fill or clear its content and to show or hide loading.
 */
package com.gs.android.usercenterlib.interFacz;

import com.gs.android.usercenterlib.useremail.UserMessageContentEntity;

public interface IDetailView {
    void setContent(UserMessageContentEntity contentEntity);
    void resetContent();
    void showLoading();
    void hideLoading();
}
