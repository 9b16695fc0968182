package com.base.bridge;

/**
 * Result of a native module call as the page gets it: {"status":"0","msg":"success","data":...}.
 */
public class InvocationResultBean {
    private final String status;
    private final String msg;
    private final Object data;

    public InvocationResultBean(int code, String msg) {
        this.status = String.valueOf(code);
        this.msg = msg;
        this.data = null;
    }

    public InvocationResultBean(Object result) {
        this.status = "0";
        this.msg = "success";
        this.data = result;
    }

    @Override
    public String toString() {
        return NativeBridgeManager.getJson().toJson(this);
    }
}
