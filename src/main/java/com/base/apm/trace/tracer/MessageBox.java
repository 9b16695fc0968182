package com.base.apm.trace.tracer;

/**
 * A run of main-thread messages in the history: how many and how long they took together.
 */
public class MessageBox {

    public long totalCost;
    public int msgNum;
    private String info;

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "msgNum=" + msgNum + ", totalCost=" + totalCost + "ms" + (info == null ? "" : ", info=" + info);
    }
}
