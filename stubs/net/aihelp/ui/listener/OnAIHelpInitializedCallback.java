package net.aihelp.ui.listener;

/** Stand-in for AIHelp's init result listener (AIHelp is not rebuilt here). */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
