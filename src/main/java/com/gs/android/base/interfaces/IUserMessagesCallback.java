package com.gs.android.base.interfaces;

/**
 * Reports only whether the account has unread messages.
 */
public interface IUserMessagesCallback {
    /**
     * 成功
     *
     * @param hasUnreadMessage 当前账户下是否有未读消息 true：有，提示未读消息 false：没有，不提示信息
     */
    void onSuccess(boolean hasUnreadMessage);

    /**
     * 失败
     */
    void onFailure(int errorCode, String errorMsg);
}
