package net.aihelp.ui.listener;

/** Stand-in for AIHelp's unread-count listener (AIHelp is not rebuilt here). */
public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
