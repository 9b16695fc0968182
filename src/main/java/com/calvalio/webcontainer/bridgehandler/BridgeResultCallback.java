package com.calvalio.webcontainer.bridgehandler;

public abstract class BridgeResultCallback {
    public void onConfirm(){};
    public void onCancel(){};
}
