package com.calvalio.networkprobe.task;

/**
 * Probe of one address, run on the action's thread.
 */
public interface ITask {
    void execute();
}
