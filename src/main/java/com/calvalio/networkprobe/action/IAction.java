package com.calvalio.networkprobe.action;

/**
 * One probe run over the cached addresses; the dispatcher executes it and cancel stops it between
 * requests.
 */
public interface IAction {
    int getType();

    void execute();

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
